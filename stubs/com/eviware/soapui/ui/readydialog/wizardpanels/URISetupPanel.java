/* Stand-in for the platform wizard's endpoint step: takes an http(s) URI and makes a project with a REST service, resource and GET request for it. */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public class URISetupPanel extends WizardStepPanel
{
	/** Context key of the imported interfaces (a Collection of Interface), read by the next step. */
	public static final String IMPORTED_APIS = "__IMPORTED_APIS";

	private final ModuleType moduleType;
	private JTextField uriField;
	private WsdlProject createdProject;

	public URISetupPanel( ModuleType moduleType )
	{
		this.moduleType = moduleType;
		setLayout( GlobalStyles.growFillLayout() );
		doBuild();
	}

	@Override
	public String getStepName()
	{
		return "Enter endpoint";
	}

	@Override
	protected Component build()
	{
		JPanel panel = new JPanel( new MigLayout( "wrap, fillx", "16[grow,fill]16", "8[]16[]8[]" ) );
		panel.add( createHeaderLabel( "Enter the URI of the REST endpoint to test" ) );
		uriField = new JTextField();
		uriField.setName( "URI" );
		uriField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				setReadyToProceed( parse( uriField.getText() ) != null );
			}
		} );
		panel.add( uriField );
		panel.add( new JLabel( "For example http://localhost:8080/api/items?id=1" ) );
		setReadyToProceed( false );
		return panel;
	}

	public JTextField getUriField()
	{
		return uriField;
	}

	/**
	 * An absolute http(s) URI with a host, else null.
	 */
	static URI parse( String text )
	{
		try
		{
			URI uri = new URI( text.trim() );
			String scheme = uri.getScheme();
			return ( "http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme ) ) && uri.getHost() != null ? uri
					: null;
		}
		catch( Exception e )
		{
			return null;
		}
	}

	/**
	 * Makes the project (replacing one made by an earlier pass) and publishes its REST service.
	 */
	@Override
	public boolean proceed()
	{
		URI uri = parse( uriField.getText() );
		if( uri == null )
		{
			UISupport.showErrorMessage( "Not an http(s) URI: " + uriField.getText() );
			return false;
		}
		WorkspaceImpl workspace = ApplicationEnvironment.getWorkspace();
		if( createdProject != null )
			workspace.removeProject( createdProject );
		createdProject = workspace.createProject( uri.getHost() );
		String host = uri.getScheme() + "://" + uri.getRawAuthority();
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		RestService service = createdProject.addNewRestService( host );
		RestResource resource = service.addNewResource( path, path );
		RestRequest request = resource.addNewRequest( "Request 1" );
		request.setMethod( "GET" );
		request.setEndpoint( uri.toString() );
		List<Interface<?>> apis = new ArrayList<>();
		apis.add( service );
		getContext().put( IMPORTED_APIS, apis );
		return true;
	}
}
