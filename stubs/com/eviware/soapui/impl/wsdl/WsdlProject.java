/* Stand-in for the host workbench's project: interfaces, test suites, load tests and virtual services, kept in a project file. */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.support.ProjectXml;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsdlProject extends AbstractWsdlModelItem implements Project
{
	public static final String INTERFACES_PROPERTY = "interfaces";
	public static final String TEST_SUITES_PROPERTY = "testSuites";
	public static final String LOAD_TESTS_PROPERTY = "loadTests";
	public static final String MOCK_SERVICES_PROPERTY = "mockServices";
	public static final String OPEN_PROPERTY = "open";

	private final List<Interface<?>> interfaces = new CopyOnWriteArrayList<>();
	private final List<WsdlTestSuite> testSuites = new CopyOnWriteArrayList<>();
	private final List<LoadTestModelItem> loadTests = new CopyOnWriteArrayList<>();
	private final List<AbstractMockService> mockServices = new CopyOnWriteArrayList<>();
	private final List<ProjectListener> projectListeners = new CopyOnWriteArrayList<>();
	private File path;
	private boolean open = true;

	public WsdlProject( WorkspaceImpl workspace, String id, String name )
	{
		super( workspace, id, name );
	}

	public WorkspaceImpl getWorkspace()
	{
		return ( WorkspaceImpl )getParent();
	}

	@Override
	public boolean isOpen()
	{
		return open;
	}

	public void setOpen( boolean open )
	{
		boolean old = this.open;
		this.open = open;
		notifyPropertyChanged( OPEN_PROPERTY, old, open );
	}

	/** The project file, null until the project is saved or read from one. */
	public File getPath()
	{
		return path;
	}

	public void setPath( File path )
	{
		this.path = path;
	}

	/** Writes the project file, load tests included; for a project folder, its settings.xml. */
	public void save( File file ) throws IOException
	{
		ProjectXml.save( this, file.isDirectory() ? new File( file, "settings.xml" ) : file );
		path = file;
	}

	public void save() throws IOException
	{
		// With no file yet, this stub throws. The real project's save() instead asks for a file to
		// save to and returns a save status.
		if( path == null )
			throw new IOException( "The project " + getName() + " has no file yet" );
		save( path );
	}

	// interfaces

	public List<Interface<?>> getInterfaceList()
	{
		return new ArrayList<>( interfaces );
	}

	public int getInterfaceCount()
	{
		return interfaces.size();
	}

	public <T extends Interface<?>> T addInterface( T iface )
	{
		return addChild( interfaces, -1, iface, INTERFACES_PROPERTY );
	}

	public WsdlInterface addNewWsdlInterface( String name )
	{
		return addInterface( new WsdlInterface( this, null, name ) );
	}

	public RestService addNewRestService( String name )
	{
		return addInterface( new RestService( this, null, name ) );
	}

	public void removeInterface( Interface<?> iface )
	{
		removeChild( interfaces, iface, INTERFACES_PROPERTY );
	}

	// test suites

	@Override
	public List<WsdlTestSuite> getTestSuiteList()
	{
		return new ArrayList<>( testSuites );
	}

	@Override
	public int getTestSuiteCount()
	{
		return testSuites.size();
	}

	public WsdlTestSuite getTestSuiteByName( String name )
	{
		for( WsdlTestSuite suite : testSuites )
		{
			if( suite.getName().equals( name ) )
				return suite;
		}
		return null;
	}

	public WsdlTestSuite addTestSuite( WsdlTestSuite suite )
	{
		return addChild( testSuites, -1, suite, TEST_SUITES_PROPERTY );
	}

	public WsdlTestSuite addNewTestSuite( String name )
	{
		return addTestSuite( new WsdlTestSuite( this, null, name ) );
	}

	/** Removes the suite; its test cases count as removed for the project listeners. */
	public void removeTestSuite( WsdlTestSuite suite )
	{
		if( removeChild( testSuites, suite, TEST_SUITES_PROPERTY ) )
		{
			for( WsdlTestCase testCase : suite.getTestCaseList() )
				fireTestCaseRemoved( testCase );
		}
	}

	public WsdlTestCase findTestCaseById( String id )
	{
		for( WsdlTestSuite suite : testSuites )
		{
			for( WsdlTestCase testCase : suite.getTestCaseList() )
			{
				if( testCase.getId().equals( id ) )
					return testCase;
			}
		}
		return null;
	}

	// load tests

	@Override
	public List<LoadTestModelItem> getLoadUITestList()
	{
		return new ArrayList<>( loadTests );
	}

	public int getLoadUITestCount()
	{
		return loadTests.size();
	}

	public LoadTestModelItem getLoadUITestById( String id )
	{
		for( LoadTestModelItem loadTest : loadTests )
		{
			if( loadTest.getId().equals( id ) )
				return loadTest;
		}
		return null;
	}

	/** Creates a load test with a new unique engine project id; fires "loadTests" and loadUITestAdded. */
	public LoadUITestPro addNewLoadUITest( String name )
	{
		return addLoadUITest( new LoadUITestPro( this, null, name, new LoadUITestConfig( newId() ) ) );
	}

	public LoadUITestPro addLoadUITest( LoadUITestPro loadTest )
	{
		addChild( loadTests, -1, loadTest, LOAD_TESTS_PROPERTY );
		for( ProjectListener listener : projectListeners )
			listener.loadUITestAdded( loadTest );
		return loadTest;
	}

	/** Removes the model item only; the engine project is the caller's. */
	public void removeLoadUITest( LoadTestModelItem loadTest )
	{
		if( removeChild( loadTests, loadTest, LOAD_TESTS_PROPERTY ) )
		{
			for( ProjectListener listener : projectListeners )
				listener.loadUITestRemoved( loadTest );
		}
	}

	// virtual services

	public List<AbstractMockService> getMockServiceList()
	{
		return new ArrayList<>( mockServices );
	}

	public <T extends AbstractMockService> T addMockService( T mockService )
	{
		return addChild( mockServices, -1, mockService, MOCK_SERVICES_PROPERTY );
	}

	public WsdlMockService addNewMockService( String name )
	{
		return addMockService( new WsdlMockService( this, null, name ) );
	}

	public void removeMockService( AbstractMockService mockService )
	{
		removeChild( mockServices, mockService, MOCK_SERVICES_PROPERTY );
	}

	// project listeners

	public void addProjectListener( ProjectListener listener )
	{
		projectListeners.add( listener );
	}

	public void removeProjectListener( ProjectListener listener )
	{
		projectListeners.remove( listener );
	}

	protected List<ProjectListener> getProjectListeners()
	{
		return projectListeners;
	}

	public void fireTestCaseAdded( TestCase testCase )
	{
		for( ProjectListener listener : projectListeners )
			listener.testCaseAdded( testCase );
	}

	public void fireTestCaseRemoved( TestCase testCase )
	{
		for( ProjectListener listener : projectListeners )
			listener.testCaseRemoved( testCase );
	}
}
