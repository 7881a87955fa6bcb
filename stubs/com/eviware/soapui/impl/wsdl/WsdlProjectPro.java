/* Stand-in for the host workbench's project with environments; every project the workbench opens is one. */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.ProjectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlProjectPro extends WsdlProject
{
	public static final String ENVIRONMENTS_PROPERTY = "environments";
	public static final String ACTIVE_ENVIRONMENT_PROPERTY = "activeEnvironment";

	private final List<EnvironmentImpl> environments = new CopyOnWriteArrayList<>();
	private EnvironmentImpl activeEnvironment;

	public WsdlProjectPro( WorkspaceImpl workspace, String id, String name )
	{
		super( workspace, id, name );
	}

	public List<EnvironmentImpl> getEnvironmentList()
	{
		return new ArrayList<>( environments );
	}

	/** Null if absent. */
	public EnvironmentImpl getEnvironmentByName( String name )
	{
		for( EnvironmentImpl environment : environments )
		{
			if( environment.getName().equals( name ) )
				return environment;
		}
		return null;
	}

	public EnvironmentImpl addEnvironment( EnvironmentImpl environment )
	{
		return addChild( environments, -1, environment, ENVIRONMENTS_PROPERTY );
	}

	public EnvironmentImpl addNewEnvironment( String name )
	{
		return addEnvironment( new EnvironmentImpl( this, name ) );
	}

	public void removeEnvironment( EnvironmentImpl environment )
	{
		if( environment == activeEnvironment )
			setActiveEnvironment( null );
		removeChild( environments, environment, ENVIRONMENTS_PROPERTY );
	}

	public EnvironmentImpl getActiveEnvironment()
	{
		return activeEnvironment;
	}

	/** An active environment (non-null) puts the project in environment mode; project listeners are told. */
	public void setActiveEnvironment( EnvironmentImpl environment )
	{
		EnvironmentImpl old = activeEnvironment;
		activeEnvironment = environment;
		notifyPropertyChanged( ACTIVE_ENVIRONMENT_PROPERTY, old, environment );
		if( ( old == null ) != ( environment == null ) )
		{
			for( ProjectListener listener : getProjectListeners() )
				listener.environmentModeChanged( isEnvironmentMode() );
		}
	}

	public boolean isEnvironmentMode()
	{
		return activeEnvironment != null;
	}
}
