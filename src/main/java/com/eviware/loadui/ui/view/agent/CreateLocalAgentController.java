/*
 * Builds the Swing panel for adding a load agent, either from a typed host and port or from a list
 * of discovered running agents, and turns the user's choice into agent commands. The constructor
 * registers the controller on the event bus and obtains a shared scheduled executor.
 * createLocalAgentPanel must run before doCreateLocalAgent or isNewLocalAgent, because it creates
 * every field those methods read. Choosing the running-agent radio starts a repeating poll that
 * hands each refresh to the Swing thread and merges the discovered agents into the list model.
 * doCreateLocalAgent validates the choice, rejects duplicates, stops polling and posts the create
 * command, and finalizeController unregisters the controller and cancels any poll.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.discovery.AgentDiscovery;
import com.eviware.loadui.api.events.command.agents.AgentCreateCommand;
import com.eviware.loadui.api.events.command.agents.AgentRegisterScenarioCommand;
import com.eviware.loadui.ui.view.agent.AddAgentDialog.AgentCellRenderer;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.loadui.util.StringUtils;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.google.inject.name.Names;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.LoadLocalAgent;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.validate.Validators;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class CreateLocalAgentController extends AbstractAgentController {

    private static final MessageSupport messages = MessageSupport.getMessages(CreateLocalAgentController.class);

    /**
     * Fetched from the injector under a named binding; only the discovery poll is scheduled on it.
     */
    private final ScheduledExecutorService scheduledExecutorService;

    private LoadTestFacade loadTestFacade;
    private ReadyApiEventBus eventBus;
    private AgentDiscovery agentDiscovery;

    private JTextField createLocalAgentHostNameTextEdit;
    private JTextField createLocalAgentPortNameTextEdit;
    private JList<AgentDiscovery.AgentReference> createLocalAgentDiscoveredAgentList;
    private JTextField createLocalAgentNameTextEdit;

    private CardLayout createLocalAgentAgentTypeCardLayout;
    private JPanel createLocalAgentAgentCreationTypePanel;

    /**
     * Handle of the repeating discovery poll. The new-agent radio and finalizeController cancel it
     * and set it to null; a successful create cancels it but leaves the reference set.
     */
    private ScheduledFuture<?> discoverFuture;
    /**
     * Backs the discovered-agent list and is changed only through mergeAgentList, which runs on
     * the Swing thread.
     */
    private DefaultListModel<AgentDiscovery.AgentReference> createLocalAgentExistingAgentListModel;
    private JRadioButton createLocalAgentCreateAgentRadio;

    /**
     * Called with a null event when a discovered agent is double-clicked, so the owning dialog can
     * start creation without its own button.
     */
    private ActionListener createAgentRequestListener;

    public CreateLocalAgentController(LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus,
            AgentDiscovery agentDiscovery, ActionListener createAgentRequestListener) {
        eventBus.register(this);
        this.scheduledExecutorService = BeanInjector.getBean(ScheduledExecutorService.class,
                Names.named("loadui-scheduled-executor-service"));
        this.loadTestFacade = loadTestFacade;
        this.eventBus = eventBus;
        this.agentDiscovery = agentDiscovery;
        this.createAgentRequestListener = createAgentRequestListener;
    }

    /**
     * Meant to run when the dialog goes away; cancel(true) also interrupts a poll that is
     * currently running.
     */
    public void finalizeController() {
        eventBus.unregister(this);
        if (discoverFuture != null) {
            discoverFuture.cancel(true);
            discoverFuture = null;
        }
    }

    /**
     * Returns false after showing an error for any rejected input, and true once the create
     * command has been posted.
     */
    public boolean doCreateLocalAgent() {
        // The port field is checked in both modes, even though the existing-agent branch then
        // takes its port from the selected reference instead.
        if (!Validators.validateField(createLocalAgentPortNameTextEdit,
                Validators.positiveNotZero(createLocalAgentPortNameTextEdit.getText()))) {
            UISupport.showErrorMessage(messages.get("CreateLocalAgentController.SpecifyValidPort"));
            return false;
        }

        String host = null;
        String port = null;
        List<LoadLocalAgent> agents = loadTestFacade.getAgents();
        AgentDiscovery.AgentReference selectedAgent = createLocalAgentDiscoveredAgentList.getSelectedValue();
        String agentId = selectedAgent != null ? selectedAgent.getId() : null;
        // Existing-agent mode is simply "the new-agent radio is not selected".
        boolean isExistAgent = !createLocalAgentCreateAgentRadio.isSelected();

        if (isExistAgent) {
            if (StringUtils.isNullOrEmpty(agentId)) {
                UISupport.showErrorMessage(messages.get("AddAgentDialog.AlertMessages.NotSelectExistAgent"));
                return false;
            }

            // Host and port come from the discovered reference, with the numeric port turned into
            // a string to match the typed case.
            host = selectedAgent.getHost();
            port = String.valueOf(selectedAgent.getPort());
        } else {
            // A typed host is trimmed and lowercased, and a typed port is trimmed, before any
            // comparison.
            host = createLocalAgentHostNameTextEdit.getText();
            if (host != null) {
                host = host.trim().toLowerCase();
            }

            port = createLocalAgentPortNameTextEdit.getText();
            if (port != null) {
                port = port.trim();
            }
        }

        // Worked out once, before the loop, so every existing agent can be tested against it.
        boolean isLocalAgent = isLocalHost(host);

        String agentName = createLocalAgentNameTextEdit.getText();

        if (agentName != null) {
            agentName = agentName.trim();
        }

        for (LoadLocalAgent agent : agents) {
            String agentItemHost = agent.getHost();
            // In existing-agent mode the chosen host is compared with each agent's URL rather than
            // its host.
            if (isExistAgent) {
                agentItemHost = agent.getAgent().getUrl();
            }

            if (host.equalsIgnoreCase(agentItemHost.trim())) {
                UISupport.showErrorMessage(String.format(messages.get("AddAgentDialog.AlertMessages.AgentHostAlreadyExist"),
                        agentItemHost));
                return false;
            }

            if (agentName.equalsIgnoreCase(agent.getName().trim())) {
                UISupport.showErrorMessage(String.format(messages.get("AddAgentDialog.AlertMessages.AgentNameAlreadyExist"),
                        agent.getName()));
                return false;
            }

            if (isLocalAgent) {
                if (isLocalHost(agent.getHost())) {
                    UISupport.showErrorMessage(String.format(messages.get("AddAgentDialog.AlertMessages.AgentAlreadyExist"),
                            agent.getName()));
                    return false;
                }
            }
        }

        // cancel(false) lets a refresh already under way finish rather than interrupting it.
        if (discoverFuture != null) {
            discoverFuture.cancel(false);
        }

        // The size is taken before posting; only if the list has grown by the time post returns is
        // the last agent treated as the new one and registered, asynchronously, with the facade's
        // first scenario.
        int agentCount = loadTestFacade.getAgents().size();
        eventBus.post(new AgentCreateCommand(loadTestFacade.getProjectItem().getId(), agentName, host, port));
        if (loadTestFacade.getAgents().size() > agentCount) {
            LoadLocalAgent localAgent = loadTestFacade.getAgents().get(loadTestFacade.getAgents().size() - 1);
            if (localAgent != null) {
                EventBus.getEventBus().postAsync(
                        new AgentRegisterScenarioCommand(loadTestFacade.getProjectId(), localAgent, loadTestFacade
                                .getScenarios().get(0)));
            }
        }

        return true;
    }

    /**
     * Returns false for a null host as well, because the resulting exception is caught by the
     * catch below.
     */
    private boolean isLocalHost(String host) {
        try {
            String localAddress = InetAddress.getLocalHost().getHostAddress();
            // A host counts as local if it is the loopback literal, "localhost", or this machine's
            // address. Any failure while resolving the local host makes it count as not local.
            if (host.equalsIgnoreCase("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.equals(localAddress)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Creates every field the other methods read, so it must be called first.
     */
    public Component createLocalAgentPanel() {
        JPanel localAgentPanel = new JPanel(new MigLayout("wrap 1", "0[grow, fill]0", "0[]16[]8[]16[grow,fill]0"));

        // The two radios share a ButtonGroup, so selecting one clears the other and fires only its
        // own listener.
        JPanel agentCreationTypePanel = new JPanel(new MigLayout("wrap 1", "0[]0", "0[]8[]0"));
        ButtonGroup radioGroup = new ButtonGroup();

        createLocalAgentCreateAgentRadio = new JRadioButton(messages.get("AddAnyAgentDialog.NewAgent"));
        radioGroup.add(createLocalAgentCreateAgentRadio);
        createLocalAgentCreateAgentRadio.addActionListener(new AgentTypeActionListener(false));
        agentCreationTypePanel.add(createLocalAgentCreateAgentRadio);

        JRadioButton selectExistingRadio = new JRadioButton(messages.get("AddAnyAgentDialog.RunningAgent"));
        radioGroup.add(selectExistingRadio);

        selectExistingRadio.addActionListener(new AgentTypeActionListener(true));

        agentCreationTypePanel.add(selectExistingRadio);
        localAgentPanel.add(agentCreationTypePanel);

        localAgentPanel.add(createGrayLabel(messages.get("AddAnyAgentDialog.AgentName")));
        String agentName = messages.get("AddAgentDialog.DefaultAgentName");
        // Picks the first free default name: the plain name if no agent uses it, otherwise the
        // name plus " 1", then " 2", and so on, since the postfix increment makes the first suffix
        // 1.
        int agentIndex = 1;
        for (; isExistingLocalAgent(agentName); agentName = String.format("%s %d",
                messages.get("AddAgentDialog.DefaultAgentName"), agentIndex++))
            ;

        createLocalAgentNameTextEdit = new JTextField(agentName);
        createLocalAgentNameTextEdit.setName("AgentName");
        localAgentPanel.add(createLocalAgentNameTextEdit);

        createLocalAgentAgentTypeCardLayout = new CardLayout();
        createLocalAgentAgentCreationTypePanel = new JPanel(createLocalAgentAgentTypeCardLayout);
        // Cards are keyed by message text; AgentTypeActionListener shows them with the same keys,
        // so the two must stay identical.
        createLocalAgentAgentCreationTypePanel.add(buildCreateNewAgentPanel(),
                messages.get("AddAgentDialog.NewAgentRadioText"));
        createLocalAgentAgentCreationTypePanel.add(buildDiscoverAgentsPanel(),
                messages.get("AddAgentDialog.ExistedAgentRadioText"));

        localAgentPanel.add(createLocalAgentAgentCreationTypePanel);

        // to set the default value after the initialization
        createLocalAgentCreateAgentRadio.doClick();

        return localAgentPanel;
    }

    private JPanel buildCreateNewAgentPanel() {
        JPanel newAgentCreatePanel = new JPanel(new MigLayout("wrap 1", "0[grow,fill]0", "0[]8[]16[]8[]0"));

        JLabel hostLabel = createGrayLabel(messages.get("AddAnyAgentDialog.Host"));

        newAgentCreatePanel.add(hostLabel);
        createLocalAgentHostNameTextEdit = new JTextField(messages.get("AddAgentDialog.DefaultHostName"));
        createLocalAgentHostNameTextEdit.setName("AgentHost");
        newAgentCreatePanel.add(createLocalAgentHostNameTextEdit);

        JLabel portLabel = createGrayLabel(messages.get("AddAnyAgentDialog.Port"));
        newAgentCreatePanel.add(portLabel);
        // Pre-filled port text; any value must still pass the positive, non-zero check in
        // doCreateLocalAgent.
        createLocalAgentPortNameTextEdit = new JTextField(Long.toString(1991));
        createLocalAgentPortNameTextEdit.setName("AgentPort");

        newAgentCreatePanel.add(createLocalAgentPortNameTextEdit);
        return newAgentCreatePanel;
    }

    private JPanel buildDiscoverAgentsPanel() {
        JPanel discoverAgentPanel = new JPanel(new MigLayout("wrap 1", "0[grow, fill]0", "0[]8[grow,fill]0"));
        JLabel discoverLabel = createGrayLabel(messages.get("AddAgentDialog.DetectedAgentsLabel"));
        discoverAgentPanel.add(discoverLabel);
        createLocalAgentExistingAgentListModel = new DefaultListModel<>();
        createLocalAgentDiscoveredAgentList = new JList<>(createLocalAgentExistingAgentListModel);
        createLocalAgentDiscoveredAgentList.addMouseListener(new ListItemDoubleClickListener());
        // The cell renderer is the one nested in AddAgentDialog.
        createLocalAgentDiscoveredAgentList.setCellRenderer(new AgentCellRenderer());

        CommonJScrollPane listScrollPane = new CommonJScrollPane(createLocalAgentDiscoveredAgentList);
        discoverAgentPanel.add(listScrollPane);

        return discoverAgentPanel;
    }

    /**
     * Uses the same trimmed, case-insensitive match as the name check in doCreateLocalAgent, so a
     * generated default name never collides there.
     */
    private boolean isExistingLocalAgent(String agentName) {
        for (LoadLocalAgent agent : loadTestFacade.getAgents()) {
            if (agent.getName().trim().equalsIgnoreCase(agentName.trim())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the radio created in createLocalAgentPanel, so that method must have run first.
     */
    public boolean isNewLocalAgent() {
        return createLocalAgentCreateAgentRadio.isSelected();
    }

    /**
     * Brings the model in line with the discovered agents while leaving entries that are still
     * present where they are. Example: model [A, B] and discovered [B, C] gives [B] after the
     * first pass and [B, C] after the second. Membership relies on AgentReference equality.
     */
    private void mergeAgentList(DefaultListModel<AgentDiscovery.AgentReference> listModel,
            final Collection<AgentDiscovery.AgentReference> discoveredAgents) {
        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = listModel.getSize() - 1; i >= 0; i--) {
            if (!discoveredAgents.contains(listModel.get(i))) {
                listModel.remove(i);
            }
        }

        Iterator<AgentDiscovery.AgentReference> discoveredIter = discoveredAgents.iterator();
        int agentIndex = 0;
        while (discoveredIter.hasNext()) {
            AgentDiscovery.AgentReference nextAgent = discoveredIter.next();
            if (!listModel.contains(nextAgent)) {
                // Missing agents are inserted at their position in discovery order; present ones
                // are kept in place.
                listModel.add(agentIndex, nextAgent);
            }

            agentIndex++;
        }
    }

    /**
     * Any double-click that maps to an index below the model size fires the create listener with a
     * null event. JList.locationToIndex returns the nearest cell, so a click below the last row
     * still maps to that row.
     */
    private class ListItemDoubleClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                @SuppressWarnings("unchecked")
                JList<AgentDiscovery.AgentReference> srcList = (JList<AgentDiscovery.AgentReference>) e.getSource();
                int clickedIndex = srcList.locationToIndex(e.getPoint());
                if (srcList.getModel().getSize() > clickedIndex) {
                    createAgentRequestListener.actionPerformed(null);
                }
            }
        }
    }

    /**
     * Each radio has its own instance; the flag picks the discovery card with polling, or the
     * new-agent card with polling stopped.
     */
    private class AgentTypeActionListener implements ActionListener {
        private boolean discoverAgents;

        public AgentTypeActionListener(boolean discoverAgents) {
            this.discoverAgents = discoverAgents;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (discoverAgents) {
                createLocalAgentAgentTypeCardLayout.show(createLocalAgentAgentCreationTypePanel,
                        messages.get("AddAgentDialog.ExistedAgentRadioText"));
                Runnable discoverRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // The executor thread only hands work to the Swing thread, so the
                        // discovery query and the model update both run there.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                Collection<AgentDiscovery.AgentReference> discoveredAgents = agentDiscovery
                                        .getDiscoveredAgents();
                                mergeAgentList(createLocalAgentExistingAgentListModel, discoveredAgents);
                            }
                        });
                    }
                };

                // Polls discovery immediately and then every 3000 ms until the future is cancelled
                // by the new-agent radio, by a successful create, or by finalizeController. A poll
                // left from an earlier click of this radio is cancelled first.
                if (discoverFuture != null) {
                    discoverFuture.cancel(true);
                }
                discoverFuture = scheduledExecutorService.scheduleAtFixedRate(discoverRunnable, 0, 3000,
                        TimeUnit.MILLISECONDS);
            } else {
                // Cleared as well as cancelled, so a later create or finalize finds nothing left
                // to stop.
                if (discoverFuture != null) {
                    discoverFuture.cancel(true);
                    discoverFuture = null;
                }

                createLocalAgentAgentTypeCardLayout.show(createLocalAgentAgentCreationTypePanel,
                        messages.get("AddAgentDialog.NewAgentRadioText"));
            }
        }
    }
}
