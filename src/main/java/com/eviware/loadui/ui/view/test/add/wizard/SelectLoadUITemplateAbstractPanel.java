/*
 * Holds the wizard step where the user picks a load test template and then gets a test case for
 * that template. Subclasses supply the test case through createTestCase() and may override
 * sendAnalytics(). build() wires a template selector whose selection events set the ready flag.
 * proceed() checks the selection, asks the subclass for a test case and, once the step returns,
 * opens the configuration dialog on the Swing event thread.
 */
package com.eviware.loadui.ui.view.test.add.wizard;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.add.templates.NewLoadUITestFromTemplateDialog;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.loadui.view.test.add.creators.LoadUITemplateSelectorCreator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class SelectLoadUITemplateAbstractPanel extends WizardStepPanel {
	private final static MessageSupport messages = MessageSupport
			.getMessages(SelectLoadUITemplateAbstractPanel.class);

	private LoadUITemplateSelectorCreator templateSelectorCreator;

	public SelectLoadUITemplateAbstractPanel() {
		setLayout(GlobalStyles.growFillLayout());
		doBuild();
	}

	/**
	 * Casts the application workspace, so it assumes the workspace is a WorkspaceImpl.
	 */
	protected WorkspaceImpl getWorkspace() {
		return (WorkspaceImpl) (ApplicationEnvironment.getWorkspace());
	}

	@Override
	public String getStepName() {
		return messages
				.get("SelectLoadUITemplateAbstractPanel.steps.descripiton.selectTemplate");
	}

	@Override
	public boolean proceed() {
		// Reports an error and keeps the wizard on this step when no template is chosen; no test
		// case is created in that case.
		if (templateSelectorCreator.getSelectedTemplate() == null) {
			UISupport.showErrorMessage(messages
					.get("SelectExistingTestCasePanel.SelectTemplate"));
			return false;
		}
		final WsdlTestCase wsdlTestCase = createTestCase();
		if (wsdlTestCase != null) {
			sendAnalytics(templateSelectorCreator.getSelectedTemplate()
					.getCaption());
			// Deferred with invokeLater, so the dialog opens only after proceed() has returned
			// true and the wizard has finished handling this step.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					templateSelectorCreator.setWsdlProject(wsdlTestCase
							.getProject());
					NewLoadUITestFromTemplateDialog configureDialog = new NewLoadUITestFromTemplateDialog(
							wsdlTestCase, templateSelectorCreator);
					configureDialog.show();
				}
			});
		} else {
			// A null test case from the subclass keeps the wizard on this step.
			return false;
		}
		return true;
	}

	/**
	 * Does nothing by default; subclasses override it to record the chosen template caption.
	 */
	protected void sendAnalytics(String templateName) {
	};

	abstract protected WsdlTestCase createTestCase();

	@Override
	protected Component build() {
		LoadUIViewFactory factory = BeanInjector
				.getBean(LoadUIViewFactory.class);
		templateSelectorCreator = factory
				.createLoadUITemplateSelectorCreator(false);
		templateSelectorCreator.addSelectionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Advancing needs both a selected template and the selector's armed flag, and the
				// flag is recomputed on every selection event.
				setReadyToProceed(templateSelectorCreator
						.getSelectedTemplate() != null
						&& templateSelectorCreator.getArmed());
			}
		});

		JPanel panel = new JPanel(new MigLayout("wrap", "16[]16", "8[]16[]0"));
		panel.add(createHeaderLabel(messages
				.get("SelectLoadUITemplateAbstractPanel.steps.descripiton")));
		panel.add(templateSelectorCreator
				.buildNewStyleUI(new SwingBuilderExtended()));

		return panel;
	}

}
