/*
 * Panel listing a load test's agents from a JList model that refresh rebuilds. Toolbar actions
 * never change the facade directly: they post commands on the bus, and the list only changes when
 * agent notifications for this project come back and trigger a refresh on the event thread. The
 * constructor registers the panel with the bus and release unregisters it. Edit, scenarios and
 * delete are enabled only while a local agent is selected.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.events.command.agents.AgentDeleteCommand;
import com.eviware.loadui.api.events.command.agents.AgentPropertyChangeCommand;
import com.eviware.loadui.api.events.command.agents.AgentRegisterScenarioCommand;
import com.eviware.loadui.api.events.command.agents.AgentUnregisterScenarioCommand;
import com.eviware.loadui.api.events.notify.agents.AgentChangedNotification;
import com.eviware.loadui.api.events.notify.agents.AgentCreatedNotification;
import com.eviware.loadui.api.events.notify.agents.AgentDeletedNotification;
import com.eviware.loadui.impl.discovery.AgentDiscoveryImpl;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadAgent;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.LoadCloudAgent;
import com.welvitro.load.facade.agent.LoadLocalAgent;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.utils.EditNameDialog;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The agents of a load test (local and cloud) with the scenarios each runs. Buttons add an agent
 * (AddAgentDialog), edit the selected agent's name and host, assign it to scenarios and delete it.
 * The list follows the agent notifications of this test.
 */
public class LoadUIAgentList extends JPanel implements Releasable
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIAgentList.class );

	private final LoadTestFacade loadTestFacade;
	/**
	 * The global bus, taken statically rather than injected; AddAgentDialog receives this same
	 * bus.
	 */
	private final ReadyApiEventBus eventBus = EventBus.getEventBus();
	private final DefaultListModel<LoadAgent> listModel = new DefaultListModel<>();
	private final JList<LoadAgent> agentList = new JList<>( listModel );
	private final JButton editButton;
	private final JButton scenariosButton;
	private final JButton deleteButton;

	public LoadUIAgentList( LoadUITestUtils loadUITestUtils, LoadUIViewFactory viewFactory,
			LoadTestFacade loadTestFacade, ScheduledExecutorService scheduledExecutorService )
	{
		super( new BorderLayout() );
		this.loadTestFacade = loadTestFacade;

		JPanel toolbar = new JPanel( new MigLayout( "ins 4, gap 4" ) );
		toolbar.add( new JLabel( messages.get( "LoadUIAgentList.Title" ) ), "gapright 12" );
		JButton addButton = createButton( "LoadUIAgentList.AddAgent" );
		addButton.addActionListener( e -> addAgent() );
		toolbar.add( addButton );
		editButton = createButton( "LoadUIAgentList.Edit" );
		editButton.addActionListener( e -> editAgent() );
		toolbar.add( editButton );
		scenariosButton = createButton( "LoadUIAgentList.Scenarios" );
		scenariosButton.addActionListener( e -> showScenariosMenu() );
		toolbar.add( scenariosButton );
		deleteButton = createButton( "LoadUIAgentList.Delete" );
		deleteButton.addActionListener( e -> deleteAgent() );
		toolbar.add( deleteButton );
		add( toolbar, BorderLayout.NORTH );

		agentList.setName( "AgentList" );
		// Shows four rows before the scroll pane starts scrolling.
		agentList.setVisibleRowCount( 4 );
		agentList.setCellRenderer( new AgentRenderer() );
		agentList.addListSelectionListener( e -> updateButtons() );
		add( new JScrollPane( agentList ), BorderLayout.CENTER );

		// Fills the list once, then registers for the notifications that keep it current.
		refresh();
		eventBus.register( this );
	}

	@Override
	public void release()
	{
		// Stops the handlers below from refreshing this panel once it is released.
		eventBus.unregister( this );
	}

	private static JButton createButton( String key )
	{
		JButton button = new FlatButton( messages.get( key ) );
		// The message key becomes the button name, so the name stays the same whatever the
		// translation.
		button.setName( key );
		return button;
	}

	/**
	 * Reloads the local and then the cloud agents of the facade, keeping the selection.
	 */
	public void refresh()
	{
		// The selection is remembered before the model is cleared and restored by id, not object
		// identity, so it survives even if the facade returns new agent objects.
		LoadAgent selected = agentList.getSelectedValue();
		listModel.clear();
		// Copied before the cloud agents are appended, so the facade's own list is left untouched;
		// local agents always come first.
		List<LoadAgent> agents = new ArrayList<>( loadTestFacade.getAgents() );
		agents.addAll( loadTestFacade.getCloudAgents().getAgentList() );
		for( LoadAgent agent : agents )
		{
			listModel.addElement( agent );
			if( selected != null && agent.getId().equals( selected.getId() ) )
			{
				// If the remembered agent is now the third element, index 2 is selected. An agent
				// that no longer exists simply leaves nothing selected.
				agentList.setSelectedIndex( listModel.size() - 1 );
			}
		}
		// Called directly as well, so the buttons match the rebuilt list even when no selection
		// event fires.
		updateButtons();
	}

	private void updateButtons()
	{
		LoadAgent selected = agentList.getSelectedValue();
		// A null selection fails instanceof, so all three buttons are disabled when nothing is
		// selected.
		editButton.setEnabled( selected instanceof LoadLocalAgent );
		// assignments are kept by the engine for local agents only
		scenariosButton.setEnabled( selected instanceof LoadLocalAgent );
		deleteButton.setEnabled( selected instanceof LoadLocalAgent );
	}

	private void addAgent()
	{
		// A fresh discovery object for each dialog.
		new AddAgentDialog( loadTestFacade, eventBus, new AgentDiscoveryImpl() ).setVisible( true );
	}

	/** Name and host of the selected local agent; only changed values are posted. */
	private void editAgent()
	{
		LoadAgent selected = agentList.getSelectedValue();
		if( !( selected instanceof LoadLocalAgent ) )
		{
			return;
		}
		LoadLocalAgent agent = ( LoadLocalAgent )selected;
		// The callback posts one command for each field that changed and returns true.
		new EditNameDialog( messages.get( "LoadUIAgentList.Edit.Title" ), agent.getName(), agent.getHost(), null, (
				name, host ) -> {
			// The agent's name travels under the property key "label".
			changeProperty( agent, "label", agent.getName(), name );
			changeProperty( agent, "host", agent.getHost(), host );
			return true;
		} ).setVisible( true );
	}

	private void changeProperty( LoadAgent agent, String property, String oldValue, String newValue )
	{
		// Only changed values are posted: renaming the host from "a" to "b" while keeping the name
		// posts a single host command.
		if( !newValue.equals( oldValue ) )
		{
			// The list does not change here; it refreshes only when the matching
			// AgentChangedNotification comes back.
			eventBus.post( new AgentPropertyChangeCommand( loadTestFacade.getProjectId(), agent, property, newValue ) );
		}
	}

	/**
	 * One check box per scenario, checked while the selected agent runs it; a click assigns or
	 * unassigns.
	 */
	private void showScenariosMenu()
	{
		final LoadAgent agent = agentList.getSelectedValue();
		if( agent == null )
		{
			return;
		}
		// Checked before the menu is built, so an empty popup is never shown.
		if( loadTestFacade.getScenarios().isEmpty() )
		{
			UISupport.showErrorMessage( messages.get( "LoadUIAgentList.NoScenarios" ) );
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		for( final LoadScenario scenario : loadTestFacade.getScenarios() )
		{
			// Each box starts checked if the agent's scenarios already contain that scenario.
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem( scenario.getName(), agent.getScenarios().contains(
					scenario ) );
			// When the listener runs, isSelected already holds the new state, so checking a box
			// assigns and unchecking it unassigns.
			item.addActionListener( e -> setAssigned( agent, scenario, item.isSelected() ) );
			menu.add( item );
		}
		// Opens just below the scenarios button.
		menu.show( scenariosButton, 0, scenariosButton.getHeight() );
	}

	/**
	 * Only posts the register or unregister command; the agent and the list are updated later,
	 * through the notifications.
	 */
	void setAssigned( LoadAgent agent, LoadScenario scenario, boolean assigned )
	{
		if( assigned )
		{
			eventBus.post( new AgentRegisterScenarioCommand( loadTestFacade.getProjectId(), agent, scenario ) );
		}
		else
		{
			eventBus.post( new AgentUnregisterScenarioCommand( loadTestFacade.getProjectId(), agent, scenario ) );
		}
	}

	private void deleteAgent()
	{
		LoadAgent agent = agentList.getSelectedValue();
		// The confirm question is only asked for a local agent, because && short-circuits; for any
		// other agent nothing happens.
		if( agent instanceof LoadLocalAgent
				&& UISupport.confirm( messages.get( "LoadUIAgentList.Delete.Question", ( ( LoadLocalAgent )agent ).getName() ),
						messages.get( "LoadUIAgentList.Delete" ) ) )
		{
			eventBus.post( new AgentDeleteCommand( loadTestFacade.getProjectId(), agent.getId() ) );
		}
	}

	private void refreshIfMine( String projectId )
	{
		// Notifications from other load tests' projects are ignored.
		if( loadTestFacade.isMyProject( projectId ) )
		{
			// The rebuild is moved onto the event thread instead of running on the thread that
			// delivered the bus message.
			SwingUtilities.invokeLater( this::refresh );
		}
	}

	@Handler
	void onAgentCreated( AgentCreatedNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	@Handler
	void onAgentChanged( AgentChangedNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	@Handler
	void onAgentDeleted( AgentDeletedNotification notification )
	{
		refreshIfMine( notification.getProjectId() );
	}

	private static class AgentRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			// Lets the default renderer set colours, font and border for the selection state; the
			// text is replaced below.
			super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
			String text;
			// Anything that is not a local agent is cast to a cloud agent.
			if( value instanceof LoadLocalAgent )
			{
				LoadLocalAgent agent = ( LoadLocalAgent )value;
				text = messages.get( "LoadUIAgentList.LocalAgent", agent.getName(), agent.getAgent().getUrl() );
			}
			else
			{
				text = messages.get( "LoadUIAgentList.CloudAgent", ( ( LoadCloudAgent )value ).getName() );
			}
			List<String> scenarios = new ArrayList<>();
			for( LoadScenario scenario : ( ( LoadAgent )value ).getScenarios() )
			{
				scenarios.add( scenario.getName() );
			}
			// An agent running scenarios A and B gets the AssignedTo message, built from its own
			// text and "A, B". An agent with no scenarios shows only its own text.
			setText( scenarios.isEmpty() ? text : messages.get( "LoadUIAgentList.AssignedTo", text, String.join( ", ",
					scenarios ) ) );
			return this;
		}
	}
}
