/* Stand-in for the host workbench's virtual (mock) service: serves requests with the responses set per operation. */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.MockRunListenerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractMockService extends AbstractWsdlModelItem implements MockService
{
	private final List<MockRunListenerAdapter> listeners = new CopyOnWriteArrayList<>();
	private final List<MockResult> results = new CopyOnWriteArrayList<>();
	private final Map<String, String> responses = new ConcurrentHashMap<>();
	private final Map<String, GroovyEditorModel> scripts = new ConcurrentHashMap<>();

	protected AbstractMockService( WsdlProject project, String id, String name )
	{
		super( project, id, name );
	}

	public WsdlProject getProject()
	{
		return ( WsdlProject )getParent();
	}

	public void addMockRunListener( MockRunListenerAdapter listener )
	{
		if( listener != null )
			listeners.add( listener );
	}

	/** Accepts null. */
	public void removeMockRunListener( MockRunListenerAdapter listener )
	{
		listeners.remove( listener );
	}

	public void setResponse( String operationName, String responseContent )
	{
		responses.put( operationName, responseContent );
	}

	/** Serves one request: answers with the operation's response ("" if none), logs it, tells the listeners. */
	public WsdlMockResult dispatchRequest( String operationName, String requestContent )
	{
		WsdlMockResult result = new WsdlMockResult( operationName, requestContent, responses.getOrDefault(
				operationName, "" ) );
		results.add( result );
		for( MockRunListenerAdapter listener : listeners )
			listener.onMockResult( result );
		return result;
	}

	/** The script of that name ("Start Script", "Stop Script", ...), created empty on first use. */
	public GroovyEditorModel getScriptModel( String name )
	{
		return scripts.computeIfAbsent( name, GroovyEditorModel::new );
	}

	public List<MockResult> getMockResults()
	{
		return new ArrayList<>( results );
	}
}
