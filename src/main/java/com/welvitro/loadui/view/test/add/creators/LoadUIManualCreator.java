/*
 * Holds the load test name field and two target choices, an existing test case from a project tree
 * or a new test case from one request, and reports through a property change whether the choice is
 * complete. buildUI lays these out, with radio buttons that switch both the shown card and
 * activeCreator. updateArmed is called after name edits, selections in either creator and switches
 * between them, and fires only when the armed value flips. The static name helpers are also used
 * by the new load test dialog to suggest and validate names.
 */
package com.welvitro.loadui.view.test.add.creators;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.loadui.view.test.add.creators.inner.LoadUINewTestCreator;
import com.welvitro.loadui.view.test.add.creators.inner.LoadUITestFromSingleRequestCreator;
import com.welvitro.loadui.view.test.add.creators.inner.LoadUITestTargetCreator;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Target step content: the load test name and a choice between an existing test case of the
 * project and a new test case made from one request. Fires "armed" (Boolean) when the choice
 * becomes complete or incomplete.
 */
public class LoadUIManualCreator
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIManualCreator.class );
	/**
	 * Listeners added through addPropertyChangeListener receive this property name with Boolean
	 * old and new values.
	 */
	public static final String ARMED_PROPERTY = "armed";
	private static final String EXISTING_CARD = "existing";
	private static final String REQUEST_CARD = "request";

	private final WsdlProject project;
	private final String mainLabel;
	private final String helpLabel;
	private final String helpUrl;
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private final JTextField testNameField;
	private final LoadUINewTestCreator existingTestCaseCreator;
	private final LoadUITestFromSingleRequestCreator singleRequestCreator;
	private LoadUITestTargetCreator activeCreator;
	/**
	 * Starts false; updateArmed fires only on a change, so a first computation that is still false
	 * sends nothing.
	 */
	private boolean armed;

	public LoadUIManualCreator( WsdlProject project, String mainLabel, String helpLabel, String helpUrl )
	{
		this.project = project;
		this.mainLabel = mainLabel;
		this.helpLabel = helpLabel;
		this.helpUrl = helpUrl;
		testNameField = new JTextField( uniqueLoadTestName( project, messages.get( "LoadUIManualCreator.DefaultTestName" ) ) );
		testNameField.setName( "LoadTestName" );
		// The creators receive a supplier rather than the text itself, so they always read the
		// name as currently typed.
		existingTestCaseCreator = new LoadUINewTestCreator( project, testNameField::getText );
		singleRequestCreator = new LoadUITestFromSingleRequestCreator( project, testNameField::getText );
		// The existing-test-case choice is active first, matching the radio button that buildUI
		// creates already selected.
		activeCreator = existingTestCaseCreator;
		existingTestCaseCreator.addSelectionListener( this::updateArmed );
		singleRequestCreator.addSelectionListener( this::updateArmed );
	}

	/**
	 * True when the project has a load test of this name, ignoring case.
	 */
	public static boolean isLoadTestNameTaken( WsdlProject project, String name )
	{
		for( LoadTestModelItem loadTest : project.getLoadUITestList() )
		{
			// Only the given name is trimmed, not the stored names. Example: a stored "Test 1"
			// matches a typed " test 1 ", but a stored "Test 1 " does not.
			if( loadTest.getName().equalsIgnoreCase( name.trim() ) )
				return true;
		}
		return false;
	}

	/**
	 * The first of "base 1", "base 2", ... that no load test of the project uses.
	 */
	public static String uniqueLoadTestName( WsdlProject project, String base )
	{
		// Counting starts at 1, so the bare base is never returned. Example: with "Test 1" and
		// "Test 2" taken and base "Test", the loop checks 1, 2, then 3 and returns "Test 3".
		int index = 1;
		while( isLoadTestNameTaken( project, base + " " + index ) )
			index++ ;
		return base + " " + index;
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public Component buildUI( SwingBuilderExtended builder )
	{
		JPanel panel = new JPanel( new MigLayout( "wrap 2, ins 8", "[][grow,fill]", "[]8[]8[]8[]8[grow,fill]" ) );
		JLabel titleLabel = new JLabel( mainLabel );
		titleLabel.setFont( GlobalStyles.titleFont() );
		panel.add( titleLabel, "span 2" );
		panel.add( UISupport.createLabelLink( helpUrl, helpLabel ), "span 2" );

		panel.add( new JLabel( messages.get( "LoadUIManualCreator.TestName" ) ) );
		panel.add( testNameField );
		// Listens to every kind of document change so armed follows each edit of the name.
		testNameField.getDocument().addDocumentListener( new DocumentListener()
		{
			@Override
			public void insertUpdate( DocumentEvent e )
			{
				updateArmed();
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				updateArmed();
			}

			@Override
			public void changedUpdate( DocumentEvent e )
			{
				updateArmed();
			}
		} );

		// Both creator views sit in one card panel; only the active creator's card is visible.
		final CardLayout cards = new CardLayout();
		final JPanel cardPanel = new JPanel( cards );
		cardPanel.add( existingTestCaseCreator.buildUI(), EXISTING_CARD );
		cardPanel.add( singleRequestCreator.buildUI(), REQUEST_CARD );

		JRadioButton existingButton = new JRadioButton( messages.get( "LoadUIManualCreator.ExistingTestCase" ), true );
		existingButton.setName( "ExistingTestCase" );
		JRadioButton requestButton = new JRadioButton( messages.get( "LoadUIManualCreator.SingleRequest" ) );
		requestButton.setName( "SingleRequest" );
		ButtonGroup group = new ButtonGroup();
		group.add( existingButton );
		group.add( requestButton );
		// Each radio button makes its creator the active one, shows its card and recomputes armed,
		// since the other creator may hold a different selection.
		existingButton.addActionListener( e -> activate( existingTestCaseCreator, cards, cardPanel, EXISTING_CARD ) );
		requestButton.addActionListener( e -> activate( singleRequestCreator, cards, cardPanel, REQUEST_CARD ) );
		panel.add( existingButton, "span 2, split 2" );
		panel.add( requestButton );
		panel.add( cardPanel, "span 2, grow" );

		// Computes the starting state once the field and cards exist.
		updateArmed();
		return panel;
	}

	private void activate( LoadUITestTargetCreator creator, CardLayout cards, JPanel cardPanel, String card )
	{
		activeCreator = creator;
		cards.show( cardPanel, card );
		updateArmed();
	}

	/**
	 * Armed = a non-empty test name and a selection in the active creator.
	 */
	private void updateArmed()
	{
		// Requires both parts. Example: a name of only spaces with a test case selected gives
		// false, and so does a name with nothing picked in the active tree.
		boolean newArmed = !testNameField.getText().trim().isEmpty() && activeCreator.hasSelection();
		if( newArmed != armed )
		{
			armed = newArmed;
			// The old value passed, !newArmed, equals the previous armed value, so old and new
			// always differ and PropertyChangeSupport does not drop the event.
			propertyChangeSupport.firePropertyChange( ARMED_PROPERTY, !newArmed, newArmed );
		}
	}

	public boolean isArmed()
	{
		return armed;
	}

	/**
	 * Returns the creator of the currently chosen option, whichever radio button set it last.
	 */
	public LoadUITestTargetCreator getActiveFacade()
	{
		return activeCreator;
	}

	/**
	 * The existing test case picked, or null when the single-request choice is active.
	 */
	public WsdlTestCase getSelectedTestCase()
	{
		// Null also when the existing-test-case option is active but no test case is selected in
		// its tree.
		return activeCreator == existingTestCaseCreator ? existingTestCaseCreator.getSelectedTestCase() : null;
	}

	public WsdlProject getProject()
	{
		return project;
	}
}
