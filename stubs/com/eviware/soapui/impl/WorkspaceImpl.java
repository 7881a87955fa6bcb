/* Stand-in for the host workbench's workspace: the open projects, each read from and saved to a project file. */
package com.eviware.soapui.impl;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ProjectXml;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.workspace.Workspace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkspaceImpl extends AbstractWsdlModelItem implements Workspace
{
	private final List<WsdlProject> projects = new CopyOnWriteArrayList<>();

	public WorkspaceImpl()
	{
		super( null, "workspace", "Projects" );
	}

	@Override
	public List<WsdlProject> getProjectList()
	{
		return new ArrayList<>( projects );
	}

	public int getProjectCount()
	{
		return projects.size();
	}

	public WsdlProject getProjectByName( String name )
	{
		for( WsdlProject project : projects )
		{
			if( project.getName().equals( name ) )
				return project;
		}
		return null;
	}

	/** Adds a new empty project; fires "projects". */
	public WsdlProjectPro createProject( String name )
	{
		return addProject( new WsdlProjectPro( this, null, name ) );
	}

	/** Adds a project built elsewhere (e.g. by a project builder); fires "projects". */
	public <T extends WsdlProject> T addProject( T project )
	{
		return addChild( projects, -1, project, PROJECTS_PROPERTY );
	}

	public void removeProject( WsdlProject project )
	{
		removeChild( projects, project, PROJECTS_PROPERTY );
	}

	/** Reads a project file (load tests included) and adds the project. */
	public WsdlProjectPro importProject( File file ) throws IOException
	{
		return ProjectXml.load( file, this );
	}

	/** Reads a project from a stream (e.g. the settings.xml of a project folder) and adds it. */
	public WsdlProjectPro importProject( InputStream in, File path ) throws IOException
	{
		return ProjectXml.load( in, path, this );
	}

	/** The test case with this id in any open project, or null. */
	public WsdlTestCase findTestCaseById( String id )
	{
		for( WsdlProject project : projects )
		{
			WsdlTestCase testCase = project.findTestCaseById( id );
			if( testCase != null )
				return testCase;
		}
		return null;
	}
}
