/*
 * Report action bound to load test model items that runs the shared report flow and then records a
 * context-menu analytics event.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.api.LicenseManagerService;

@ActionConfiguration(targetType = LoadTestModelItem.class)
@ReadyApiEventHandler
public class CreateLoadUITestReportContextMenuAction extends CreateLoadUITestReportAction
{

	@Inject
	public CreateLoadUITestReportContextMenuAction(LoadUITestUtils loadUITestUtils,
			@Named("loadUI") LicenseManagerService licenseManagerService)
	{
		super(loadUITestUtils, licenseManagerService);
	}

	@Override
	public void perform(LoadUITestPro loadUITest, Object param)
	{
		// The analytics event is recorded after super.perform returns, including when it returned
		// early, such as for a missing license, no execution or a fill error.
		super.perform(loadUITest, param);

		Analytics.trackAction(ReadyApiActions.CREATE_REPORT_LOAD_FROM_CONTEXT_MENU);

	}

}
