/*
 * Same as creating a load test from the project action, but the context-menu creation is tracked
 * once the dialog call returns.
 */
package com.eviware.loadui.ui.actions.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public class NewLoadUITestContextMenuAction extends NewLoadUITestAction {

	@Override
	public void perform(WsdlProjectPro target, Object param) {
		super.perform(target, param);
		Analytics.trackAction(ReadyApiActions.CREATE_LOAD_TEST_FROM_CONTEXT_MENU);
	}
}
