/*
 * A modal dialog that either adds a monitor to an existing monitoring server or, when no server is
 * given, creates a new server together with its first monitor. The content panel holds the
 * settings panel at index 0 and a credentials editor at index 1. The editor is rebuilt, with fresh
 * credentials, each time the monitor type combo box fires an action event. On OK, handleOk
 * validates the host and the names, copies the monitor name into the current credentials, posts a
 * create command asynchronously on the event bus and records an analytics action.
 */
package com.eviware.loadui.ui.view.monitors;

import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorCreateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerCreateCommand;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitorType;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.loadui.view.monitoring.AbstractCredentialsEditor;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AddMonitorDialog extends FlatDialog implements ActionListener {

	/**
	 * Resource lookup for every header, label and error text in the dialog, keyed by
	 * "AddMonitorDialog.*" names.
	 */
	private final static MessageSupport messages = MessageSupport.getMessages(AddMonitorDialog.class);

	private final static int DIALOG_PREFERRED_WIDTH = 350;
	private final static int DIALOG_PREFERRED_HEIGHT = 500;

	/**
	 * Fallback shown in the host field when the local host name cannot be resolved.
	 */
	private final static String DEFAULT_HOSTNAME = "127.0.0.1";
	/**
	 * Created only in add-server mode; it stays null when a server was passed in, and
	 * getNewServerMonitorName checks for that.
	 */
	private JTextField nameTextEdit;
	/**
	 * Like nameTextEdit, this exists only in add-server mode, so handleOk, checkHostUnique and
	 * getIPAddress treat null as "no host to check".
	 */
	private JTextField hostNameTextEdit;
	private JLabel connectionTestResultLabel;
	private JComboBox<MonitorType> serviceTypeComboBox;
	private JPanel contentPanel;
	/**
	 * Type used to build the next credentials object; it starts from the host OS and then follows
	 * the combo box selection.
	 */
	private MonitorType monitorMonitorType;
	private LoadTestFacade loadTestFacade;
	private ReadyApiEventBus eventBus;
	/**
	 * Replaced by createCredentialsPanel on every type change, so it always matches the editor
	 * currently on screen; handleOk writes the monitor name into it.
	 */
	private AbstractMonitorCredentials credentials;
	/**
	 * Null selects add-server mode; otherwise the new monitor is attached to this server.
	 */
	private MonitoringServer monitoringServer;
	private JTextField monitorNameTextEdit;

	/**
	 * Add-monitor mode: the given server receives the new monitor, and the server name and host
	 * rows are not shown.
	 */
	public AddMonitorDialog(LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus, MonitoringServer server) {
		super(messages.get("AddMonitorDialog.MonitorModeHeader"), messages
				.get("AddMonitorDialog.MonitorModeDescription"), "/loadui/monitor/reference/index.html", messages
				.get("AddMonitorDialog.MonitorModeHelpLinkName"), true);
		initialize(loadTestFacade, eventBus, server);
	}

	private void initialize(LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus, MonitoringServer monitoringServer) {
		this.loadTestFacade = loadTestFacade;
		// The default must match the OS because on non-Windows systems the Windows-only types are
		// removed from the combo box.
		if (ReadyTools.isWindows()) {
			monitorMonitorType = MonitorType.Windows; // default
		} else {
			monitorMonitorType = MonitorType.Unix; // default
		}
		this.monitoringServer = monitoringServer;
		this.eventBus = eventBus;
		// A fixed size is set because the dialog cannot be resized.
		this.setPreferredSize(new Dimension(DIALOG_PREFERRED_WIDTH, DIALOG_PREFERRED_HEIGHT));
		setResizable(false);
	}

	/** Opens the dialog in "Add server" mode. **/
	public AddMonitorDialog(LoadTestFacade loadTestFacade, ReadyApiEventBus eventBus) {
		super(messages.get("AddMonitorDialog.ServerModeHeader"), messages
				.get("AddMonitorDialog.ServerModeDescription"), "/loadui/monitor/howto/creating-server.html", messages
				.get("AddMonitorDialog.ServerModeHelpLinkName"), true);
		initialize(loadTestFacade, eventBus, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Component buildContent() {
		// One column; the settings panel goes in first (index 0) and actionPerformed later inserts
		// the credentials editor at index 1.
		contentPanel = new JPanel(new MigLayout("wrap 1, ins 8 8 8 8, gap 8! 8!", "[grow, fill]"));

		JPanel serverSettingsPanel = createServerSettingsPanel();
		contentPanel.add(serverSettingsPanel);

		// The listener must be registered before the selection is set: JComboBox.setSelectedItem
		// fires an action event, which builds the first credentials editor and sets credentials.
		// In the reverse order credentials would stay null and handleOk would fail when writing
		// its name.
		serviceTypeComboBox.addActionListener(this);
		serviceTypeComboBox.setSelectedItem(monitorMonitorType);
		return contentPanel;
	}

	private boolean serverNameExists(String serverName) {
		// Exact, case-sensitive match against every server the facade knows.
		List<MonitoringServer> servers = loadTestFacade.getMonitoringServers();
		for (MonitoringServer server : servers) {
			String cmpServerName = server.getName();
			if (cmpServerName.equals(serverName))
				return true;
		}
		return false;
	}

	/**
	 * If the default name is taken, appends " 1", " 2", and so on until a free name is found. For
	 * example, with the default and "<default> 1" both in use, the result is "<default> 2". Each
	 * probe rescans the full server list.
	 */
	private String getDefaultServerName() {
		String serverName = messages.get("AddMonitorDialog.DefaultServerName");
		if (serverNameExists(serverName)) {
			for (int i = 1; i < Integer.MAX_VALUE; ++i) {
				String compareName = new StringBuilder(String.valueOf(serverName)).append(" ").append(i).toString();
				if (!serverNameExists(compareName))
					return compareName;
			}
			return serverName;
		}
		return serverName;
	}

	private boolean monitorNameExists(String monitorName, MonitoringServer server) {

		// A null server means a new server, which has no monitors yet, so no name can clash.
		if (server != null) {
			List<MonitoringMonitor> monitors = server.getMonitors();
			for (MonitoringMonitor monitor : monitors) {
				String cmpMonitorName = monitor.getName();
				if (cmpMonitorName.equals(monitorName))
					return true;
			}
			return false;
		}
		return false;
	}

	private String getDefaultMonitorName() {
		String monitorName = messages.get("AddMonitorDialog.DefaultMonitorName");
		// Same numbering scheme as getDefaultServerName. In add-server mode this is always the
		// plain default, because monitorNameExists returns false for a null server.
		if (monitorNameExists(monitorName, monitoringServer)) {
			for (int i = 1; i < Integer.MAX_VALUE; ++i) {
				String compareName = new StringBuilder(String.valueOf(monitorName)).append(" ").append(i).toString();
				if (!monitorNameExists(compareName, monitoringServer))
					return compareName;
			}
			return monitorName;
		}
		return monitorName;
	}

	private JPanel createServerSettingsPanel() {
		JPanel serverSettingsPanel = new JPanel(new MigLayout("wrap 2, ins 0, gap 8! 8!",
				AbstractCredentialsEditor.LAYOUT_COLUMNS_CONSTRAINTS));
		// Server name and host rows appear above the monitor rows only when a new server is being
		// created.
		if (monitoringServer == null) { // new server
			JLabel serverNameLabel = new JLabel(messages.get("AddMonitorDialog.ServerName"));
			serverSettingsPanel.add(serverNameLabel);
			nameTextEdit = new JTextField(getDefaultServerName());
			serverSettingsPanel.add(nameTextEdit);

			JLabel monitorHostNameLavel = new JLabel(messages.get("AddMonitorDialog.HostName"));
			serverSettingsPanel.add(monitorHostNameLavel);
			hostNameTextEdit = new JTextField(getLocalHostName());
			serverSettingsPanel.add(hostNameTextEdit);
		}
		JLabel monitorNameLabel = new JLabel(messages.get("AddMonitorDialog.MonitorName"));
		serverSettingsPanel.add(monitorNameLabel);
		monitorNameTextEdit = new JTextField(getDefaultMonitorName());
		serverSettingsPanel.add(monitorNameTextEdit);

		JLabel monitorTypeLabel = new JLabel(messages.get("AddMonitorDialog.MonitorType"));
		serverSettingsPanel.add(monitorTypeLabel);
		MonitorType[] allTypes = MonitorType.class.getEnumConstants();
		serviceTypeComboBox = new JComboBox<MonitorType>(allTypes);
		// Shows the whole list without a scroll bar; the count is taken before the removals below,
		// so it is never too small.
		serviceTypeComboBox.setMaximumRowCount(allTypes.length);
		// These four types are offered only on Windows hosts.
		if (!ReadyTools.isWindows()) {
			serviceTypeComboBox.removeItem(MonitorType.MSSQL);
			serviceTypeComboBox.removeItem(MonitorType.MSSQL2017);
			serviceTypeComboBox.removeItem(MonitorType.Windows);
			serviceTypeComboBox.removeItem(MonitorType.IIS);
		}
		serverSettingsPanel.add(serviceTypeComboBox);

		return serverSettingsPanel;
	}

	private String getLocalHostName() {

		try {
			// Uses the machine's own name as the default host; if it cannot be resolved, the
			// loopback fallback is returned.
			return InetAddress.getLocalHost().getHostName();

		} catch (UnknownHostException uhe) {
			// ignore
		}
		return DEFAULT_HOSTNAME;
	}

	private JPanel createTestConnectionPanel() {
		JPanel testPanel = new JPanel(new MigLayout("wrap, ins 0, gap 8! 8!"));

		connectionTestResultLabel = new JLabel(messages.get("AddMonitorDialog.NoneTested"));
		testPanel.add(connectionTestResultLabel);

		return testPanel;
	}

	private Component createCredentialsPanel() {
		// A fresh credentials object for the current type; the editor for it is created against
		// the target server, which is null in add-server mode.
		credentials = AbstractMonitorCredentials.createCredentials(monitorMonitorType);
		return AbstractCredentialsEditor.createCredentialsEditor(monitoringServer, credentials);
	}

	@Override
	protected boolean handleOk() {

		// Checks run in this order, and the first failure shows an error and returns false before
		// anything is posted: empty host, host accepted by the facade, empty monitor name, then
		// either server name rules or monitor name uniqueness.
		if (hostNameTextEdit != null && StringUtils.isNullOrEmpty(hostNameTextEdit.getText())) {
			UISupport.showErrorMessage(messages.get("AddMonitorDialog.ErrorMessage.EmptyHostName"));
			return false;
		}
		if (monitoringServer == null && !checkHostUnique())
			return false;

		// The trimmed text is what gets stored, so leading and trailing spaces never reach the
		// credentials.
		String monitorName = monitorNameTextEdit.getText().trim();
		MonitorType monitorType = (MonitorType) serviceTypeComboBox.getSelectedItem();

		if (monitorName.isEmpty()) {
			UISupport.showErrorMessage(messages.get("AddMonitorDialog.ErrorMessage.EmptyMonitorName"));
			return false;
		}
		if (monitoringServer == null) { // server - create new server and
										// monitor and check for unique server
										// name
			String testServerName = getNewServerMonitorName();
			// Emptiness is judged on the trimmed text, but the existence check and the posted
			// command use the untrimmed field value.
			if (testServerName.trim().isEmpty()) {
				UISupport.showErrorMessage(messages.get("AddMonitorDialog.ErrorMessage.EmptyServerName"));
				return false;
			}
			if (serverNameExists(testServerName)) {
				UISupport.showErrorMessage(String.format(
						messages.get("AddMonitorDialog.ErrorMessage.ServerNameAlreadyExist"), testServerName));
				return false;
			}
		} else { // monitor - check for unique monitor name
			// In add-monitor mode uniqueness is decided by the facade, using the monitor name, the
			// selected type's enum name and the target server.
			if (!loadTestFacade.verifyIsUniqueMonitorName(monitorName, null, monitorType.name(), monitoringServer)) {
				UISupport.showErrorMessage(messages.get("AddMonitorDialog.ErrorMessage.DuplicateName"));
				return false;
			}
		}

		// Fill in the custom monitor name
		credentials.name = monitorName;

		// Both commands are posted asynchronously, so returning true means only that the request
		// was sent, not that the server or monitor already exists.
		if (monitoringServer == null) {
			eventBus.postAsync(new MonitoringServerCreateCommand(loadTestFacade.getProjectItem().getId(),
					getNewServerMonitorName(), getIPAddress(), credentials, true));
			Analytics.trackAction(ReadyApiActions.MONITORS_ADD_SERVER, "MonitorType", monitorType.getName());
		} else {
			eventBus.postAsync(new MonitoringMonitorCreateCommand(loadTestFacade.getProjectItem().getId(), monitoringServer.getId(),
					credentials, true));
			Analytics.trackAction(ReadyApiActions.MONITORS_ADD_MONITOR, "MonitorType", monitorType.getName());
		}
		return true;
	}

	private String getIPAddress() {
		// Raw host text, not resolved to an address; empty in add-monitor mode.
		return hostNameTextEdit != null ? hostNameTextEdit.getText() : "";
	}

	private String getNewServerMonitorName() {
		return nameTextEdit != null ? nameTextEdit.getText() : "";
	}

	private void setTestConnectionStatus(String status) {
		connectionTestResultLabel.setText(status);
	}

	class TestConnectionAction extends AbstractAction {
		public TestConnectionAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			UISupport.showInfoMessage("Test connection not implemented");
			setTestConnectionStatus(messages.get("AddMonitorDialog.FailureTested"));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only type changes trigger a rebuild; other action sources are ignored.
		if (e.getSource() == serviceTypeComboBox) {
			monitorMonitorType = (MonitorType) this.serviceTypeComboBox.getSelectedItem();
			// Remove the old credentials panel
			if (contentPanel.getComponentCount() > 1) {
				// Index 1 holds the previous credentials editor. The count check skips removal on
				// the first call, when only the settings panel is present.
				contentPanel.remove(1);
			}
			Component credentialsPanel = createCredentialsPanel();
			// Inserting at index 1 keeps the editor below the settings panel.
			contentPanel.add(credentialsPanel, 1);
			// Needed because components are swapped after the dialog is shown; without it the
			// layout would not pick up the new editor.
			contentPanel.revalidate();
			contentPanel.repaint();
		}
	}

	private boolean checkHostUnique() {
		// check host name for server
		if (hostNameTextEdit != null && !loadTestFacade.isMonitoringServerIPOk(null, hostNameTextEdit.getText(), true)) {
			return false;
		}
		return true;
	}

}
