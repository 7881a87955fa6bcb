/*
 * One toolbar button whose meaning follows the selected model item. For a workspace it starts the
 * new project wizard, for a project it opens the new load test dialog, and for a load test it adds
 * a scenario. Selection changes update the description and icon, and selectedModelItem also drives
 * the enabled state, so updateSelectedModelItem must run before the button reflects a new item.
 */
package com.eviware.loadui.ui.actions.project;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioCreateCommand;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.NewProjectWizardAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.scenario.SelectScenarioNameDialog;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import javax.swing.JDialog;

public class NewLoadUITestFromToolbarAction extends AbstractToolBarAction<ModelItem> {
	@Inject
	private NewProjectWizardAction newProjectWizardAction;

	@Inject
	private LoadUIViewFactory viewFactory;

	@Inject
	LoadUITestUtils loadUITestUtils;

	@Inject
	public NewLoadUITestFromToolbarAction() {
		// Name and description start blank; updateSelectedModelItem fills the description for each
		// selection.
		super("", "", ModelItem.class);
	}

	@Override
	public void perform(ModelItem modelItem, Object param) {
		if (modelItem instanceof WorkspaceImpl) {
			// The project-creation constant is passed as the wizard param so it knows where it was
			// started from.
			newProjectWizardAction.perform((WorkspaceImpl) modelItem, ReadyApiActions.CREATE_PROJECT_IN_LOAD);
		} else if (modelItem instanceof WsdlProject) {
			// The dialog works on the action's target item, not on the item passed in, and only
			// when that target is also a project.
			ModelItem target = getTargetModelItem();
			if (target instanceof WsdlProject) {
				// Counting tests before and after the dialog tells whether one was created. Going
				// from 2 to 3 is tracked, while closing the dialog without a change is not.
				int loadTestCount = ((WsdlProject) target).getLoadUITestCount();
				JDialog dialog = new NewLoadUITestDialog(viewFactory, (WsdlProject) target);
				UISupport.showDialog(dialog);
				if (loadTestCount != ((WsdlProject) target).getLoadUITestCount()) {
					Analytics.trackAction(ReadyApiActions.CREATE_LOAD_TEST_FROM_MAIN_TOOLBAR);
				}
			}
		} else if (selectedModelItem instanceof LoadUITestPro) {
			LoadTestFacade loadTestFacade = loadUITestUtils.asLoadUITest((LoadUITestPro) modelItem)
					.getLoadTestFacade();
			SelectScenarioNameDialog dialog = new SelectScenarioNameDialog(loadTestFacade);
			UISupport.showDialog(dialog);
			// A null value means no name was chosen, so no command is posted.
			if (dialog.getValue() != null) {
				// Scenario creation is requested by posting an async command with the project item
				// id and the chosen name; the actual creation happens elsewhere.
				EventBus.getEventBus().postAsync(
						new LoadScenarioCreateCommand(loadTestFacade.getProjectItem().getId(), dialog.getValue()));
			}
		}
	}

	@Override
	public void updateSelectedModelItem(ModelItemSelectionMessage selectionMessage) {
		// Runs first so selectedModelItem holds the new item before it is tested below.
		super.updateSelectedModelItem(selectionMessage);

		if (selectedModelItem instanceof WorkspaceImpl) {
			setDescription("Create new Project");
			setIconPath("/project_toolbar_icon.png");
		} else if (selectedModelItem instanceof WsdlProject) {
			setDescription("Create new load test");
			setIconPath("/load_test_toolbar_icon.png");
		} else if (selectedModelItem instanceof LoadUITestPro) {
			setDescription("Add a scenario to the current load test");
			setIconPath("/scenario20px.png");
		} else {
			setDescription("Command not applicable to the selected item");
			setIconPath("/test_suite_toolbar_icon.png");
		}

	}

	/** Method determines if action is enabled. */
	@Override
	public boolean shouldBeEnabledFor(ModelItem modelItem) {
		// Workspaces and load tests are always enabled. A project is enabled only when the passed
		// item is non-null and open, and any other selection is disabled.
		if (selectedModelItem instanceof WorkspaceImpl) {
			return true;
		} else if (selectedModelItem instanceof WsdlProject) {
			if (modelItem != null && ((WsdlProject) modelItem).isOpen()) {
				return true;
			} else {
				return false;
			}
		} else if( selectedModelItem instanceof LoadUITestPro ) {
			return true;
		}
		return false;
	}
}
