/* Stand-in for the platform's base dialog: modal; at first show it builds the subclass content above a button bar
   (help link left, added buttons in order, Cancel last); Cancel and window close call dispose(). */
package com.welvitro.ready.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.DialogSupport;

public abstract class ReadyApiBaseDialog extends JDialog
{
	private final Dimension preferredSize;
	private final String helpLinkText;
	private final String helpUrl;
	private final List<JButton> buttons = new ArrayList<>();
	private boolean cancelButton;
	private boolean built;

	public ReadyApiBaseDialog( String title, Dimension preferredSize )
	{
		this( title, preferredSize, null, null );
	}

	public ReadyApiBaseDialog( String title, Dimension preferredSize, String helpLinkText, String helpUrl )
	{
		super( DialogSupport.owner(), title, ModalityType.APPLICATION_MODAL );
		this.preferredSize = preferredSize;
		this.helpLinkText = helpLinkText;
		this.helpUrl = helpUrl;
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent e )
			{
				dispose();
			}
		} );
	}

	public abstract JComponent buildContent();

	@Override
	@SuppressWarnings( "deprecation" )
	public void show()
	{
		if( !built )
		{
			built = true;
			build();
		}
		super.show();
	}

	private void build()
	{
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( buildContent(), BorderLayout.CENTER );

		JPanel bar = new JPanel( new BorderLayout() );
		bar.setBorder( BorderFactory.createEmptyBorder( 4, 8, 8, 8 ) );
		if( helpLinkText != null && helpUrl != null )
			bar.add( UISupport.createLabelLink( helpUrl, helpLinkText ), BorderLayout.WEST );
		JPanel right = new JPanel( new FlowLayout( FlowLayout.RIGHT, 6, 0 ) );
		for( JButton button : buttons )
			right.add( button );
		if( cancelButton )
		{
			JButton cancel = new JButton( "Cancel" );
			cancel.addActionListener( e -> dispose() );
			right.add( cancel );
		}
		bar.add( right, BorderLayout.EAST );
		getContentPane().add( bar, BorderLayout.SOUTH );

		if( preferredSize != null )
			setSize( preferredSize );
		else
			pack();
		setLocationRelativeTo( getOwner() );
	}

	protected void addButton( JButton button )
	{
		buttons.add( button );
	}

	protected void addDefaultButton( JButton button )
	{
		addButton( button );
		getRootPane().setDefaultButton( button );
	}

	protected void addCancelButton()
	{
		cancelButton = true;
	}
}
