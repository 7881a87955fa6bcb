/* Stand-in for the load engine's project store: engine projects in memory by id, saved and loaded as plain XML. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionCreationWrapper;
import com.eviware.loadui.api.assertion.AssertionItem;
import com.eviware.loadui.api.model.AgentItem;
import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.api.statistics.StatisticHolder;
import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.api.terminal.Connection;
import com.eviware.loadui.pro.api.monitoring.Monitor;
import com.eviware.loadui.pro.api.monitoring.MonitorDescriptorRegistry;
import com.eviware.loadui.pro.api.monitoring.ServerAddon;
import com.eviware.loadui.pro.api.monitoring.ServerItem;
import com.eviware.loadui.pro.impl.monitoring.ServerAddonImpl;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.loadui.util.statistics.StatisticItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One {@code <engineProject id label remoteMode loadDistributionType>} element holding, in order:
 * {@code <property name type value|testCaseId>} (project properties); {@code <scene id label
 * remoteMode loadShare>} with {@code <limit name value>}, {@code <component id type label>} (with its
 * properties) and {@code <connection from fromTerminal to toTerminal>} (component ids and terminal
 * names); {@code <agent id label url>} with {@code <assigned scene>}; {@code <server id label host>}
 * with {@code <monitor id descriptor name>} (with its properties); {@code <chartGroup label type>}
 * with {@code <item holder variable statistic source>}; {@code <assertion canvas holder variable
 * statistic source min max label active>}. A test case is saved by its workbench id and looked up
 * in the workspace when first read.
 */
public final class ProjectStore
{
	private static final Map<String, ProjectItemImpl> PROJECTS = new ConcurrentHashMap<>();
	private static final MonitorDescriptorRegistry DESCRIPTORS = new MonitorDescriptorRegistry();

	private ProjectStore()
	{
	}

	public static ProjectItem getOrCreate( String id )
	{
		return PROJECTS.computeIfAbsent( id, key -> new ProjectItemImpl( key, key ) );
	}

	/** Null for an unknown id. */
	public static ProjectItem get( String id )
	{
		return PROJECTS.get( id );
	}

	public static void remove( String id )
	{
		PROJECTS.remove( id );
	}

	/** Appends one engineProject element to the parent; nothing for an unknown id. */
	public static void save( String id, Element parent )
	{
		ProjectItemImpl project = PROJECTS.get( id );
		if( project == null )
			return;
		Element root = add( parent, "engineProject", "id", id, "label", project.getLabel(), "remoteMode",
				project.getRemoteMode().name(), "loadDistributionType", project.getLoadDistributionType().name() );
		for( PropertyImpl<?> property : project.getProperties() )
			saveProperty( root, property );
		for( SceneItemImpl scene : project.getChildren() )
		{
			Element sceneElement = add( root, "scene", "id", scene.getId(), "label", scene.getLabel(), "remoteMode",
					scene.getRemoteMode().name(), "loadShare", String.valueOf( scene.getLoadShare() ) );
			for( Map.Entry<String, Long> limit : scene.getLimits().entrySet() )
				add( sceneElement, "limit", "name", limit.getKey(), "value", String.valueOf( limit.getValue() ) );
			for( ComponentItemImpl component : scene.getComponents() )
			{
				Element componentElement = add( sceneElement, "component", "id", component.getId(), "type",
						component.getType(), "label", component.getLabel() );
				for( PropertyImpl<?> property : component.getProperties() )
					saveProperty( componentElement, property );
			}
			for( Connection connection : scene.getConnections() )
				add( sceneElement, "connection", "from", connection.getOutputTerminal().getTerminalHolder().getId(),
						"fromTerminal", connection.getOutputTerminal().getName(), "to",
						connection.getInputTerminal().getTerminalHolder().getId(), "toTerminal",
						connection.getInputTerminal().getName() );
		}
		for( AgentItem agent : project.getLoadUIAgentList() )
		{
			Element agentElement = add( root, "agent", "id", agent.getId(), "label", agent.getLabel(), "url",
					agent.getUrl() );
			for( SceneItem scene : project.getChildren() )
				if( project.getAgentsAssignedTo( scene ).contains( agent ) )
					add( agentElement, "assigned", "scene", scene.getId() );
		}
		for( ServerItem server : project.getAddon( ServerAddon.class ).getServers() )
		{
			Element serverElement = add( root, "server", "id", server.getId(), "label", server.getLabel(), "host",
					server.getHost() );
			for( Monitor monitor : server.getMonitors() )
			{
				Element monitorElement = add( serverElement, "monitor", "id", monitor.getId(), "descriptor",
						monitor.getDescriptor().getId(), "name", monitor.getName() );
				for( Object property : monitor.getProperties() )
					saveProperty( monitorElement, ( PropertyImpl<?> )property );
			}
		}
		for( ChartGroup group : project.getStatisticsPage().getChildren() )
		{
			Element groupElement = add( root, "chartGroup", "label", group.getLabel(), "type", group.getGroupType() );
			for( StatisticItem item : group.getItems() )
				add( groupElement, "item", "holder", item.getStatisticHolder().getId(), "variable",
						item.getVariableName(), "statistic", item.getStatisticName(), "source", item.getSourceName() );
		}
		List<CanvasItemImpl> canvases = new ArrayList<>( project.getChildren() );
		canvases.add( 0, project );
		for( CanvasItemImpl canvas : canvases )
		{
			for( AssertionItem assertion : canvas.getAddon( AssertionAddon.class ).getAssertions() )
			{
				AssertionCreationWrapper definition = assertion.getDefinition();
				add( root, "assertion", "canvas", canvas.getId(), "holder", definition.getHolder().getId(), "variable",
						definition.getVariableName(), "statistic", definition.getStatisticName(), "source",
						definition.getSource(), "min", String.valueOf( definition.getMin() ), "max",
						String.valueOf( definition.getMax() ), "label", definition.getLabel(), "active",
						String.valueOf( assertion.isActive() ) );
			}
		}
	}

	/** Recreates the project of an engineProject element in memory (replacing one with its id). */
	public static ProjectItem load( Element engineProjectElement )
	{
		return load( engineProjectElement, null );
	}

	/** A copy of a stored project under a new id, with new ids for everything in it; null for an unknown id. */
	public static ProjectItem copy( String sourceId, String newId )
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element holder = document.createElement( "copy" );
			save( sourceId, holder );
			return holder.getFirstChild() == null ? null : load( ( Element )holder.getFirstChild(), newId );
		}
		catch( ParserConfigurationException e )
		{
			throw new IllegalStateException( e );
		}
	}

	private static ProjectItem load( Element root, String newProjectId )
	{
		Map<String, String> newIds = new HashMap<>();
		Function<String, String> mapId = old -> newProjectId == null ? old
				: newIds.computeIfAbsent( old, key -> ProjectItemImpl.newId() );
		String projectId = newProjectId == null ? root.getAttribute( "id" ) : newProjectId;
		newIds.put( root.getAttribute( "id" ), projectId );
		ProjectItemImpl project = new ProjectItemImpl( projectId, root.getAttribute( "label" ) );
		project.setRemoteMode( SceneItem.RemoteMode.valueOf( root.getAttribute( "remoteMode" ) ) );
		project.setLoadDistributionType( LoadDistributionType.valueOf( root.getAttribute( "loadDistributionType" ) ) );
		for( Element element : children( root, "property" ) )
			project.setProperty( element.getAttribute( "name" ), readValue( element ) );
		for( Element sceneElement : children( root, "scene" ) )
		{
			SceneItemImpl scene = project.addScene( new SceneItemImpl( project, mapId.apply( sceneElement.getAttribute( "id" ) ),
					sceneElement.getAttribute( "label" ) ) );
			scene.setRemoteMode( SceneItem.RemoteMode.valueOf( sceneElement.getAttribute( "remoteMode" ) ) );
			if( sceneElement.hasAttribute( "loadShare" ) )
				scene.setLoadShare( Long.parseLong( sceneElement.getAttribute( "loadShare" ) ) );
			for( Element limit : children( sceneElement, "limit" ) )
				scene.setLimit( limit.getAttribute( "name" ), Long.parseLong( limit.getAttribute( "value" ) ) );
			for( Element componentElement : children( sceneElement, "component" ) )
			{
				ComponentItemImpl component = new ComponentItemImpl( scene, mapId.apply( componentElement.getAttribute( "id" ) ),
						LoadUIComponents.fromName( componentElement.getAttribute( "type" ) ),
						componentElement.getAttribute( "label" ) );
				scene.addComponent( component );
				for( Element element : children( componentElement, "property" ) )
					loadProperty( element, name -> component.createProperty( name, typeOf( element ) ) );
			}
			for( Element element : children( sceneElement, "connection" ) )
				scene.addConnection( new ConnectionImpl(
						scene.getComponentById( mapId.apply( element.getAttribute( "from" ) ) )
								.getTerminalByName( element.getAttribute( "fromTerminal" ) ),
						scene.getComponentById( mapId.apply( element.getAttribute( "to" ) ) )
								.getTerminalByName( element.getAttribute( "toTerminal" ) ) ) );
		}
		for( Element agentElement : children( root, "agent" ) )
		{
			AgentItem agent = project.addAgent( new AgentItemImpl( project, mapId.apply( agentElement.getAttribute( "id" ) ),
					agentElement.getAttribute( "label" ), agentElement.getAttribute( "url" ) ) );
			for( Element assigned : children( agentElement, "assigned" ) )
				project.assignScene( ( SceneItem )find( project, mapId.apply( assigned.getAttribute( "scene" ) ) ), agent );
		}
		ServerAddonImpl servers = ( ServerAddonImpl )project.getAddon( ServerAddon.class );
		for( Element serverElement : children( root, "server" ) )
		{
			ServerAddonImpl.ServerItemImpl server = servers.addServer( mapId.apply( serverElement.getAttribute( "id" ) ),
					serverElement.getAttribute( "label" ), serverElement.getAttribute( "host" ) );
			for( Element monitorElement : children( serverElement, "monitor" ) )
			{
				Monitor monitor = server.addMonitor( mapId.apply( monitorElement.getAttribute( "id" ) ),
						DESCRIPTORS.getDescriptor( monitorElement.getAttribute( "descriptor" ) ),
						monitorElement.getAttribute( "name" ) );
				for( Element element : children( monitorElement, "property" ) )
					loadProperty( element, monitor::getProperty );
			}
		}
		for( Element groupElement : children( root, "chartGroup" ) )
		{
			List<StatisticItem> items = new ArrayList<>();
			for( Element item : children( groupElement, "item" ) )
				items.add( new StatisticItem( item.getAttribute( "variable" ), item.getAttribute( "statistic" ),
						item.getAttribute( "source" ), find( project, mapId.apply( item.getAttribute( "holder" ) ) ) ) );
			project.getStatisticsPage().createChartGroup( groupElement.getAttribute( "label" ),
					groupElement.getAttribute( "type" ) ).setItems( items );
		}
		for( Element element : children( root, "assertion" ) )
		{
			CanvasItem canvas = ( CanvasItem )find( project, mapId.apply( element.getAttribute( "canvas" ) ) );
			canvas.getAddon( AssertionAddon.class ).createAssertionFromWrapper( new AssertionCreationWrapper( canvas,
					find( project, mapId.apply( element.getAttribute( "holder" ) ) ), element.getAttribute( "variable" ),
					element.getAttribute( "statistic" ), element.getAttribute( "source" ),
					Double.parseDouble( element.getAttribute( "min" ) ), Double.parseDouble( element.getAttribute( "max" ) ),
					element.getAttribute( "label" ) ), Boolean.parseBoolean( element.getAttribute( "active" ) ) );
		}
		PROJECTS.put( projectId, project );
		return project;
	}

	/** The project, a scene, a component or a monitor with that id; null when none has it. */
	private static StatisticHolder find( ProjectItemImpl project, String id )
	{
		if( project.getId().equals( id ) )
			return project;
		for( SceneItemImpl scene : project.getChildren() )
		{
			if( scene.getId().equals( id ) )
				return scene;
			if( scene.getComponentById( id ) != null )
				return scene.getComponentById( id );
		}
		for( ServerItem server : project.getAddon( ServerAddon.class ).getServers() )
			for( Monitor monitor : server.getMonitors() )
				if( monitor.getId().equals( id ) )
					return monitor;
		return null;
	}

	private static void saveProperty( Element parent, PropertyImpl<?> property )
	{
		Object value = property.getValue();
		Element element = add( parent, "property", "name", property.getKey(), "type", property.getType().getName() );
		if( value instanceof WsdlTestCase )
			element.setAttribute( "testCaseId", ( ( WsdlTestCase )value ).getId() );
		else if( value != null )
			element.setAttribute( "value", value instanceof Enum ? ( ( Enum<?> )value ).name() : value.toString() );
	}

	private static void loadProperty( Element element, Function<String, ?> propertyByName )
	{
		PropertyImpl<?> property = ( PropertyImpl<?> )propertyByName.apply( element.getAttribute( "name" ) );
		if( property == null )
			return;
		final String testCaseId = element.getAttribute( "testCaseId" );
		if( !testCaseId.isEmpty() )
			property.setResolver( () -> ApplicationEnvironment.getWorkspace().findTestCaseById( testCaseId ) );
		else
			property.setValue( readValue( element ) );
	}

	private static Object readValue( Element element )
	{
		return element.hasAttribute( "value" ) ? PropertyImpl.convert( element.getAttribute( "value" ), typeOf( element ) )
				: null;
	}

	private static Class<?> typeOf( Element element )
	{
		try
		{
			return Class.forName( element.getAttribute( "type" ), false, ProjectStore.class.getClassLoader() );
		}
		catch( ClassNotFoundException e )
		{
			return String.class;
		}
	}

	private static Element add( Element parent, String name, String... attributes )
	{
		Element element = parent.getOwnerDocument().createElement( name );
		for( int i = 0; i < attributes.length; i += 2 )
			if( attributes[i + 1] != null )
				element.setAttribute( attributes[i], attributes[i + 1] );
		parent.appendChild( element );
		return element;
	}

	private static List<Element> children( Element parent, String name )
	{
		List<Element> elements = new ArrayList<>();
		for( Node node = parent.getFirstChild(); node != null; node = node.getNextSibling() )
			if( node instanceof Element && node.getNodeName().equals( name ) )
				elements.add( ( Element )node );
		return elements;
	}
}
