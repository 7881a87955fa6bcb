/* Stand-in for the platform's quick-start dialog: modal; one radio row per option (first preselected), help link, Next and
   Cancel. Next keeps the chosen caption exactly as given; Cancel or close leaves none. */
package com.welvitro.ready.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.style.GlobalStyles;

import net.miginfocom.swing.MigLayout;

public class QuickStartDialog extends JDialog
{
	private String selectedOption;

	public QuickStartDialog( String title, List<QuickStartOption> options, String helpLinkText, String helpUrl,
			LicenseManagerService licenseService, String description )
	{
		super( DialogSupport.owner(), title, ModalityType.APPLICATION_MODAL );
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

		JPanel content = new JPanel( new MigLayout( "wrap 1, ins 16", "[grow,fill]" ) );
		JLabel titleLabel = new JLabel( title );
		titleLabel.setFont( GlobalStyles.titleFont() );
		content.add( titleLabel );
		content.add( new JLabel( description ), "gapbottom 12" );

		ButtonGroup group = new ButtonGroup();
		final JRadioButton[] radios = new JRadioButton[ options.size() ];
		for( int i = 0; i < options.size(); i++ )
		{
			QuickStartOption option = options.get( i );
			radios[ i ] = new JRadioButton( option.getCaption(), i == 0 );
			radios[ i ].setFont( GlobalStyles.subTitleFont() );
			group.add( radios[ i ] );
			content.add( radios[ i ] );
			JLabel optionDescription = new JLabel( option.getDescription() );
			optionDescription.setFont( GlobalStyles.subtextFont() );
			content.add( optionDescription, "gapleft 24, gapbottom 8" );
		}

		JButton next = new JButton( "Next" );
		next.addActionListener( e -> {
			for( int i = 0; i < radios.length; i++ )
			{
				if( radios[ i ].isSelected() )
					selectedOption = options.get( i ).getCaption();
			}
			dispose();
		} );
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( e -> {
			selectedOption = null;
			dispose();
		} );
		JPanel bar = new JPanel( new BorderLayout() );
		bar.setBorder( BorderFactory.createEmptyBorder( 4, 8, 8, 8 ) );
		if( helpLinkText != null && helpUrl != null )
			bar.add( UISupport.createLabelLink( helpUrl, helpLinkText ), BorderLayout.WEST );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 6, 0 ) );
		buttons.add( next );
		buttons.add( cancel );
		bar.add( buttons, BorderLayout.EAST );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( content, BorderLayout.CENTER );
		getContentPane().add( bar, BorderLayout.SOUTH );
		getRootPane().setDefaultButton( next );
		pack();
		setLocationRelativeTo( getOwner() );
	}

	/** The caption chosen with Next, or null if cancelled. */
	public String getSelectedOption()
	{
		return selectedOption;
	}
}
