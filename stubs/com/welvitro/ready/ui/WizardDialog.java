/* Stand-in for the platform's step wizard: modal dialog with a header, the step names (current one highlighted), the steps
   in a card layout, Back / Next-Finish / Cancel and a help link; all steps share one context map. */
package com.welvitro.ready.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

public class WizardDialog extends JDialog
{
	private final List<WizardStepPanel> steps;
	private final Map<String, Object> context = new HashMap<>();
	private final List<JLabel> stepLabels = new ArrayList<>();
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel( cards );
	private final JButton backButton = new JButton( "Back" );
	private final JButton nextButton = new JButton( "Next" );
	private String finishButtonText = "Finish";
	private int current;

	public WizardDialog( String title, String description, Dimension size, List<WizardStepPanel> steps, String helpLinkText,
			String helpUrl )
	{
		super( DialogSupport.owner(), title, ModalityType.APPLICATION_MODAL );
		this.steps = new ArrayList<>( steps );
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent e )
			{
				dispose();
			}
		} );

		JPanel header = new JPanel();
		header.setLayout( new BoxLayout( header, BoxLayout.Y_AXIS ) );
		header.setBorder( BorderFactory.createEmptyBorder( 10, 12, 10, 12 ) );
		JLabel titleLabel = new JLabel( title );
		titleLabel.setFont( GlobalStyles.titleFont() );
		header.add( titleLabel );
		header.add( new JLabel( description ) );

		JPanel stepList = new JPanel();
		stepList.setLayout( new BoxLayout( stepList, BoxLayout.Y_AXIS ) );
		stepList.setBorder( BorderFactory.createEmptyBorder( 10, 12, 10, 12 ) );
		for( int i = 0; i < this.steps.size(); i++ )
		{
			final WizardStepPanel step = this.steps.get( i );
			step.setContext( context );
			step.addPropertyChangeListener( "readyToProceed", e -> updateButtons() );
			cardPanel.add( step, String.valueOf( i ) );
			JLabel label = new JLabel( ( i + 1 ) + ". " + step.getStepName() );
			stepLabels.add( label );
			stepList.add( label );
			stepList.add( Box.createVerticalStrut( 6 ) );
		}

		backButton.addActionListener( e -> showStep( current - 1 ) );
		nextButton.addActionListener( e -> next() );
		JButton cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener( e -> dispose() );
		JPanel bar = new JPanel( new BorderLayout() );
		bar.setBorder( BorderFactory.createEmptyBorder( 4, 8, 8, 8 ) );
		if( helpLinkText != null && helpUrl != null )
			bar.add( UISupport.createLabelLink( helpUrl, helpLinkText ), BorderLayout.WEST );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT, 6, 0 ) );
		buttons.add( backButton );
		buttons.add( nextButton );
		buttons.add( cancelButton );
		bar.add( buttons, BorderLayout.EAST );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( header, BorderLayout.NORTH );
		getContentPane().add( stepList, BorderLayout.WEST );
		getContentPane().add( cardPanel, BorderLayout.CENTER );
		getContentPane().add( bar, BorderLayout.SOUTH );
		getRootPane().setDefaultButton( nextButton );
		showStep( 0 );
		if( size != null )
			setSize( size );
		else
			pack();
		setLocationRelativeTo( getOwner() );
	}

	public void setFinishButtonText( String text )
	{
		finishButtonText = text;
		updateButtons();
	}

	private void next()
	{
		if( steps.isEmpty() || !steps.get( current ).isReadyToProceed() || !steps.get( current ).proceed() )
			return;
		if( current == steps.size() - 1 )
			dispose();
		else
			showStep( current + 1 );
	}

	private void showStep( int index )
	{
		if( index < 0 || index >= steps.size() )
			return;
		current = index;
		cards.show( cardPanel, String.valueOf( index ) );
		for( int i = 0; i < stepLabels.size(); i++ )
		{
			JLabel label = stepLabels.get( i );
			label.setFont( label.getFont().deriveFont( i == index ? Font.BOLD : Font.PLAIN ) );
			label.setForeground( i == index ? GlobalStyles.defaultSelectedColor().darker().darker() : GlobalStyles.defaultBorderColor().darker() );
		}
		updateButtons();
	}

	private void updateButtons()
	{
		boolean last = current >= steps.size() - 1;
		backButton.setEnabled( current > 0 );
		nextButton.setText( last ? finishButtonText : "Next" );
		nextButton.setEnabled( !steps.isEmpty() && steps.get( current ).isReadyToProceed() );
	}
}
