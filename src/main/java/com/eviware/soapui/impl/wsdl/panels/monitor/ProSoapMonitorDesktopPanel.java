/*
 * Shows an HTTP monitor in a desktop panel with a traffic-log tab, a coverage tab and a help
 * button on the monitor toolbar. The constructor builds the coverage side first, so the listener
 * exists before monitoring starts. It then registers a recording ModelBuilder adapter with the
 * global URL connection dispatcher and creates a SoapMonitor subclass whose start attaches the
 * coverage listener when a license is valid. While the coverage toggle is on, each exchange that
 * resolved to an operation is added to the project coverage. onClose can ask for confirmation; it
 * then stops the monitor, undoes both registrations and releases the monitor and coverage objects.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProSoapMonitorDesktopPanel extends DefaultDesktopPanel implements SoapMonitorContainer {
	private SoapMonitor soapMonitor;
	private ProjectCoverage projectCoverage;
	private final WsdlProject project;
	private EnableableCoveragePanel coveragePanel;
	private InternalSoapMonitorListener monitorListener;
	private URLConnectionAdapter urlConnectionAdapter;

	public ProSoapMonitorDesktopPanel(WsdlProject project, int port, String path, String acceptEncoding, boolean secure,
									  String interfaceName) {
		// The content pane is a BorderLayout JPanel, and getComponent returns it below for
		// filling.
		super("HTTP Monitor [" + project.getName() + "]", null, new JPanel(new BorderLayout()));
		this.project = project;

		JPanel panel = (JPanel) getComponent();
		JTabbedPane tabbedPane = new JTabbedPane();
		JXToolBar toolbar = UISupport.createToolbar();
		// Must run before the monitor is created, because the overridden start reads
		// monitorListener. Without a license the listener stays null.
		Component coveragePanel = createCoveragePanel();
		ModelBuilder modelBuilder = new ModelBuilder();
		modelBuilder.setRecording(true);
		urlConnectionAdapter = new URLConnectionAdapter(modelBuilder);
		// The dispatcher is a shared singleton, so this adapter stays registered until onClose
		// removes it.
		URLConnectionDispatcher.getInstance().addListener(urlConnectionAdapter);

		soapMonitor = new SoapMonitor(project, port, path, acceptEncoding, toolbar, secure, interfaceName) {
			@Override
			public void start() {
				super.start();
				// The license is checked again at each start; the listener is attached only after
				// the base start has completed.
				if (SoapUIPro.isValidLicensePresent()) {
					this.addSoapMonitorListener(monitorListener);
				}
			}
		};

		tabbedPane.add(soapMonitor, "Traffic Log");
		tabbedPane.add(coveragePanel, "Monitor Coverage");
		toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction(
				"http://readyapi.welvitro.com/projects/discovery/http/intro/introduction")));

		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(UISupport.createTabPanel(tabbedPane, true), BorderLayout.CENTER);

		// Requests an initial size of 700 by 600 pixels.
		panel.setPreferredSize(new Dimension(700, 600));
	}

	private Component createCoveragePanel() {
		if (SoapUIPro.isValidLicensePresent()) {
			CoverageConfig config = new CoverageConfig(project);
			try {
				projectCoverage = new ProjectCoverage(project, config, false);
				coveragePanel = new EnableableCoveragePanel(projectCoverage, false,
						"http://readyapi.welvitro.com/projects/coverage/types/http/monitor");
				monitorListener = new InternalSoapMonitorListener();
				return coveragePanel;
			} catch (Exception e) {
				e.printStackTrace();
				return new JLabel("Failed to create Coverage Panel");
			}
		} else {
			return new JButton(EnterMissingLicenseAction.getInstance());
		}
	}

	public SoapMonitor getSoapMonitor() {
		return soapMonitor;
	}

	private final class InternalSoapMonitorListener extends MonitorListenerAdapter {
		public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
			try {
				// Exchanges with no resolved operation are skipped, and so is everything while the
				// toggle is off. Errors are printed rather than passed on, so monitoring
				// continues.
				if (coveragePanel.isCoverageEnabled() && messageExchange.getOperation() != null) {
					projectCoverage.accumulateMessageExchange(messageExchange);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public boolean onClose(boolean canCancel) {
		// Confirmation is asked only when the monitor is running and the caller allows cancelling.
		// Declining keeps the panel open with the monitor untouched.
		if (soapMonitor.isRunning() && canCancel) {
			if (!UISupport.confirm("Close and stop HTTP Monitor", "Close HTTP Monitor")) {
				return false;
			}
		}

		// Stopping first means no new exchanges arrive while the listener is detached and the
		// monitor, dispatcher adapter and coverage objects are released.
		soapMonitor.stop();
		soapMonitor.removeSoapMonitorListener(monitorListener);
		soapMonitor.release();
		URLConnectionDispatcher.getInstance().removeListener(urlConnectionAdapter);
		if (coveragePanel != null) {
			coveragePanel.release();
		}
		if (projectCoverage != null) {
			projectCoverage.release();
		}
		// Teardown always ends in true and does not delegate to the superclass close.
		return true;
	}

	@Override
	public boolean dependsOn(ModelItem modelItem) {
		// Compares by reference: only this exact project instance keeps the panel tied to it.
		if (modelItem == project) {
			return true;
		} else {
			return false;
		}
	}

	public WsdlProject getProject() {
		return project;
	}
}
