/* Stand-in for the host workbench's open-project action: opens a closed project again. */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class OpenProjectAction extends AbstractSoapUIAction<WsdlProject>
{
	public OpenProjectAction()
	{
		super( "Open Project", "Opens this closed project" );
	}

	@Override
	public void perform( WsdlProject project, Object param )
	{
		project.setOpen( true );
	}
}
