/* Stand-in for the host workbench's environment listener: the set-endpoint button is off in environment mode. */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.ProjectListener;

import javax.swing.JButton;

public class EnvironmentChangeListener implements ProjectListener
{
	private final WsdlProjectPro project;
	private final JButton button;

	public EnvironmentChangeListener( WsdlProjectPro project, JButton button )
	{
		this.project = project;
		this.button = button;
	}

	@Override
	public void environmentModeChanged( boolean environmentMode )
	{
		button.setEnabled( !project.isEnvironmentMode() );
	}
}
