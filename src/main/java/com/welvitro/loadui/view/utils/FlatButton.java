/*
 * Each constructor lets JButton set the text or action first and then calls makeFlat, which turns
 * off border painting, fill, focus painting and opacity.
 */
package com.welvitro.loadui.view.utils;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button without border or filled background, for toolbars and rows of the load views. The
 * look is set through properties only, so subclasses may install their own UI.
 */
public class FlatButton extends JButton
{
	public FlatButton()
	{
		makeFlat();
	}

	public FlatButton( String text )
	{
		super( text );
		makeFlat();
	}

	public FlatButton( Action action )
	{
		super( action );
		makeFlat();
	}

	private void makeFlat()
	{
		// Small fixed insets: the drop-down selectors size themselves as text plus two icon widths.
		setBorder( BorderFactory.createEmptyBorder( 2, 4, 2, 4 ) );
		// The empty border still gives its insets while border painting is off, so the content
		// stays 2 pixels from top and bottom and 4 from the sides.
		setBorderPainted( false );
		setContentAreaFilled( false );
		setFocusPainted( false );
		setOpaque( false );
	}
}
