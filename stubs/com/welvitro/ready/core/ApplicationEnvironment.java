/* Stand-in for the platform's application environment: holds the one in-memory workspace and the core settings holder. */
package com.welvitro.ready.core;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.impl.WorkspaceImpl;

public final class ApplicationEnvironment
{
	private static WorkspaceImpl workspace;

	private ApplicationEnvironment()
	{
	}

	public static synchronized WorkspaceImpl getWorkspace()
	{
		if( workspace == null )
			workspace = new WorkspaceImpl();
		return workspace;
	}

	public static synchronized void setWorkspace( WorkspaceImpl newWorkspace )
	{
		workspace = newWorkspace;
	}

	public static SoapUICore getSoapUICore()
	{
		return SoapUI.getSoapUICore();
	}
}
