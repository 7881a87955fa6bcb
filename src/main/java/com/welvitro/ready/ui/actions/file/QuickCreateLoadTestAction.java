/*
 * Offers a quick-start path for creating a load test. getQuickStartDialog lists the starting
 * options, and getWizardDialog builds the wizard for whichever option text was picked. The option
 * constants are shared by both steps, because makeWizardPanels matches the picked string against
 * them with equals. Each matching branch records its own analytics event and returns an input
 * panel followed by a template panel. The existing-test-case option is offered only when some
 * project in the workspace holds a test case.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.loadui.ui.view.test.add.wizard.SelectExistingTestCasePanel;
import com.eviware.loadui.ui.view.test.add.wizard.SelectLoadUITemplateForDefinitionsPanel;
import com.eviware.loadui.ui.view.test.add.wizard.SelectLoadUITemplateForExistingTestCasePanel;
import com.eviware.loadui.ui.view.test.add.wizard.SelectLoadUITemplateForRestTestCasePanel;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.readydialog.wizardpanels.URISetupPanel;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.CreateFromDefinitionEvent;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.CreateFromEndpointEvent;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.CreateFromExistingProjectEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.ImportDefinitionPanel;
import com.welvitro.ready.ui.QuickStartDialog;
import com.welvitro.ready.ui.QuickStartOption;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.util.ScreenHelper;

import java.util.Arrays;
import java.util.List;

public class QuickCreateLoadTestAction extends AbstractQuickStartAction {
	private static final MessageSupport messages = MessageSupport.getMessages(QuickCreateLoadTestAction.class);
	/**
	 * These localized strings are both the labels shown in the quick-start dialog and the values
	 * makeWizardPanels compares with. A label that differs from its constant would not match any
	 * branch.
	 */
	public static final String DEFINITION_OPTION = messages.get("QuickCreateLoadTestAction.Definitions");
	public static final String REST_URL_OPTION = messages.get("QuickCreateLoadTestAction.URL");
	public static final String EXISTING_TEST_CASE = messages.get("QuickCreateLoadTestAction.ExistingTestCase");

	public QuickCreateLoadTestAction() {
		this(messages.get("QuickCreateLoadTestAction.Caption"));
	}

	public QuickCreateLoadTestAction(String caption) {
		super(caption, "/load_test_icon.png");
	}

	@Override
	protected void sendAnalytics() {
		// This records the generic wizard-start action, separately from the per-option events sent
		// in makeWizardPanels.
		Analytics.trackAction(AnalyticsManager.Category.ACTION, ReadyApiActions.START_QUICK_NEW_LOAD_TEST_WIZARD);
	}

	@Override
	protected QuickStartDialog getQuickStartDialog() {
		List<QuickStartOption> options;
		// The third option appears only when hasTestCases finds at least one test case. Otherwise
		// the list holds just the definition and URL options.
		if (hasTestCases()) {
			options = Arrays
					.asList(new QuickStartOption(DEFINITION_OPTION, messages.get("QuickCreateLoadTestAction.Definitions.Description")),
							new QuickStartOption(REST_URL_OPTION, messages.get("QuickCreateLoadTestAction.URL.Description")),
							new QuickStartOption(EXISTING_TEST_CASE, messages
									.get("QuickCreateLoadTestAction.ExistingTestCase.Description")));
		} else {
			options = Arrays
					.asList(new QuickStartOption(DEFINITION_OPTION, messages.get("QuickCreateLoadTestAction.Definitions.Description")),
							new QuickStartOption(REST_URL_OPTION, messages.get("QuickCreateLoadTestAction.URL.Description")));
		}
		return new QuickStartDialog(messages.get("QuickCreateLoadTestAction.Wizard.Title"), options,
				messages.get("QuickCreateLoadTestAction.HelpLink"), "/loadui/tutorial/index.html", LicenseManagerServiceFactory
						.getInstance().getLicenseManagerServiceForModule(LicensedModule.loadUI), messages
						.get("QuickCreateLoadTestAction.Wizard.Description"));

	}

	@Override
	public WizardDialog getWizardDialog(String selectedOption) {
		// The subtitle joins the option text and a suffix with one space, so option "X" gives "X "
		// followed by the suffix. The 700 by 656 size is passed through ScreenHelper scaling.
		WizardDialog wizardDialog = new WizardDialog(messages.get("QuickCreateLoadTestAction.Wizard.Title"),
				String.format("%s %s", selectedOption, messages.get("QuickCreateLoadTestAction.Wizard.TitleSuffix")),
				ScreenHelper.getScaledDimension(700, 656), makeWizardPanels(selectedOption), messages
						.get("QuickCreateLoadTestAction.HelpLink"), "/loadui/tutorial/index.html");
		wizardDialog.setFinishButtonText(messages.get("QuickCreateLoadTestAction.Wizard.FinishButtonCaption"));
		return wizardDialog;
	}

	/**
	 * Walks every project's test suites and returns at the first suite with a positive test case
	 * count. An empty workspace, or suites with no cases, give false.
	 */
	private boolean hasTestCases() {
		for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
			for (TestSuite testSuite : project.getTestSuiteList()) {
				if (testSuite.getTestCaseCount() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * selectedOption must equal one of the three constants' exact text. A null argument throws
	 * NullPointerException at the first equals call, before any analytics event is sent.
	 */
	private List<WizardStepPanel> makeWizardPanels(String selectedOption) {
		if (selectedOption.equals(DEFINITION_OPTION)) {
			com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromDefinitionEvent());
			return Arrays.asList(new ImportDefinitionPanel(ModuleType.LOADUI_NG),
					new SelectLoadUITemplateForDefinitionsPanel());
		}
		if (selectedOption.equals(REST_URL_OPTION)) {
			com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromEndpointEvent());
			return Arrays.asList(new URISetupPanel(ModuleType.LOADUI_NG), new SelectLoadUITemplateForRestTestCasePanel());
		}
		if (selectedOption.equals(EXISTING_TEST_CASE)) {
			com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromExistingProjectEvent());
			return Arrays
					.asList(new SelectExistingTestCasePanel(ModuleType.LOADUI_NG), new SelectLoadUITemplateForExistingTestCasePanel());
		}
		// Any other text reaches this Error, which names the option. A new dialog option therefore
		// needs a matching branch above.
		throw new Error(messages.get("QuickCreateLoadTestAction.Error.UnknownOption") + selectedOption);
	}
}
