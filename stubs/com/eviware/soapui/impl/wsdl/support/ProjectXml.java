/* Stand-in for the host workbench's project file: reads a project from plain XML (DOM) and writes it back. */
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.loadui.impl.model.ProjectStore;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The format: a root {@code <project id name description>} holding, in this order, {@code <environment name
 * active>} (with {@code <value name>} children), {@code <interface type="wsdl|rest" id name>} &gt;
 * {@code <operation id name [path]>} &gt; {@code <request id name>} (children {@code endpoint}, {@code method},
 * {@code body}), {@code <testSuite id name>} &gt; {@code <testCase id name>} &gt; {@code <testStep type id name>}
 * (one child element per setting, e.g. {@code endpoint}, {@code method}, {@code body}) and
 * {@code <securityTest id name>} &gt; {@code <scan type stepId>} &gt; {@code <parameter label name path>},
 * {@code <mockService id name>} and {@code <loadTest id name engineProjectId>} &gt; {@code <scenario id name>}
 * plus the {@code <engineProject>} element of the engine's ProjectStore. Missing ids are generated.
 */
public class ProjectXml
{
	private static final Log log = LogFactory.getLog( ProjectXml.class );

	/** Reads the file, adds the project to the workspace, then loads the engine projects of its load tests. */
	public static WsdlProjectPro load( File file, WorkspaceImpl workspace ) throws IOException
	{
		try( InputStream in = new FileInputStream( file ) )
		{
			return load( in, file, workspace );
		}
	}

	/** Reads a project from the stream; path is where it was read from (a file, or a project folder). */
	public static WsdlProjectPro load( InputStream in, File path, WorkspaceImpl workspace ) throws IOException
	{
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware( true );
			root = factory.newDocumentBuilder().parse( in ).getDocumentElement();
		}
		catch( Exception e )
		{
			throw new IOException( "Cannot read project " + path + ": " + e.getMessage(), e );
		}
		if( !"project".equals( root.getTagName() ) )
			throw new IOException( path + " is not a project file (root element is not <project>)" );

		WsdlProjectPro project = new WsdlProjectPro( workspace, root.getAttribute( "id" ), root.getAttribute( "name" ) );
		project.setDescription( root.getAttribute( "description" ) );
		project.setPath( path );
		for( Element e : children( root, "environment" ) )
		{
			EnvironmentImpl environment = project.addNewEnvironment( e.getAttribute( "name" ) );
			for( Element value : children( e, "value" ) )
				environment.setValue( value.getAttribute( "name" ), value.getTextContent() );
			if( Boolean.parseBoolean( e.getAttribute( "active" ) ) )
				project.setActiveEnvironment( environment );
		}
		for( Element e : children( root, "interface" ) )
			readInterface( project, e );
		for( Element e : children( root, "testSuite" ) )
		{
			WsdlTestSuite suite = project.addTestSuite( new WsdlTestSuite( project, e.getAttribute( "id" ), e
					.getAttribute( "name" ) ) );
			for( Element c : children( e, "testCase" ) )
				readTestCase( suite, c );
		}
		for( Element e : children( root, "mockService" ) )
			project.addMockService( new WsdlMockService( project, e.getAttribute( "id" ), e.getAttribute( "name" ) ) );
		List<Element> engineProjects = new ArrayList<>();
		for( Element e : children( root, "loadTest" ) )
		{
			String engineId = e.getAttribute( "engineProjectId" );
			for( Element engine : children( e, "engineProject" ) )
			{
				engineProjects.add( engine );
				if( engineId.isEmpty() )
					engineId = engine.getAttribute( "id" );
			}
			LoadUITestPro loadTest = new LoadUITestPro( project, e.getAttribute( "id" ), e.getAttribute( "name" ),
					new LoadUITestConfig( engineId.isEmpty() ? WsdlProject.newId() : engineId ) );
			for( Element s : children( e, "scenario" ) )
				loadTest.addScenarioModelItem( s.getAttribute( "id" ), s.getAttribute( "name" ) );
			project.addLoadUITest( loadTest );
		}
		workspace.addProject( project );
		// test cases referenced by the engine projects are resolved through the workspace, so this comes last
		for( Element engine : engineProjects )
		{
			try
			{
				ProjectStore.load( engine );
			}
			catch( RuntimeException ex )
			{
				log.error( "Cannot load engine project " + engine.getAttribute( "id" ) + " of " + path, ex );
			}
		}
		return project;
	}

	private static void readInterface( WsdlProject project, Element e )
	{
		if( "rest".equals( e.getAttribute( "type" ) ) )
		{
			RestService service = project.addInterface( new RestService( project, e.getAttribute( "id" ), e
					.getAttribute( "name" ) ) );
			for( Element o : children( e, "operation" ) )
			{
				RestResource resource = service.addResource( new RestResource( service, o.getAttribute( "id" ), o
						.getAttribute( "name" ), o.getAttribute( "path" ) ) );
				for( Element r : children( o, "request" ) )
					readRequest( resource.addRequest( new RestRequest( resource, r.getAttribute( "id" ), r
							.getAttribute( "name" ) ) ), r );
			}
		}
		else
		{
			WsdlInterface iface = project.addInterface( new WsdlInterface( project, e.getAttribute( "id" ), e
					.getAttribute( "name" ) ) );
			for( Element o : children( e, "operation" ) )
			{
				WsdlOperation operation = iface.addOperation( new WsdlOperation( iface, o.getAttribute( "id" ), o
						.getAttribute( "name" ) ) );
				for( Element r : children( o, "request" ) )
					readRequest( operation.addRequest( new WsdlRequest( operation, r.getAttribute( "id" ), r
							.getAttribute( "name" ) ) ), r );
			}
		}
	}

	private static void readRequest( AbstractHttpRequest request, Element r )
	{
		request.setEndpoint( text( r, "endpoint", "" ) );
		request.setMethod( text( r, "method", request.getMethod() ) );
		request.setRequestContent( text( r, "body", "" ) );
	}

	private static void readTestCase( WsdlTestSuite suite, Element e )
	{
		WsdlTestCase testCase = suite.addTestCase( new WsdlTestCase( suite, e.getAttribute( "id" ), e
				.getAttribute( "name" ) ) );
		for( Element s : children( e, "testStep" ) )
		{
			TestStepConfig config = new TestStepConfig( s.getAttribute( "type" ), s.getAttribute( "name" ) );
			config.setId( s.getAttribute( "id" ) );
			for( Element setting : children( s, null ) )
				config.set( setting.getTagName(), setting.getTextContent() );
			testCase.insertTestStep( config, -1 );
		}
		for( Element s : children( e, "securityTest" ) )
		{
			SecurityTest securityTest = testCase.addSecurityTest( new ProSecurityTest( testCase,
					s.getAttribute( "id" ), s.getAttribute( "name" ) ) );
			for( Element scanElement : children( s, "scan" ) )
			{
				WsdlTestStep step = null;
				for( TestStep candidate : testCase.getTestStepList() )
				{
					if( candidate.getId().equals( scanElement.getAttribute( "stepId" ) ) )
						step = ( WsdlTestStep )candidate;
				}
				AbstractSecurityScanWithProperties scan = step == null ? null : securityTest.addSecurityScan(
						scanElement.getAttribute( "type" ), step );
				for( Element p : scan == null ? new ArrayList<Element>() : children( scanElement, "parameter" ) )
					scan.getParameterHolder().addParameter( p.getAttribute( "label" ), p.getAttribute( "name" ), p
							.getAttribute( "path" ) );
			}
		}
	}

	/** Writes the project, each load test's engine project included (ProjectStore.save). */
	public static void save( WsdlProject project, File file ) throws IOException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = element( doc, "project", "id", project.getId(), "name", project.getName(), "description",
					project.getDescription() );
			doc.appendChild( root );
			if( project instanceof WsdlProjectPro )
			{
				WsdlProjectPro pro = ( WsdlProjectPro )project;
				for( EnvironmentImpl environment : pro.getEnvironmentList() )
				{
					Element e = add( root, "environment", "name", environment.getName(), "active", String
							.valueOf( environment == pro.getActiveEnvironment() ) );
					for( Map.Entry<String, String> value : environment.getValues().entrySet() )
						addText( e, "value", value.getValue() ).setAttribute( "name", value.getKey() );
				}
			}
			for( Interface<?> iface : project.getInterfaceList() )
			{
				Element i = add( root, "interface", "type", iface instanceof AbstractRestService ? "rest" : "wsdl", "id",
						iface.getId(), "name", iface.getName() );
				for( Operation operation : iface.getOperationList() )
				{
					Element o = add( i, "operation", "id", operation.getId(), "name", operation.getName() );
					if( operation instanceof RestResource )
						o.setAttribute( "path", ( ( RestResource )operation ).getPath() );
					for( Request request : operation.getRequestList() )
					{
						Element r = add( o, "request", "id", request.getId(), "name", request.getName() );
						addText( r, "endpoint", request.getEndpoint() );
						addText( r, "method", request.getMethod() );
						addText( r, "body", request.getRequestContent() );
					}
				}
			}
			for( WsdlTestSuite suite : project.getTestSuiteList() )
			{
				Element s = add( root, "testSuite", "id", suite.getId(), "name", suite.getName() );
				for( WsdlTestCase testCase : suite.getTestCaseList() )
					writeTestCase( s, testCase );
			}
			for( AbstractMockService mockService : project.getMockServiceList() )
				add( root, "mockService", "id", mockService.getId(), "name", mockService.getName() );
			for( LoadTestModelItem loadTest : project.getLoadUITestList() )
			{
				String engineId = loadTest.getConfig().getLoaduiProject().getId();
				Element l = add( root, "loadTest", "id", loadTest.getId(), "name", loadTest.getName(), "engineProjectId",
						engineId );
				for( LoadTestScenarioModelItem scenario : loadTest.getScenarioList() )
					add( l, "scenario", "id", scenario.getId(), "name", scenario.getName() );
				ProjectStore.save( engineId, l );
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
			transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "2" );
			transformer.transform( new DOMSource( doc ), new StreamResult( file ) );
		}
		catch( Exception e )
		{
			throw new IOException( "Cannot write project file " + file + ": " + e.getMessage(), e );
		}
	}

	private static void writeTestCase( Element parent, WsdlTestCase testCase )
	{
		Element c = add( parent, "testCase", "id", testCase.getId(), "name", testCase.getName() );
		for( TestStep step : testCase.getTestStepList() )
		{
			TestStepConfig config = ( ( WsdlTestStep )step ).getConfig();
			Element s = add( c, "testStep", "type", config.getType(), "id", config.getId(), "name", config.getName() );
			for( Map.Entry<String, String> setting : config.getSettings().entrySet() )
				addText( s, setting.getKey(), setting.getValue() );
		}
		for( SecurityTest securityTest : testCase.getSecurityTestList() )
		{
			Element t = add( c, "securityTest", "id", securityTest.getId(), "name", securityTest.getName() );
			for( AbstractSecurityScanWithProperties scan : securityTest.getSecurityScanList() )
			{
				Element s = add( t, "scan", "type", scan.getType(), "stepId", scan.getTestStep().getId() );
				for( SecurityParametersTableModel.Parameter p : scan.getParameterHolder().getParameters() )
					add( s, "parameter", "label", p.label, "name", p.name, "path", p.path );
			}
		}
	}

	/** Direct child elements with the tag (any tag for null). */
	private static List<Element> children( Element parent, String tag )
	{
		List<Element> result = new ArrayList<>();
		for( Node n = parent.getFirstChild(); n != null; n = n.getNextSibling() )
		{
			if( n instanceof Element && ( tag == null || tag.equals( ( ( Element )n ).getTagName() ) ) )
				result.add( ( Element )n );
		}
		return result;
	}

	private static String text( Element parent, String tag, String defaultValue )
	{
		List<Element> list = children( parent, tag );
		return list.isEmpty() ? defaultValue : list.get( 0 ).getTextContent();
	}

	private static Element element( Document doc, String tag, String... attributes )
	{
		Element e = doc.createElement( tag );
		for( int i = 0; i < attributes.length; i += 2 )
			e.setAttribute( attributes[i], attributes[i + 1] == null ? "" : attributes[i + 1] );
		return e;
	}

	private static Element add( Element parent, String tag, String... attributes )
	{
		Element e = element( parent.getOwnerDocument(), tag, attributes );
		parent.appendChild( e );
		return e;
	}

	/** Markup-like values go in a CDATA section, which keeps them readable. */
	private static Element addText( Element parent, String tag, String value )
	{
		Element e = add( parent, tag );
		String text = value == null ? "" : value;
		Document doc = parent.getOwnerDocument();
		if( !text.isEmpty() )
			e.appendChild( text.contains( "<" ) && !text.contains( "]]>" ) ? doc.createCDATASection( text ) : doc
					.createTextNode( text ) );
		return e;
	}
}
