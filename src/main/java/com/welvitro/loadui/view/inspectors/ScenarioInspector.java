/*
 * Fills the base form once, from the scenario, at construction. It shows the target and loop
 * counts, the run length formatted by LoadTestInspector.formatDuration, a profile selector from
 * the view factory spanning both columns, and the assertions whose owner carries this scenario's
 * id.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.ready.license.api.LicenseManagerService;

/**
 * Inspector of a scenario: name, targets, loops, run length, its load profile (selectable) and its
 * assertions.
 */
public class ScenarioInspector extends LoadUIInspectorPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( ScenarioInspector.class );

	public ScenarioInspector( LoadScenario scenario, LoadUIViewFactory viewFactory, LicenseManagerService licenseManagerService )
	{
		super( scenario.getLoadTestFacade() );

		addTitle( scenario.getName() );
		addRow( messages.get( "ScenarioInspector.Targets" ), String.valueOf( scenario.getLoadTargets().size() ) );
		// Counts all of the scenario's flow controls, which the caption presents as loops.
		addRow( messages.get( "ScenarioInspector.Loops" ), String.valueOf( scenario.getFlowContols().size() ) );
		addRow( messages.get( "ScenarioInspector.Duration" ), LoadTestInspector.formatDuration( scenario.getDuration() ) );
		add( viewFactory.createLoadProfileSelectView( scenario.getLoadTestFacade(), scenario, viewFactory ), "span 2, gaptop 8" );
		addAssertions( scenario.getLoadTestFacade().getAssertions( new AssertionOwner( scenario.getId(), null ) ) );
	}
}
