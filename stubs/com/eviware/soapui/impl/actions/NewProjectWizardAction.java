/* Stand-in for the host workbench's new-project action: asks a name and adds an empty project to the workspace. */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class NewProjectWizardAction extends AbstractSoapUIAction<WorkspaceImpl>
{
	public NewProjectWizardAction()
	{
		super( "New Project", "Creates a new project" );
	}

	@Override
	public void perform( WorkspaceImpl workspace, Object param )
	{
		String name = UISupport.prompt( "Name of the new project", "New Project", "Project "
				+ ( workspace.getProjectCount() + 1 ) );
		while( name != null && ( name.trim().isEmpty() || workspace.getProjectByName( name.trim() ) != null ) )
			name = UISupport.prompt( "Specify a unique, non-empty project name", "New Project", name );
		if( name != null )
		{
			WsdlProjectPro project = workspace.createProject( name.trim() );
			UISupport.selectAndShow( project );
		}
	}
}
