/*
 * Collects the settings for a new load test built from a chosen template and creates it when
 * Finish is pressed. The constructor builds a TestCreatorContext and a
 * LoadUITestFromTemplateCreator from the selector's template and project. buildContent adds the
 * name field, the virtual-user settings view and the SLA view; each view gets a validity listener,
 * and Finish is enabled only while both report valid. Finish configures the creator on the event
 * queue, closes this dialog and opens RunLoadTestOrAddAgentDialog with the context's facade.
 * dispose detaches the validity listeners before the base class tears the dialog down.
 */
package com.eviware.loadui.ui.view.test.add.templates;

import com.eviware.loadui.impl.discovery.AgentDiscoveryImpl;
import com.eviware.loadui.ui.view.test.RunLoadTestOrAddAgentDialog;
import com.eviware.loadui.ui.view.test.add.templates.creators.SlaView;
import com.eviware.loadui.ui.view.test.add.templates.creators.TemplateConfigureCreatorView;
import com.eviware.loadui.ui.view.test.add.templates.creators.VUsSettingsView;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.components.ReadyApiInfoLabel;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.ConfigureTemplateEvent;
import com.welvitro.loadui.view.test.add.creators.LoadUITemplateSelectorCreator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class NewLoadUITestFromTemplateDialog extends ReadyApiBaseDialog {

	private static final MessageSupport messages = MessageSupport.getMessages(NewLoadUITestFromTemplateDialog.class);
	private static final Dimension DIALOG_PREFERRED_SIZE = ScreenHelper.getScaledDimension(650,600);
	private final WsdlTestCase wsdlTestCase;
	private final LoadUITemplateSelectorCreator templateSelectorCreator;
	private final TestCreatorContext testCreatorContext;
	private final LoadUITestFromTemplateCreator testFromTemplateCreator;
	private JTextField loadTestNameTextField;
	private VUsSettingsView vusSettingsView;
	private SlaView assertionsView;
	private ReadyApiButton finishButton;
	/**
	 * Both validity flags start true, so Finish is enabled until a view reports an invalid state.
	 */
	private boolean vusValid = true;
	private PropertyChangeListener vusValidityChangeListener;
	private boolean assertionsValid = true;
	private PropertyChangeListener assertionsValidityChangeListener;

	public NewLoadUITestFromTemplateDialog(WsdlTestCase wsdlTestCase, LoadUITemplateSelectorCreator templateSelectorCreator) {
		super(messages.get("NewLoadUITestFromTemplateDialog.Title"), DIALOG_PREFERRED_SIZE, messages.get("NewLoadUITestFromTemplateDialog.HelpLink.LearnAboutCreatingLoadTest.Text")
                ,"/loadui/configure/new/templates/index.html");
		this.wsdlTestCase = wsdlTestCase;
		this.templateSelectorCreator = templateSelectorCreator;
		this.testCreatorContext = new TestCreatorContext(templateSelectorCreator.getSelectedTemplate());
		this.testCreatorContext.setProject(templateSelectorCreator.getWsdlProject());
		this.testFromTemplateCreator = new LoadUITestFromTemplateCreator(templateSelectorCreator.getSelectedTemplate(), testCreatorContext);
	}

	private void addSettingsValidityChangeListener(TemplateConfigureCreatorView view, PropertyChangeListener changeListener) {
		// Registration is scoped to one property name, so other property changes fired by the
		// views never reach the listener.
		view.addPropertyChangeListener(SettingsValidityChangeListener.SETTINGS_VALIDITY_PROPERTY, changeListener);
	}

	private void removeSettingsValidityChangeListener(TemplateConfigureCreatorView view, PropertyChangeListener changeListener) {
		view.removePropertyChangeListener(SettingsValidityChangeListener.SETTINGS_VALIDITY_PROPERTY, changeListener);
	}

	private void buildLoadTestView(JPanel contentPanel) {
		JLabel configureLoadTestLabel = createNewStyleLabel(messages.get("NewLoadUITestFromTemplateDialog.Label.ConfigureLoadTest.Text"));
		contentPanel.add(configureLoadTestLabel);
		JPanel loadTestPanel = new JPanel(new MigLayout("wrap 2","10[]40[grow, fill]0","0[]0"));
		JLabel loadTestNameLabel = createNewStyleLabel(messages.get("NewLoadUITestFromTemplateDialog.Label.LoadTestName.Text"));
		loadTestPanel.add(loadTestNameLabel);
		loadTestNameTextField = new JTextField(correctLoadTestName(messages.get("NewLoadUITestFromTemplateDialog.DefaultLoadTestName")));
		loadTestNameTextField.setName("LoadTestName");
		loadTestPanel.add(loadTestNameTextField);
		contentPanel.add(loadTestPanel);
	}

	/**
	 * Comparison ignores case, so a typed name differing from an existing load test only in letter
	 * case still counts as taken.
	 */
	private boolean isExistingLoadTest(String name) {
		for(LoadTestModelItem loadTest : wsdlTestCase.getProject().getLoadUITestList()) {
			if(loadTest.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends an increasing number to the original name until it is free; e.g. if T and T 1 exist,
	 * T yields T 1 then T 2, returned as T 2. The counter restarts at 1 on every call and the
	 * suffix never accumulates.
	 */
	private String correctLoadTestName(String loadTestName) {
		String correctedLoadTestName = loadTestName;
		int index = 1;
		while(isExistingLoadTest(correctedLoadTestName)) {
			correctedLoadTestName = String.format("%s %d", loadTestName, index++);
		}
		return correctedLoadTestName;
	}

	private void buildLoadView(JPanel contentPanel) {
		vusSettingsView = new VUsSettingsView(testFromTemplateCreator,templateSelectorCreator.getSelectedTemplate(), null);
		contentPanel.add(vusSettingsView.getNewStylePanel());
		// Needs the name field, so buildLoadTestView has to run before this method.
		vusSettingsView.registerValidateStringEdit(loadTestNameTextField);

		vusValidityChangeListener = new SettingsValidityChangeListener();
		addSettingsValidityChangeListener(vusSettingsView, vusValidityChangeListener);
	}

	private void buildAssertionsView(JPanel contentPanel) {
		JPanel assertionsPanel = new JPanel(new MigLayout("wrap", "0[]0","24[]0"));
		assertionsView = new SlaView(testFromTemplateCreator,templateSelectorCreator.getSelectedTemplate(), null);
		assertionsPanel.add(assertionsView.getNewStylePanel());
		contentPanel.add(assertionsPanel);

		assertionsValidityChangeListener = new SettingsValidityChangeListener();
		addSettingsValidityChangeListener(assertionsView, assertionsValidityChangeListener);
	}

	@Override
	public JComponent buildContent() {
		// One column that stretches to the dialog width with 16 pixel side margins.
		JPanel contentPanel = new JPanel(new MigLayout("wrap", "16[grow, fill]16","10[]12[]0"));
		ReadyApiInfoLabel loadTestSetupLabel = new ReadyApiInfoLabel(messages.get("NewLoadUITestFromTemplateDialog.Label.LoadTestSetup.Text", templateSelectorCreator.getSelectedTemplate().getCaption()));
		loadTestSetupLabel.setHorizontalAlignment(SwingConstants.CENTER);
		contentPanel.add(loadTestSetupLabel);

		// Order matters: the name field built here is registered with the settings view in the
		// next call.
		buildLoadTestView(contentPanel);
		buildLoadView(contentPanel);
		buildAssertionsView(contentPanel);

		finishButton = new ReadyApiButton(messages.get("NewLoadUITestFromTemplateDialog.Button.Finish.Text"));
		finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				finishButtonPressed();
			}
		});
		addDefaultButton(finishButton);
		addCancelButton();
		return contentPanel;
	}

	private void finishButtonPressed() {
		// The work is queued, so the hourglass cursor set below takes effect before it runs; the
		// queued task resets the cursor once done.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Compares the untrimmed text with the unsuffixed default, so a field prefilled
				// with a numbered default counts as non-default.
				boolean isDefaultName = loadTestNameTextField.getText().equals(messages.get("NewLoadUITestFromTemplateDialog.DefaultLoadTestName"));
				// The rate is truncated to an int for the analytics event only; the creator
				// receives the full value below.
				Analytics.getAnalyticsManager().trackEvent(
						new ConfigureTemplateEvent(isDefaultName, (int) vusSettingsView.getRate(),
								assertionsView.isDefaultAvgRespTime(), assertionsView.isDefaultMaxRespTime(),
								assertionsView.isDefaultFailureCount(), assertionsView.isSkipSla()));

				// The trimmed name goes through the uniqueness check again, so a name matching an
				// existing test gets a numeric suffix instead of duplicating it.
				testFromTemplateCreator.configureTarget(wsdlTestCase, correctLoadTestName(loadTestNameTextField.getText().trim()));
				testFromTemplateCreator.configureRate(vusSettingsView.getRate());
				// When the SLA is skipped no assertions are configured, but statistics are still
				// set up.
				if(!assertionsView.isSkipSla()) {
					testFromTemplateCreator.configureAssertions(assertionsView.getAssertionsInfo());
				}
				testFromTemplateCreator.configureStatistics();
				dispose();
				UISupport.resetCursor();
				ApplicationEnvironment.getSoapUICore().getSettings();
				// The facade comes from the shared context the creator was built with, so the
				// follow-up dialog acts on the load test just configured.
				RunLoadTestOrAddAgentDialog runLoadTestOrAddAgentDialog = new RunLoadTestOrAddAgentDialog(testCreatorContext.getLoadTestFacade(), EventBus.getEventBus(), new AgentDiscoveryImpl());
				runLoadTestOrAddAgentDialog.show();
			}
		});

		UISupport.setHourglassCursor();
	}

	@Override
	public void dispose() {
		// Removes the listeners added while building the views before the base class disposes the
		// dialog.
		removeSettingsValidityChangeListener(vusSettingsView, vusValidityChangeListener);
		removeSettingsValidityChangeListener(assertionsView, assertionsValidityChangeListener);
		super.dispose();
	}

	private JLabel createNewStyleLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(ReadyApiStyles.Fonts.DEFAULT);
		label.setForeground(ReadyApiStyles.Colors.GRAY);
		return label;
	}

	private class SettingsValidityChangeListener implements PropertyChangeListener {
		/**
		 * The views fire validity changes under this property name, and it is the only name the
		 * listeners are registered for.
		 */
		public static final String SETTINGS_VALIDITY_PROPERTY = "armed";

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			boolean newValue = (Boolean) evt.getNewValue();
			// Only an SlaView source updates the assertions flag; any other source is treated as
			// the virtual-user view.
			if(evt.getSource() instanceof SlaView) {
				assertionsValid = newValue;
			}
			else {
				vusValid = newValue;
			}
			// Finish is enabled only when both flags are true; one invalid view disables it.
			finishButton.setEnabled(vusValid && assertionsValid);
		}
	}
}
