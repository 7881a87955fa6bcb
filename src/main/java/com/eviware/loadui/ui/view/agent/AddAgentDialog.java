/*
 * Dialog that adds a load agent to the project, either from a typed host, port and name or from an
 * agent picked in a list of discovered agents that refreshes on its own. buildContent lays out the
 * panels and wires each radio button to a mode object. It also starts polling the discovery source
 * every three seconds on a scheduled executor, and each result is handed to the Swing thread and
 * merged into the list model. The active mode decides where handleOk reads the name, host, port
 * and id. handleOk checks them against the agents the facade already holds and, if nothing
 * clashes, posts an agent creation command on the event bus. buildContent must run before handleOk
 * or handleCancel, since it creates the polling future and, through its radio click, sets the
 * first active mode.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.loadui.api.discovery.AgentDiscovery;
import com.eviware.loadui.api.events.command.agents.AgentCreateCommand;
import com.eviware.loadui.ui.utils.JPanelUtils;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.google.inject.name.Names;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.agent.LoadLocalAgent;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.validate.Validators;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class AddAgentDialog extends FlatDialog {
	/**
	 * Shows each discovered agent as its default label followed by its URL in parentheses, reusing
	 * one label for every cell; the label is made opaque so the background colors set per cell are
	 * painted.
	 */
	static class AgentCellRenderer implements ListCellRenderer<AgentDiscovery.AgentReference> {
		JLabel cellLabel;

		public AgentCellRenderer() {
			cellLabel = new JLabel();
			cellLabel.setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList<? extends AgentDiscovery.AgentReference> list,
				AgentDiscovery.AgentReference value, int index, boolean isSelected, boolean cellHasFocus) {
			cellLabel.setText(String.format("%s(%s)", value.getDefaultLabel(), value.getUrl()));
			cellLabel.setEnabled(list.isEnabled());
			// Selection colors are used only when the list is enabled, so while the list is
			// disabled a selected row is drawn with the plain list colors.
			if (isSelected && list.isEnabled()) {
				cellLabel.setBackground(list.getSelectionBackground());
				cellLabel.setForeground(list.getSelectionForeground());
			} else {
				cellLabel.setBackground(list.getBackground());
				cellLabel.setForeground(list.getForeground());
			}
			return cellLabel;
		}
	}

	private final static MessageSupport messages = MessageSupport.getMessages(AddAgentDialog.class);
	final static private int PREFERRED_DIALOG_WIDTH = 350;
	final static private int PREFERRED_DIALOG_HEIGHT = 460;
	private LoadTestFacade loadTestFacade;
	private ReadyApiEventBus eventBus;

	private JTextField nameTextEdit;
	private JTextField hostNameTextEdit;
	private AgentDiscovery agentDiscovery;
	private JList<AgentDiscovery.AgentReference> discoveredAgentList;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Handle to the repeating discovery poll; it is created in buildContent and cancelled in
	 * handleOk or handleCancel.
	 */
	private ScheduledFuture discoverFuture;
	private DefaultListModel<AgentDiscovery.AgentReference> listModel;
	private JPanel discoverAgentPanel;
	private JPanel newAgentCreatePanel;
	/**
	 * Each mode passed to a RadioActionListener is appended here, so setupCreateInfoMode can
	 * switch every known mode on or off.
	 */
	private ArrayList<IAgentInfoConstructMode> createInfoModes = new ArrayList<IAgentInfoConstructMode>();
	/**
	 * Set only through the radio actions; it stays null until buildContent clicks the create-new
	 * radio button.
	 */
	private IAgentInfoConstructMode activeMode;
	/**
	 * A single shared instance, so the existing-agent mode can remove exactly the listener it
	 * added earlier.
	 */
	private AgentSelectionListener agentSelectionListener = new AgentSelectionListener();
	private JRadioButton createAgentRadio;
	private JRadioButton selectExistingRadio;
	private JTextField portNameTextEdit;

	public AddAgentDialog(LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus, AgentDiscovery agentDiscovery) {
		super(messages.get("AddAgentDialog.DialogHeader"), messages.get("AddAgentDialog.DialogDescription"),
				"/loadui/distributed/intro/create.html", messages.get("AddAgentDialog.HelpLinkName"), true);
		this.agentDiscovery = agentDiscovery;
		// Polling runs on the injected executor bound to the name
		// loadui-scheduled-executor-service, not on the Swing event thread.
		scheduledExecutorService = BeanInjector.getBean(ScheduledExecutorService.class,
				Names.named("loadui-scheduled-executor-service"));
		initialize(loadTestFacade, eventBus);
	}

	private void initialize(LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus) {
		this.loadTestFacade = loadTestFacade;
		this.eventBus = eventBus;
		setResizable(false);
	}

	/**
	 * The row constraints give the name panel, the first radio button, the create-new fields and
	 * the second radio button their natural height, and give the discovered-agent list a fixed
	 * 200-pixel row.
	 */
	protected Component buildContent() {
		JPanel contentPanel = new JPanel(new MigLayout("wrap 1", "[grow, fill]",
				"[][grow, fill][][][200!,grow, fill]"));
		JPanel agentNamePanel = createNamePanel();
		contentPanel.add(agentNamePanel);

		ButtonGroup radioGroup = new ButtonGroup();
		createAgentRadio = new JRadioButton(messages.get("AddAgentDialog.NewAgentRadioText"));
		radioGroup.add(createAgentRadio);
		// Building the RadioActionListener also records this mode in createInfoModes, so both
		// modes are known before the first click.
		createAgentRadio.addActionListener(new RadioActionListener(new CreateNewAgentInfoConstructMode()));
		contentPanel.add(createAgentRadio);

		buildCreateNewAgentPanel();
		contentPanel.add(newAgentCreatePanel);

		selectExistingRadio = new JRadioButton(messages.get("AddAgentDialog.ExistedAgentRadioText"));
		radioGroup.add(selectExistingRadio);
		selectExistingRadio.addActionListener(new RadioActionListener(new UseExistedAgentInfoConstructMode()));
		contentPanel.add(selectExistingRadio);

		buildDiscoverAgentsPanel();
		contentPanel.add(discoverAgentPanel);
		final Runnable discoverRunnable = new Runnable() {
			public void run() {
				// The poll runs on an executor thread, but the list model belongs to Swing, so the
				// merge is queued on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Collection<AgentDiscovery.AgentReference> discoveredAgents = agentDiscovery
								.getDiscoveredAgents();
						mergeAgentList(listModel, discoveredAgents);
					}
				});
			}
		};
		// Polls once right away, then every 3000 ms, until handleOk or handleCancel cancels the future.
		discoverFuture = scheduledExecutorService.scheduleAtFixedRate(discoverRunnable, 0, 3000,
				TimeUnit.MILLISECONDS);
		// Clicking programmatically fires the radio action, which makes create-new the active mode
		// and calls setActive(false) on the existing-agent mode.
		createAgentRadio.doClick();
		return contentPanel;
	}

	private JPanel createNamePanel() {
		JPanel agentNamePanel = new JPanel(new MigLayout("ins 0, gapx 8!", "[][grow, fill]"));
		JLabel agentNameLabel = new JLabel(messages.get("AddAgentDialog.AgentNameLabel"));
		agentNamePanel.add(agentNameLabel);
		// Uses the first free default name: the bare default, then the default followed by 1, 2
		// and so on. For example, if "Agent" and "Agent 1" already exist, the field starts as
		// "Agent 2".
		String agentName = messages.get("AddAgentDialog.DefaultAgentName");
		int agentIndex = 1;
		while (isExistingAgent(agentName))
			agentName = String.format("%s %d", messages.get("AddAgentDialog.DefaultAgentName"), agentIndex++);

		nameTextEdit = new JTextField(agentName);
		nameTextEdit.setName("AgentName");
		agentNamePanel.add(nameTextEdit);
		return agentNamePanel;
	}

	/**
	 * Names are compared trimmed and ignoring case, so " agent " counts as a match for "Agent".
	 */
	private boolean isExistingAgent(String agentName) {
		for (LoadLocalAgent agent : loadTestFacade.getAgents()) {
			if (agent.getName().trim().equalsIgnoreCase(agentName.trim()))
				return true;
		}
		return false;
	}

	private void buildDiscoverAgentsPanel() {
		discoverAgentPanel = new JPanel(new MigLayout("wrap 1", "[grow, fill]", "0[][grow, fill]"));
		JLabel discoverLabel = new JLabel(messages.get("AddAgentDialog.DetectedAgentsLabel"));
		discoverAgentPanel.add(discoverLabel);
		listModel = new DefaultListModel<AgentDiscovery.AgentReference>();
		discoveredAgentList = new JList<AgentDiscovery.AgentReference>(listModel);
		discoveredAgentList.addMouseListener(new ListItemDoubleClickListener());
		discoveredAgentList.setCellRenderer(new AgentCellRenderer());
		CommonJScrollPane listScrollPane = new CommonJScrollPane(discoveredAgentList);
		discoverAgentPanel.add(listScrollPane);
	}

	private void buildCreateNewAgentPanel() {
		// The left inset of 16 indents the host and port fields under the create-new radio button.
		newAgentCreatePanel = new JPanel(new MigLayout("wrap 2, ins 0 16 0 0, gap 8! 8!", "[][grow, fill]"));
		JLabel monitorHostNameLevel = new JLabel(messages.get("AddAgentDialog.HostNameLabel"));
		newAgentCreatePanel.add(monitorHostNameLevel);
		hostNameTextEdit = new JTextField(messages.get("AddAgentDialog.DefaultHostName"));
		hostNameTextEdit.setName("AgentHost");
		newAgentCreatePanel.add(hostNameTextEdit);

		JLabel monitorPortNameLevel = new JLabel(messages.get("AddAgentDialog.PortNameLabel"));
		newAgentCreatePanel.add(monitorPortNameLevel);
		// default agent port
		portNameTextEdit = new JTextField(Long.toString(1991L));
		newAgentCreatePanel.add(portNameTextEdit);
	}

	/**
	 * Updates the model in place, in two passes. It first removes entries that are no longer
	 * discovered, walking backwards so a removal does not shift the indexes still to be visited.
	 * It then inserts each new agent at its position in the discovered order, with membership
	 * decided by the references' equals. Example: with model [A, C] and discovered [A, B, C],
	 * nothing is removed, A stays at 0, B is inserted at 1 and C is already present.
	 */
	private void mergeAgentList(DefaultListModel<AgentDiscovery.AgentReference> listModel,
			Collection<AgentDiscovery.AgentReference> discoveredAgents) {
		for (int i = listModel.getSize() - 1; i >= 0; i--) {
			if (!discoveredAgents.contains(listModel.get(i)))
				listModel.remove(i);
		}

		int agentIndex = 0;
		Iterator<AgentDiscovery.AgentReference> discoveredIter = discoveredAgents.iterator();
		while (discoveredIter.hasNext()) {
			AgentDiscovery.AgentReference nextAgent = discoveredIter.next();
			if (!listModel.contains(nextAgent))
				listModel.add(agentIndex, nextAgent);
			agentIndex++;
		}
	}

	private boolean isLocalHost(String host) {
		try {
			String localAddress = InetAddress.getLocalHost().getHostAddress();
			if (host.equalsIgnoreCase("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.trim().equals(localAddress))
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	protected boolean handleOk() {
		// The port must pass the positive, non-zero check before anything else; on failure
		// handleOk returns false and the dialog stays open.
		if (!Validators.validateField(portNameTextEdit, Validators.positiveNotZero(portNameTextEdit.getText())))
			return false;

		List<LoadLocalAgent> agents = loadTestFacade.getAgents();
		String agentCompareHost = activeMode.getAgentHost();
		String agentCompareId = activeMode.getAgentId();
		boolean isExistAgent = activeMode.isExistAgent();
		boolean isLocalAgent = isLocalHost(agentCompareHost);
		// In existing-agent mode with no row selected, getAgentId returns null and getAgentHost
		// would fall back to the default host name, so the missing selection is reported before
		// any host comparison.
		if (isExistAgent && agentCompareId == null) {
			UISupport.showErrorMessage(messages.get("AddAgentDialog.AlertMessages.NotSelectExistAgent"));
			return false;
		}

		// The candidate host is lower-cased and trimmed once here, and each stored host is
		// normalized the same way inside the loop.
		agentCompareHost = agentCompareHost.trim().toLowerCase();
		for (LoadLocalAgent agent : agents) {
			String agentItemHost = agent.getHost();
			// In existing-agent mode the selected agent's host is compared with each stored
			// agent's URL instead of its host.
			if (isExistAgent)
				agentItemHost = agent.getAgent().getUrl();

			if (agentCompareHost.equals(agentItemHost.toLowerCase().trim())) {
				UISupport.showErrorMessage(String.format(
						messages.get("AddAgentDialog.AlertMessages.AgentHostAlreadyExist"), agentItemHost));
				return false;
			}

			// Name clashes are checked inside the same loop, trimmed and ignoring case, like
			// isExistingAgent.
			if (activeMode.getAgentName().trim().equalsIgnoreCase(agent.getName().trim())) {
				UISupport.showErrorMessage(String.format(
						messages.get("AddAgentDialog.AlertMessages.AgentNameAlreadyExist"), agent.getName()));
				return false;
			}

			if (isLocalAgent && isLocalHost(agent.getHost())) {
				UISupport.showErrorMessage(String.format(
						messages.get("AddAgentDialog.AlertMessages.AgentAlreadyExist"), agent.getName()));
				return false;
			}
		}

		Analytics.trackAction(ReadyApiActions.DISTRIBUTION_ADD_AGENT);
		// cancel(false) lets a poll that is already running finish but stops any later runs.
		discoverFuture.cancel(false);
		// Host and name are read again from the active mode, so the command carries the host in
		// its original case; only the comparison copy was lower-cased.
		eventBus.postAsync(new AgentCreateCommand(loadTestFacade.getProjectItem().getId(), activeMode.getAgentName(),
				activeMode.getAgentHost(), activeMode.getAgentPort()));
		return true;
	}

	protected boolean handleCancel() {
		discoverFuture.cancel(false);
		return true;
	}

	/**
	 * Decides where handleOk reads the agent details from; each radio button has its own
	 * implementation.
	 */
	private interface IAgentInfoConstructMode {
		boolean isExistAgent();

		String getAgentId();

		String getAgentName();

		String getAgentHost();

		String getAgentPort();

		void setActive(boolean b);
	}

	/**
	 * Turns on only the mode equal to nextMode and turns off the rest. The modes do not override
	 * equals, so this is an identity check.
	 */
	private void setupCreateInfoMode(IAgentInfoConstructMode nextMode) {
		for (IAgentInfoConstructMode mode : createInfoModes) {
			mode.setActive(mode.equals(nextMode));
		}
		activeMode = nextMode;
	}

	/**
	 * Reads every value from the typed fields and has no id, so the missing-selection check in
	 * handleOk never stops it.
	 */
	private class CreateNewAgentInfoConstructMode implements IAgentInfoConstructMode {
		@Override
		public String getAgentId() {
			return null;
		}

		@Override
		public boolean isExistAgent() {
			return false;
		}

		@Override
		public String getAgentName() {
			return nameTextEdit.getText();
		}

		@Override
		public String getAgentHost() {
			return hostNameTextEdit.getText().trim();
		}

		@Override
		public String getAgentPort() {
			return portNameTextEdit.getText();
		}

		@Override
		public void setActive(boolean b) {
			JPanelUtils.setEnabledForPanelContent(newAgentCreatePanel, b);
		}
	}

	private class UseExistedAgentInfoConstructMode implements IAgentInfoConstructMode {

		@Override
		public boolean isExistAgent() {
			return true;
		}

		@Override
		public String getAgentId() {
			AgentDiscovery.AgentReference selectedAgent = discoveredAgentList.getSelectedValue();
			return selectedAgent != null ? selectedAgent.getId() : null;
		}

		public String getAgentName() {
			return nameTextEdit.getText();
		}

		/**
		 * With no row selected, the host falls back to the default host name and the port to 1991,
		 * the same values the create-new fields start with.
		 */
		@Override
		public String getAgentHost() {
			AgentDiscovery.AgentReference selectedAgent = discoveredAgentList.getSelectedValue();
			return selectedAgent != null ? selectedAgent.getHost() : messages.get("AddAgentDialog.DefaultHostName");
		}

		@Override
		public String getAgentPort() {
			AgentDiscovery.AgentReference selectedAgent = discoveredAgentList.getSelectedValue();
			int port = selectedAgent != null ? selectedAgent.getPort() : 1991;
			return Long.toString(port);
		}

		@Override
		public void setActive(boolean b) {
			// The selection listener is attached only while this mode is active, so selecting a
			// row overwrites the name field only in existing-agent mode.
			JPanelUtils.setEnabledForPanelContent(discoverAgentPanel, b);
			if (b)
				discoveredAgentList.addListSelectionListener(agentSelectionListener);
			else
				discoveredAgentList.removeListSelectionListener(agentSelectionListener);
		}
	}

	/**
	 * Copies the selected agent's default label into the name field; when the selection is
	 * cleared, the field is left unchanged.
	 */
	private class AgentSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			@SuppressWarnings("unchecked")
			JList<AgentDiscovery.AgentReference> srcList = (JList<AgentDiscovery.AgentReference>) e.getSource();
			if (srcList.getSelectedValue() != null)
				nameTextEdit.setText(srcList.getSelectedValue().getDefaultLabel());
		}
	}

	private class ListItemDoubleClickListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// A double click presses the dialog's default button, so it goes through the same
			// validation in handleOk as pressing the button directly.
			if (e.getClickCount() == 2) {
				@SuppressWarnings("unchecked")
				JList<AgentDiscovery.AgentReference> srcList = (JList<AgentDiscovery.AgentReference>) e.getSource();
				int clickedIndex = srcList.locationToIndex(e.getPoint());
				if (srcList.getModel().getSize() > clickedIndex)
					buttons.getDefaultButton().doClick();
			}
		}
	}

	/**
	 * Each instance records its mode in createInfoModes when it is built, and a click makes that
	 * mode the active one.
	 */
	private class RadioActionListener extends AbstractAction {
		private IAgentInfoConstructMode mode;

		public RadioActionListener(IAgentInfoConstructMode constructMode) {
			mode = constructMode;
			createInfoModes.add(constructMode);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setupCreateInfoMode(mode);
		}
	}
}
