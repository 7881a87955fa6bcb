/* Stand-in for the load engine's load-test cloner: a new load test in the project with a copy of the source's engine project. */
package com.eviware.loadui.impl;

import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.impl.model.ProjectStore;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.load.LoadTestModelItem;

public final class LoadUINGTestCloner
{
	private LoadUINGTestCloner()
	{
	}

	/**
	 * Adds a load test named name to the project whose engine project copies the source's (scenes,
	 * components, connections, limits, agents, monitors, chart groups, assertions) under new ids,
	 * with one scenario node per copied scene.
	 */
	public static LoadTestModelItem CloneLoadTest( WsdlProject project, LoadTestModelItem source, String name )
	{
		String sourceId = source.getConfig().getLoaduiProject().getId();
		LoadUITestPro clone = project.addNewLoadUITest( name );
		String cloneId = clone.getConfig().getLoaduiProject().getId();
		ProjectItem copy = ProjectStore.copy( sourceId, cloneId );
		if( copy == null )
			copy = ProjectStore.getOrCreate( cloneId );
		copy.setLabel( name );
		for( SceneItem scene : copy.getChildren() )
			clone.addScenarioModelItem( scene.getId(), scene.getLabel() );
		return clone;
	}
}
