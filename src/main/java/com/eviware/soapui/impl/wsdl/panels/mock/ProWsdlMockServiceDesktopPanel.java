/*
 * Adds a coverage tab to the WSDL mock service desktop panel, and turns on property-expansion
 * popups in all four Groovy script editors (start, stop, on-request and after-request). addTabs
 * calls createCoveragePanel. With a valid license, that method builds a ProjectCoverage that
 * tracks this mock service, is capped at the current max log size and is shown in a toggleable
 * coverage panel, and it registers an inner listener on the mock service. The listener feeds each
 * mock result into the coverage while the toggle is on. setMaxLogSize keeps the coverage cap in
 * step with the log, and onClose unregisters the listener and releases everything before the
 * superclass closes.
 */
package com.eviware.soapui.impl.wsdl.panels.mock;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIPro;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.MockRunListenerAdapter;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

@Deprecated
public class ProWsdlMockServiceDesktopPanel<MockServiceType extends AbstractMockService> extends WsdlMockServiceDesktopPanel<MockServiceType> {
	private CoverageConfig config;
	private ProjectCoverage projectCoverage;
	private EnableableCoveragePanel coveragePanel;
	/**
	 * Assigned only on the licensed path once the coverage panel exists; onClose uses it to
	 * unregister.
	 */
	private CoverageMockRunListener mockRunListener;

	public ProWsdlMockServiceDesktopPanel(MockServiceType mockService) {
		super(mockService);
	}

	@Override
	protected void addTabs(JTabbedPane tabs, JInspectorPanel inspectorPanel) {
		super.addTabs(tabs, inspectorPanel);
		// The coverage objects are created here, so projectCoverage and the listener exist only
		// after the superclass has built its tabs.
		tabs.addTab("Virt Coverage", createCoveragePanel());
	}

	@Override
	protected GroovyEditorComponent buildStartScriptPanel() {
		GroovyEditorComponent startScriptPanel = super.buildStartScriptPanel();
		// Lets the editor offer property-expansion popups that resolve against this mock service.
		PropertyExpansionPopupListener.enable(startScriptPanel.getEditor(), getModelItem());
		return startScriptPanel;
	}

	@Override
	protected GroovyEditorComponent buildStopScriptPanel() {
		GroovyEditorComponent stopScriptPanel = super.buildStopScriptPanel();
		PropertyExpansionPopupListener.enable(stopScriptPanel.getEditor(), getModelItem());
		return stopScriptPanel;
	}

	@Override
	protected GroovyEditorComponent buildOnRequestScriptPanel() {
		GroovyEditorComponent onRequestScriptPanel = super.buildOnRequestScriptPanel();
		PropertyExpansionPopupListener.enable(onRequestScriptPanel.getEditor(), getModelItem());
		return onRequestScriptPanel;
	}

	@Override
	protected GroovyEditorComponent buildAfterRequestScriptPanel() {
		GroovyEditorComponent afterRequestScriptPanel = super.buildAfterRequestScriptPanel();
		PropertyExpansionPopupListener.enable(afterRequestScriptPanel.getEditor(), getModelItem());
		return afterRequestScriptPanel;
	}

	@Override
	protected void setMaxLogSize(long maxLogSize) {
		super.setMaxLogSize(maxLogSize);
		// projectCoverage stays null without a license or before addTabs has run; in those cases
		// only the log size changes.
		if (projectCoverage != null) {
			projectCoverage.setMaxResults(maxLogSize);
		}
	}

	private Component createCoveragePanel() {
		if (SoapUIPro.isValidLicensePresent()) {
			config = new CoverageConfig(getModelItem());
			try {
				projectCoverage = new ProjectCoverage(getModelItem().getProject(), config, false);
				// Starts the coverage cap at the same limit as the log, so both keep the same
				// number of results.
				projectCoverage.setMaxResults(getMaxLogSize());
				projectCoverage.addMockService(getModelItem());
				coveragePanel = new EnableableCoveragePanel(projectCoverage, true,
						"http://readyapi.welvitro.com/servicev/coverage/introduction");
				mockRunListener = new CoverageMockRunListener();
				// Mock results reach the coverage only after this registration.
				getModelItem().addMockRunListener(mockRunListener);
				return coveragePanel;
			} catch (Exception e) {
				SoapUI.logError(e);
				// Any setup exception is logged and the tab shows a failure label instead. Fields
				// assigned before the failure stay set, so onClose still releases them.
				return new JLabel("Failed to create Coverage Panel");
			}
		}
		else {
			// Without a license the tab holds a button that runs the license-entry action, and no
			// listener is registered.
			return new JButton(EnterMissingLicenseAction.getInstance());
		}
	}

	@Override
	public boolean onClose(boolean canCancel) {
		// The listener is removed first, so no mock result reaches coverage objects that are being
		// released.
		getModelItem().removeMockRunListener(mockRunListener);
		if (coveragePanel != null) {
			coveragePanel.release();
		}
		if (projectCoverage != null) {
			projectCoverage.release();
		}
		return super.onClose(canCancel);
	}

	private final class CoverageMockRunListener extends MockRunListenerAdapter {
		@Override
		public void onMockResult(MockResult mockResult) {
			// The toggle is checked for every result, so switching coverage off drops results
			// without unregistering the listener.
			if (!coveragePanel.isCoverageEnabled()) {
				return;
			}
			try {
				// The cast expects WSDL results; if it fails, the exception is caught and logged
				// below like any accumulation error.
				WsdlMockResult wsdlMockResult = (WsdlMockResult) mockResult;
				projectCoverage.accumulateMockResult(getModelItem(), wsdlMockResult);
			} catch (Exception e) {
				SoapUI.logError(e);
			}
		}
	}
}
