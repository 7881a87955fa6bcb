/*
 * Panel that lets the user either name and create an empty load test or pick a template and move
 * on to the template wizard. Edits to the name field and picks in the template selector both call
 * updateButtons, which enables Create only for a valid name and Next only while the selector is
 * armed. Both actions check their condition again before acting and then dispose the enclosing
 * window through closeWindow.
 */
package com.welvitro.loadui.view.test.add;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.add.templates.TemplateConfigureDialog;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.test.add.creators.LoadUIManualCreator;
import com.welvitro.loadui.view.test.add.creators.LoadUITemplateSelectorCreator;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Content of the new load test dialog. "Create" makes an empty load test of the typed unique name
 * with one scenario; "Next" goes on with the selected template in the template configuration
 * wizard.
 */
public class NewLoadUITestDialogLayout extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( NewLoadUITestDialogLayout.class );

	private final LoadUIViewFactory viewFactory;
	private final LoadUITestUtils loadUITestUtils;
	private final WsdlProject project;
	private final LoadUITemplateSelectorCreator templateSelectorCreator;
	private final JTextField nameField;
	private final JButton createButton = new JButton( messages.get( "NewLoadUITestDialog.Create" ) );
	private final JButton nextButton = new JButton( messages.get( "NewLoadUITestDialog.Next" ) );

	public NewLoadUITestDialogLayout( LoadUIViewFactory viewFactory, LoadUITestUtils loadUITestUtils,
			ReadyApiEventBus eventBus, WsdlProject project )
	{
		// Rows: title, name row with an 8 px gap, Create button, the template chooser growing to
		// fill, then the Next and Cancel row, with 16 px between rows.
		super( new MigLayout( "wrap 2, ins 16", "[][grow,fill]", "[]8[]16[]16[grow,fill]16[]" ) );
		this.viewFactory = viewFactory;
		this.loadUITestUtils = loadUITestUtils;
		this.project = project;

		JLabel titleLabel = new JLabel( messages.get( "NewLoadUITestDialog.Caption" ) );
		titleLabel.setFont( GlobalStyles.titleFont() );
		add( titleLabel, "span 2" );

		// The default name is already unique, so Create starts enabled. For example, if the
		// project has the default base name with " 1" taken, the field starts with " 2" appended.
		nameField = new JTextField( LoadUIManualCreator.uniqueLoadTestName( project,
				messages.get( "NewLoadUITestDialog.DefaultName" ) ) );
		nameField.setName( "LoadTestName" );
		// All three document events re-run validation, so the field colour and the Create button
		// follow every keystroke, paste or deletion.
		nameField.getDocument().addDocumentListener( new DocumentListener()
		{
			@Override
			public void insertUpdate( DocumentEvent e )
			{
				updateButtons();
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				updateButtons();
			}

			@Override
			public void changedUpdate( DocumentEvent e )
			{
				updateButtons();
			}
		} );
		add( new JLabel( messages.get( "NewLoadUITestDialog.Name" ) ) );
		add( nameField );
		add( createButton, "span 2, right" );

		templateSelectorCreator = viewFactory.createLoadUITemplateSelectorCreator( false );
		templateSelectorCreator.setWsdlProject( project );
		// A template pick may arm or disarm Next, so it refreshes the buttons too.
		templateSelectorCreator.addSelectionListener( e -> updateButtons() );
		add( new JLabel( messages.get( "NewLoadUITestDialog.FromTemplate" ) ), "span 2" );
		add( templateSelectorCreator.buildNewStyleUI( new SwingBuilderExtended() ), "span 2" );

		JButton cancelButton = new JButton( messages.get( "NewLoadUITestDialog.Cancel" ) );
		createButton.setName( "Create" );
		nextButton.setName( "Next" );
		createButton.addActionListener( e -> createEmptyTest() );
		nextButton.addActionListener( e -> openTemplateWizard() );
		cancelButton.addActionListener( e -> closeWindow() );
		// split 2 puts Next and Cancel in one right-aligned cell spanning both columns.
		add( nextButton, "span 2, split 2, right" );
		add( cancelButton );
		// Run once so the initial state matches the default name and no template (Next disabled).
		updateButtons();
	}

	/**
	 * A name is valid when not empty and no load test of the project has it (ignoring case).
	 */
	boolean isNameValid()
	{
		// Trimmed so that a name of only spaces counts as empty; isLoadTestNameTaken trims again
		// and compares ignoring case.
		String name = nameField.getText().trim();
		return !name.isEmpty() && !LoadUIManualCreator.isLoadTestNameTaken( project, name );
	}

	private void updateButtons()
	{
		boolean nameValid = isNameValid();
		nameField.setBackground( nameValid ? GlobalStyles.getDefaultPanelBackgroundColor() : GlobalStyles.getErrorColor() );
		nameField.setToolTipText( nameValid ? null : messages.get( "NewLoadUITestDialog.InvalidName" ) );
		createButton.setEnabled( nameValid );
		nextButton.setEnabled( templateSelectorCreator.getArmed() );
	}

	void createEmptyTest()
	{
		// Guarded because the method can be called directly, not only through the enabled button.
		if( !isNameValid() )
			return;
		// The trimmed name is used, matching what isNameValid checked.
		LoadUITestPro item = loadUITestUtils.createLoadTest( project, nameField.getText().trim(),
				messages.get( "NewLoadUITestDialog.ScenarioName" ) );
		closeWindow();
		UISupport.selectAndShow( item );
	}

	void openTemplateWizard()
	{
		// Same condition that enables Next, checked again at the time of the click.
		if( !templateSelectorCreator.getArmed() )
			return;
		// This panel's window is disposed only after setVisible returns.
		new TemplateConfigureDialog( viewFactory, project, templateSelectorCreator.getSelectedTemplate() ).setVisible( true );
		closeWindow();
	}

	private void closeWindow()
	{
		// Null when the panel is not inside a window; then nothing is closed.
		Window window = SwingUtilities.getWindowAncestor( this );
		if( window != null )
			window.dispose();
	}
}
