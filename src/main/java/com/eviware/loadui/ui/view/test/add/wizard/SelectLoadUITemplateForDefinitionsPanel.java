/*
 * Builds a functional test case from the APIs imported in an earlier wizard step, so that a load
 * test template can be applied to it. It reads the imported interfaces from the wizard context and
 * uses the type of the first one to choose the WSDL or the REST generator. It then returns the
 * first generated test case. Any exception shows an error message and removes the project it had
 * found.
 */
package com.eviware.loadui.ui.view.test.add.wizard;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.SelectTemplateFromDefinitionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectLoadUITemplateForDefinitionsPanel extends
		SelectLoadUITemplateAbstractPanel {
	private final static MessageSupport messages = MessageSupport
			.getMessages(SelectLoadUITemplateForDefinitionsPanel.class);

	@Override
	protected WsdlTestCase createTestCase() {

		WsdlProject project = null;
		try {
			@SuppressWarnings("unchecked")
			Collection<Interface> importedApis = (Collection<Interface>) getContext()
					.get(SelectLoadUITemplateForRestTestCasePanel.IMPORTED_APIS);
			// A null collection makes this copy throw, and an empty one makes apis.get(0) throw.
			// The catch block handles both, and project is still null there, so nothing is
			// removed.
			List<Interface> apis = new ArrayList<Interface>(importedApis);
			WsdlProjectBuilder builder = new WsdlProjectBuilder(getWorkspace());
			// Passed to both generators, which return a list; only its first entry is used.
			boolean singleTest = true;
			if (apis.get(0) instanceof WsdlInterface) {
				// Copies every entry into a WsdlInterface array, so an entry of another type makes
				// toArray throw and the catch block removes the project.
				WsdlInterface[] wsdlInterfaces = apis
						.toArray(new WsdlInterface[apis.size()]);
				project = (WsdlProject) (wsdlInterfaces[0]).getProject();

				if (project != null) {
					List<WsdlTestCase> testCases = builder
							.createWsdlFunctionalTests(singleTest,
									builder.getOperationsForTest(wsdlInterfaces));
					if (testCases != null && testCases.size() > 0) {
						return testCases.get(0);
					}
				}
			} else if (apis.get(0) instanceof AbstractRestService) {
				AbstractRestService restService = (AbstractRestService) apis
						.get(0);
				project = (WsdlProject) restService.getProject();
				// With no owning project, no tests are generated and null makes the wizard stay on
				// this step.
				if (project == null)
					return null;

				List<WsdlTestCase> testCases = builder
						.createRESTFunctionalTests(singleTest, restService,
								builder.getResourcesForTests(restService));
				if (testCases != null && testCases.size() > 0) {
					return testCases.get(0);
				}
			}
		} catch (Exception e) {
			UISupport.showErrorMessage(messages
					.get("SelectLoadUITemplateForGeneratorPanel.FailMessage"));
			if (project != null)
				getWorkspace().removeProject(project);
		}
		// Also reached when the first API is neither a WsdlInterface nor an AbstractRestService,
		// or when no test cases were generated.
		return null;
	}

	@Override
	protected void sendAnalytics(String templateName) {
		Analytics
				.getAnalyticsManager()
				.trackEvent(
						new SelectTemplateFromDefinitionEvent(templateName));
	}
}
