/*
 * Thin wrapper over one project. The getters read from the project on every call, and the listener
 * methods pass straight through, so a listener added here is removed from the project itself.
 */
package com.eviware.loadui.ui.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.project.ProjectListener;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The project as the load module's overview reads it: name, description and load tests, with its
 * property and project listeners.
 */
public class ProjectWrapper
{
	private final WsdlProjectPro project;

	public ProjectWrapper( WsdlProjectPro project )
	{
		this.project = project;
	}

	public String getProjectName()
	{
		return project.getName();
	}

	public String getDescription()
	{
		return project.getDescription();
	}

	public List<LoadTestModelItem> getLoadTests()
	{
		// Returns a copy of the list as it is now. Callers may change the copy without touching
		// the project, and it does not follow later additions or removals.
		return new ArrayList<LoadTestModelItem>( project.getLoadUITestList() );
	}

	/**
	 * The load test with the given model item id, or null.
	 */
	public LoadTestModelItem getLoadTestWithId( String id )
	{
		// Linear scan that returns the first match if ids repeat. A null argument finds nothing.
		for( LoadTestModelItem loadTest : project.getLoadUITestList() )
		{
			if( loadTest.getId().equals( id ) )
				return loadTest;
		}
		return null;
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		project.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		project.removePropertyChangeListener( listener );
	}

	public void addProjectListener( ProjectListener listener )
	{
		project.addProjectListener( listener );
	}

	public void removeProjectListener( ProjectListener listener )
	{
		project.removeProjectListener( listener );
	}
}
