/* Stand-in for the workbench's desktop: one tab per open desktop panel, at most one per model item. */
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SoapUIDesktop extends JPanel
{
	private static final Log log = LogFactory.getLog( SoapUIDesktop.class );

	private final JTabbedPane tabs = new JTabbedPane();
	private final List<DesktopPanel> panels = new ArrayList<>();
	private final Map<DesktopPanel, PropertyChangeListener> titleListeners = new HashMap<>();
	private boolean adding;

	public SoapUIDesktop()
	{
		super( new BorderLayout() );
		tabs.setName( "Desktop" );
		add( tabs, BorderLayout.CENTER );
		tabs.addChangeListener( e -> refreshSelected() );
	}

	/**
	 * Shows the item's panel, building it with its registered builder when not yet open; null if no
	 * panel could be built.
	 */
	public DesktopPanel showDesktopPanel( ModelItem modelItem )
	{
		DesktopPanel panel = getDesktopPanel( modelItem );
		if( panel == null )
		{
			try
			{
				panel = PanelBuilderRegistry.buildDesktopPanel( modelItem );
			}
			catch( RuntimeException e )
			{
				log.error( "Could not build the panel of " + modelItem.getName(), e );
				return null;
			}
			if( panel == null )
				return null;
			return addDesktopPanel( panel );
		}
		tabs.setSelectedIndex( panels.indexOf( panel ) );
		return panel;
	}

	/**
	 * Adds the panel as a new tab (or selects it when already open).
	 */
	public DesktopPanel addDesktopPanel( DesktopPanel panel )
	{
		if( !panels.contains( panel ) )
		{
			adding = true;
			try
			{
				panels.add( panel );
				tabs.addTab( panel.getTitle(), panel.getComponent() );
				tabs.setTabComponentAt( tabs.getTabCount() - 1, tabHeader( panel ) );
				tabs.setSelectedIndex( panels.size() - 1 );
			}
			finally
			{
				adding = false;
			}
		}
		else
			tabs.setSelectedIndex( panels.indexOf( panel ) );
		return panel;
	}

	public DesktopPanel getDesktopPanel( ModelItem modelItem )
	{
		for( DesktopPanel panel : panels )
			if( panel.getModelItem() == modelItem && modelItem != null )
				return panel;
		return null;
	}

	public List<DesktopPanel> getDesktopPanels()
	{
		return new ArrayList<>( panels );
	}

	public DesktopPanel getSelectedPanel()
	{
		int index = tabs.getSelectedIndex();
		return index < 0 ? null : panels.get( index );
	}

	/**
	 * Closes the panel if its onClose agrees (always when canCancel is false).
	 */
	public boolean closeDesktopPanel( DesktopPanel panel, boolean canCancel )
	{
		int index = panels.indexOf( panel );
		if( index < 0 )
			return true;
		if( !panel.onClose( canCancel ) && canCancel )
			return false;
		panels.remove( index );
		tabs.removeTabAt( index );
		PropertyChangeListener titleListener = titleListeners.remove( panel );
		if( titleListener != null )
			panel.getModelItem().removePropertyChangeListener( titleListener );
		return true;
	}

	/**
	 * Closes, without asking, every panel depending on a removed item.
	 */
	public void closeDependentPanels( ModelItem modelItem )
	{
		for( DesktopPanel panel : getDesktopPanels() )
			if( panel.dependsOn( modelItem ) )
				closeDesktopPanel( panel, false );
	}

	/**
	 * A panel is asked for its component each time it is shown; a new component replaces the tab's.
	 */
	private void refreshSelected()
	{
		int index = tabs.getSelectedIndex();
		if( adding || index < 0 || index >= panels.size() )
			return;
		JComponent component = panels.get( index ).getComponent();
		if( component != null && tabs.getComponentAt( index ) != component )
			tabs.setComponentAt( index, component );
	}

	private JComponent tabHeader( DesktopPanel panel )
	{
		JPanel header = new JPanel( new FlowLayout( FlowLayout.LEFT, 4, 0 ) );
		header.setOpaque( false );
		JLabel title = new JLabel( panel.getTitle() );
		ModelItem modelItem = panel.getModelItem();
		if( modelItem != null )
		{
			title.setIcon( modelItem.getIcon() );
			PropertyChangeListener titleListener = e -> SwingUtilities.invokeLater( () -> title.setText( panel.getTitle() ) );
			modelItem.addPropertyChangeListener( ModelItem.NAME_PROPERTY, titleListener );
			titleListeners.put( panel, titleListener );
		}
		JButton close = new JButton( "x" );
		close.setName( "close " + panel.getTitle() );
		close.setMargin( new Insets( 0, 3, 0, 3 ) );
		close.setBorderPainted( false );
		close.setContentAreaFilled( false );
		close.setFocusable( false );
		close.addActionListener( e -> closeDesktopPanel( panel, true ) );
		header.add( title );
		header.add( close );
		return header;
	}
}
