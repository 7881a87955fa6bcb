/* Stand-in for the workbench's message panel: a message above a link-styled button running an action. */
package com.eviware.soapui.ui;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MessageWithActionsPanel extends JPanel
{
	public MessageWithActionsPanel( String message, Action action, String actionLabel )
	{
		super( new MigLayout( "wrap, insets 20", "[center, grow]" ) );
		add( new JLabel( message ) );
		JButton link = new JButton( action );
		link.setText( actionLabel );
		link.setBorderPainted( false );
		link.setContentAreaFilled( false );
		link.setForeground( new Color( 0x2A6EBB ) );
		link.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		add( link );
	}
}
