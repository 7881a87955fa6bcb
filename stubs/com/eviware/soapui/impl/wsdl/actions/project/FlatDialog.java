/* Stand-in for the host workbench's flat dialog: header, content from buildContent() and OK/Cancel, built on first show. */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The first setVisible(true) runs init(): header, buildContent(), the OK (default) and Cancel buttons,
 * modifyButtons() and pack(); then the dialog shows. OK closes only if handleOk() is true; Cancel and closing the
 * window only if handleCancel() is true.
 */
public class FlatDialog extends JDialog
{
	/** The button bar: its components are the buttons. */
	public static class ButtonBar extends JPanel
	{
		private JButton defaultButton;

		ButtonBar()
		{
			super( new FlowLayout( FlowLayout.RIGHT ) );
		}

		public JButton getDefaultButton()
		{
			return defaultButton;
		}
	}

	protected ButtonBar buttons;
	private final String description;
	private final String helpUrl;
	private final String helpLinkName;
	private String okButtonLabel = "OK";
	private String cancelButtonLabel = "Cancel";
	private boolean initialized;

	/** The last flag is accepted for the callers' sake and has no effect. */
	public FlatDialog( String title, String description, String helpUrl, String helpLinkName, boolean modal,
			boolean flag )
	{
		super( UISupport.getMainFrame(), title, modal );
		this.description = description;
		this.helpUrl = helpUrl;
		this.helpLinkName = helpLinkName;
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent e )
			{
				cancel();
			}
		} );
	}

	public FlatDialog( String title, String description, String helpUrl, String helpLinkName, boolean modal )
	{
		this( title, description, helpUrl, helpLinkName, modal, false );
	}

	public FlatDialog( String title, String description, String helpUrl, boolean modal )
	{
		this( title, description, helpUrl, null, modal, false );
	}

	public void setOkButtonLabel( String label )
	{
		okButtonLabel = label;
	}

	public void setCancelButtonLabel( String label )
	{
		cancelButtonLabel = label;
	}

	protected synchronized void init()
	{
		JPanel header = new JPanel( new BorderLayout( 4, 4 ) );
		header.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		JLabel titleLabel = new JLabel( getTitle() );
		titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );
		header.add( titleLabel, BorderLayout.NORTH );
		if( description != null )
			header.add( new JLabel( description ), BorderLayout.CENTER );
		if( helpUrl != null && helpLinkName != null )
		{
			JLabel help = new JLabel( helpLinkName );
			help.setToolTipText( helpUrl );
			header.add( help, BorderLayout.EAST );
		}
		getContentPane().add( header, BorderLayout.NORTH );
		Component content = buildContent();
		if( content != null )
			getContentPane().add( content, BorderLayout.CENTER );

		buttons = new ButtonBar();
		JButton ok = new JButton( okButtonLabel );
		ok.addActionListener( e -> ok() );
		JButton cancel = new JButton( cancelButtonLabel );
		cancel.addActionListener( e -> cancel() );
		buttons.add( ok );
		buttons.add( cancel );
		buttons.defaultButton = ok;
		getRootPane().setDefaultButton( ok );
		getContentPane().add( buttons, BorderLayout.SOUTH );
		modifyButtons();
		pack();
		setLocationRelativeTo( getOwner() );
	}

	@Override
	public void setVisible( boolean visible )
	{
		if( visible && !initialized )
		{
			initialized = true;
			init();
		}
		super.setVisible( visible );
	}

	private void ok()
	{
		if( handleOk() )
			setVisible( false );
	}

	private void cancel()
	{
		if( handleCancel() )
			setVisible( false );
	}

	protected Component buildContent()
	{
		return null;
	}

	protected boolean handleOk()
	{
		return true;
	}

	protected boolean handleCancel()
	{
		return true;
	}

	protected void modifyButtons()
	{
	}
}
