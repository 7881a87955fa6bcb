/*
 * Subclasses build their content in their constructors by calling addTitle, addRow and
 * addAssertions. These append cells to a layout that wraps after two components, so every call
 * that does not span both columns must add exactly a caption and then a value to keep the columns
 * aligned. Listeners passed to keepOnBus are remembered in a list; release unregisters them and
 * empties the list, so calling release a second time does nothing.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadAssertion;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Base of the inspectors shown in the inspector area of the load test editor: a two-column form
 * (caption, value) under a title. Bus listeners handed to {@link #keepOnBus(Object)} leave the bus
 * on {@link #release()}.
 */
public class LoadUIInspectorPanel extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIInspectorPanel.class );

	private final LoadTestFacade loadTestFacade;
	private final List<Object> busListeners = new ArrayList<>();

	public LoadUIInspectorPanel()
	{
		// The no-argument form leaves the facade null, so getLoadTestFacade returns null for such
		// inspectors.
		this( null );
	}

	protected LoadUIInspectorPanel( LoadTestFacade loadTestFacade )
	{
		super( new MigLayout( "wrap 2, ins 8, gapy 6", "[]8[grow, fill]", "" ) );
		this.loadTestFacade = loadTestFacade;
	}

	/**
	 * The load test whose item this inspector shows, or null.
	 */
	public LoadTestFacade getLoadTestFacade()
	{
		return loadTestFacade;
	}

	/**
	 * Registers the listener on the bus until this inspector is released.
	 */
	protected <T> T keepOnBus( T listener )
	{
		EventBus.getEventBus().register( listener );
		// The listener is registered before it is recorded; if register throws, the listener is
		// not tracked.
		busListeners.add( listener );
		return listener;
	}

	public void release()
	{
		for( Object listener : busListeners )
			EventBus.getEventBus().unregister( listener );
		busListeners.clear();
	}

	protected JLabel addTitle( String title )
	{
		JLabel label = new JLabel( title );
		label.setFont( GlobalStyles.titleFont() );
		// Spans both columns, so the first row after it starts at the caption column.
		add( label, "span 2, gapbottom 4" );
		return label;
	}

	protected void addRow( String caption, Component value )
	{
		add( new JLabel( caption ) );
		// These two adds fill one row, and the layout's wrap starts the next.
		add( value );
	}

	protected void addRow( String caption, String value )
	{
		addRow( caption, new JLabel( value ) );
	}

	/**
	 * Lists the short descriptions of the assertions under an "Assertions" caption.
	 */
	protected void addAssertions( List<LoadAssertion> assertions )
	{
		JLabel caption = new JLabel( messages.get( "LoadUIInspectorPanel.Assertions" ) );
		caption.setFont( GlobalStyles.subTitleFont() );
		add( caption, "span 2, gaptop 8" );
		// A null list and an empty list both show the "no assertions" line.
		if( assertions == null || assertions.isEmpty() )
		{
			add( new JLabel( messages.get( "LoadUIInspectorPanel.NoAssertions" ) ), "span 2" );
			return;
		}
		for( LoadAssertion assertion : assertions )
			add( new JLabel( assertion.getShortDescription() ), "span 2" );
	}
}
