/* Stand-in for the platform wizard's definition import step: reads a WSDL (XML) or OpenAPI/Swagger (JSON) definition from a
   file or URL into a new workspace project and publishes its interfaces under "__IMPORTED_APIS" for the next step. */
package com.welvitro.ready.ui;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.style.GlobalStyles;

import net.miginfocom.swing.MigLayout;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ImportDefinitionPanel extends WizardStepPanel
{
	public static final String IMPORTED_APIS = "__IMPORTED_APIS";
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

	private final ModuleType moduleType;
	private JTextField locationField;
	private WsdlProject createdProject;

	public ImportDefinitionPanel( ModuleType moduleType )
	{
		this.moduleType = moduleType;
		setLayout( GlobalStyles.growFillLayout() );
		doBuild();
	}

	@Override
	public String getStepName()
	{
		return "Import definition";
	}

	@Override
	protected Component build()
	{
		JPanel panel = new JPanel( new MigLayout( "wrap 2, fillx", "16[grow,fill]8[]16", "8[]16[]8[]" ) );
		panel.add( createHeaderLabel( "Enter the path or URL of a WSDL or OpenAPI (JSON) definition" ), "span 2" );
		locationField = new JTextField();
		locationField.setName( "DefinitionLocation" );
		locationField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				setReadyToProceed( !locationField.getText().trim().isEmpty() );
			}
		} );
		panel.add( locationField );
		JButton browse = new JButton( "Browse..." );
		browse.addActionListener( e -> {
			File file = UISupport.chooseFile( "Select definition", false );
			if( file != null )
				locationField.setText( file.getAbsolutePath() );
		} );
		panel.add( browse );
		panel.add( new JLabel( "For example /home/me/service.wsdl or http://localhost:8080/openapi.json" ), "span 2" );
		setReadyToProceed( false );
		return panel;
	}

	public JTextField getLocationField()
	{
		return locationField;
	}

	/** Imports into a new project (replacing one made by an earlier pass); on failure shows why and keeps the step. */
	@Override
	public boolean proceed()
	{
		String location = locationField.getText().trim();
		WorkspaceImpl workspace = ApplicationEnvironment.getWorkspace();
		if( createdProject != null )
			workspace.removeProject( createdProject );
		createdProject = null;
		try
		{
			String content = read( location ).trim();
			String name = location.replace( '\\', '/' ).replaceFirst( "[?#].*$", "" ).replaceFirst( "/+$", "" );
			name = name.substring( name.lastIndexOf( '/' ) + 1 ).replaceFirst( "\\.[^.]*$", "" );
			createdProject = workspace.createProject( name.isEmpty() ? location : name );
			List<Interface<?>> apis = content.startsWith( "<" ) ? importWsdl( createdProject, content ) : importOpenApi(
					createdProject, content );
			if( apis.isEmpty() )
				throw new IOException( "the definition holds no interface" );
			getContext().put( IMPORTED_APIS, apis );
			return true;
		}
		catch( Exception e )
		{
			if( createdProject != null )
				workspace.removeProject( createdProject );
			createdProject = null;
			UISupport.showErrorMessage( "Could not import " + location + ": " + e.getMessage() );
			return false;
		}
	}

	private static String read( String location ) throws IOException
	{
		if( location.matches( "(?i)(https?|file):.*" ) )
		{
			try( InputStream in = URI.create( location ).toURL().openStream() )
			{
				return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
			}
		}
		return Files.readString( new File( location ).toPath(), StandardCharsets.UTF_8 );
	}

	/** One interface per port type, one operation with a sample SOAP request per port-type operation. */
	private static List<Interface<?>> importWsdl( WsdlProject project, String content ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware( true );
		Element definitions = factory.newDocumentBuilder().parse( new InputSource( new StringReader( content ) ) )
				.getDocumentElement();
		if( !WSDL_NS.equals( definitions.getNamespaceURI() ) )
			throw new IOException( "not a WSDL 1.1 definition" );
		String targetNamespace = definitions.getAttribute( "targetNamespace" );
		String endpoint = "";
		NodeList ports = definitions.getElementsByTagNameNS( WSDL_NS, "port" );
		for( int i = 0; i < ports.getLength() && endpoint.isEmpty(); i++ )
		{
			NodeList children = ( ( Element )ports.item( i ) ).getElementsByTagNameNS( "*", "address" );
			if( children.getLength() > 0 )
				endpoint = ( ( Element )children.item( 0 ) ).getAttribute( "location" );
		}
		List<Interface<?>> result = new ArrayList<>();
		NodeList portTypes = definitions.getElementsByTagNameNS( WSDL_NS, "portType" );
		for( int i = 0; i < portTypes.getLength(); i++ )
		{
			Element portType = ( Element )portTypes.item( i );
			WsdlInterface iface = project.addNewWsdlInterface( portType.getAttribute( "name" ) );
			NodeList operations = portType.getElementsByTagNameNS( WSDL_NS, "operation" );
			for( int j = 0; j < operations.getLength(); j++ )
			{
				String operationName = ( ( Element )operations.item( j ) ).getAttribute( "name" );
				WsdlRequest request = iface.addNewOperation( operationName ).addNewRequest( "Request 1" );
				request.setMethod( "POST" );
				request.setEndpoint( endpoint );
				request.setRequestContent( "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\""
						+ targetNamespace + "\">\n<soapenv:Header/>\n<soapenv:Body>\n<ns:" + operationName
						+ "/>\n</soapenv:Body>\n</soapenv:Envelope>" );
			}
			result.add( iface );
		}
		return result;
	}

	/** One REST service with a resource and request per path (the first of get, post, put, delete, patch that the path has, else GET). */
	private static List<Interface<?>> importOpenApi( WsdlProject project, String content ) throws IOException
	{
		if( !content.startsWith( "{" ) )
			throw new IOException( "only WSDL (XML) and OpenAPI/Swagger (JSON) definitions can be imported" );
		JSONObject root = JSONObject.fromObject( content );
		String base;
		JSONArray servers = root.optJSONArray( "servers" );
		if( servers != null && !servers.isEmpty() )
			base = servers.getJSONObject( 0 ).optString( "url", "" );
		else
		{
			JSONArray schemes = root.optJSONArray( "schemes" );
			base = ( schemes != null && !schemes.isEmpty() ? schemes.getString( 0 ) : "http" ) + "://" + root.optString( "host", "localhost" )
					+ root.optString( "basePath", "" );
		}
		base = base.replaceFirst( "/+$", "" );
		JSONObject paths = root.optJSONObject( "paths" );
		if( paths == null || paths.isNullObject() )
			throw new IOException( "no paths in the definition" );
		RestService service = project.addNewRestService( base.isEmpty() ? project.getName() : base );
		for( Iterator<?> it = paths.keys(); it.hasNext(); )
		{
			String path = String.valueOf( it.next() );
			JSONObject methods = paths.optJSONObject( path );
			String method = "GET";
			for( String candidate : new String[] { "get", "post", "put", "delete", "patch" } )
			{
				if( methods != null && methods.has( candidate ) )
				{
					method = candidate.toUpperCase();
					break;
				}
			}
			RestRequest request = service.addNewResource( path, path ).addNewRequest( "Request 1" );
			request.setMethod( method );
			request.setEndpoint( base + path );
		}
		List<Interface<?>> result = new ArrayList<>();
		result.add( service );
		return result;
	}
}
