/* Stand-in for the platform's project description panel: a "Description" header over the read-only, wrapped text. */
package com.welvitro.ready.ui.panel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.welvitro.ready.ui.style.GlobalStyles;

public class ProjectDescriptionPanel extends JPanel
{
	public ProjectDescriptionPanel( String description )
	{
		super( new BorderLayout( 0, 4 ) );
		JLabel header = new JLabel( "Description" );
		header.setFont( GlobalStyles.subTitleFont() );
		add( header, BorderLayout.NORTH );
		JTextArea text = new JTextArea( description );
		text.setEditable( false );
		text.setLineWrap( true );
		text.setWrapStyleWord( true );
		text.setOpaque( false );
		text.setBorder( BorderFactory.createEmptyBorder() );
		add( text, BorderLayout.CENTER );
	}
}
