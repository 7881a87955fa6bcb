/*
 * Report action for load test model items that adds nothing to the shared report flow; the module
 * toolbar group maps its "Report" button to this class.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.api.LicenseManagerService;

@ActionConfiguration( targetType = LoadTestModelItem.class )
@ReadyApiEventHandler
public class CreateLoadUITestReportToolbarAction extends CreateLoadUITestReportAction
{

	@Inject
	public CreateLoadUITestReportToolbarAction( LoadUITestUtils loadUITestUtils, @Named( "loadUI" ) LicenseManagerService licenseManagerService )
	{
		super( loadUITestUtils, licenseManagerService );
	}
}
