/*
 * Builds the toolbar buttons for a load scenario's ordered targets: add target, optionally add
 * loop, delete, move up and move down. Each button works out its own state in an isEnabled
 * override from shared state: the current selection, the testIsRun flag, the scenario's target
 * list and the license. Callers report selection and count changes through onTargetSelected,
 * onTargetUnSelected and onTargetCountChanged, which make the buttons look at isEnabled again.
 * Test start and stop notifications for this scenario's items freeze the buttons off and back on.
 * The buttons' actions either open dialogs or post commands asynchronously to the global event
 * bus.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import com.eviware.loadui.api.events.command.targets.MoveTargetToPositionCommand;
import com.eviware.loadui.api.events.command.targets.RemoveLoopFromScenarioCommand;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.loadui.view.AddLoopDialog;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class TargetsToolbarActions extends AbstractToolBarAction<LoadTestModelItem>
{
	/**
	 * SIMPLE leaves out the add-loop button and EXTENDED adds it.
	 */
	public enum ToolbarKind
	{
		SIMPLE,
		EXTENDED
	}

	private static MessageSupport messages = MessageSupport.getMessages( TargetsToolbarActions.class );

	private LoadScenario loadScenario;
	/**
	 * Holds a LoadTarget, a LoadLoopFlowControlItem or null, which is why it is typed Object.
	 */
	private Object selectedTarget;
	/**
	 * List order is button order, and getAction indexes into it, so with EXTENDED every button
	 * after the first sits one index later.
	 */
	private List<Action> actions;

	@Inject
	public TargetsToolbarActions( LoadScenario scenario, LoadTarget selectedTarget, ToolbarKind toolbarKind )
	{
		super( messages.get( "TargetsToolbarActions.Title" ), messages.get( "TargetsToolbarActions.Description" ),
				LoadTestModelItem.class );

		this.loadScenario = scenario;
		this.selectedTarget = selectedTarget;
		this.actions = new ArrayList<>();

		actions.add( new NewTargetAction() );

		if( toolbarKind == ToolbarKind.EXTENDED )
		{
			actions.add( new AddLoopAction() );
		}

		actions.add( new DeleteTargetToolbarAction() );
		actions.add( new MoveTargetUpAction( loadScenario ) );
		actions.add( new MoveTargetDownAction( loadScenario ) );

	}

	/**
	 * While true, every button's isEnabled returns the stored flag set by the test handlers
	 * instead of checking selection, counts or license.
	 */
	private boolean testIsRun = false;

	@Handler
	public void onTestStarted( TestStartedNotification notification )
	{
		// Only tests on this scenario's own items switch the buttons off and set testIsRun.
		if( loadScenario.getLoadTestFacade().isMySceneItem( notification.getCanvasItemId() ) )
		{
			// Set before disabling so that any listener asking isEnabled during the change already
			// gets the stored false flag.
			testIsRun = true;
			for( int i = 0; i < actions.size(); i++ )
			{
				getAction( i ).setEnabled( false );
			}
		}
	}

	@Handler
	public void onTestStopped( TestStoppedNotification notification )
	{
		// Buttons are switched back on, and testIsRun cleared, only for this scenario's items.
		if( loadScenario.getLoadTestFacade().isMySceneItem( notification.getSourceItemId() ) )
		{
			// Cleared before enabling so that the buttons go back to computing their state from
			// selection and license.
			testIsRun = false;
			for( int i = 0; i < actions.size(); i++ )
			{
				getAction( i ).setEnabled( true );
			}
		}
	}

	public int getActionCount()
	{
		return actions.size();
	}

	public Action getAction( int index )
	{
		return actions.get( index );
	}

	/**
	 * If either selection is null, or the given target is the current one, the selection is
	 * cleared. Otherwise the current selection stays.
	 */
	public void onTargetUnSelected( Object target )
	{
		Object remainingSelection = this.selectedTarget;

		if( this.selectedTarget == null || target == null || this.selectedTarget == target )
		{
			remainingSelection = null;
		}

		// Always goes through onTargetSelected, so the buttons refresh even when the selection
		// stays the same.
		onTargetSelected( remainingSelection );
	}

	public void onTargetSelected( Object target )
	{
		this.selectedTarget = target;

		// toggling the state forces a property change so the buttons re-evaluate isEnabled()
		for( Action action : actions )
		{
			// setEnabled fires a property change only when the value differs, so flipping it twice
			// sends two events and leaves the flag as it was.
			boolean enabled = action.isEnabled();
			action.setEnabled( !enabled );
			action.setEnabled( enabled );
		}
	}

	/**
	 * Same refresh as onTargetSelected, needed because the add and delete buttons depend on how
	 * many targets exist.
	 */
	public void onTargetCountChanged()
	{
		for( Action action : actions )
		{
			boolean enabled = action.isEnabled();
			action.setEnabled( !enabled );
			action.setEnabled( enabled );
		}
	}

	@Override
	public void perform( LoadTestModelItem target, Object param )
	{
	}

	private class NewTargetAction extends AbstractAction
	{

		public NewTargetAction()
		{
			// A null name makes the button show only its icon, and the short description becomes
			// its tooltip.
			super( null, UISupport.createImageIcon( "/add.png" ) );
			putValue( SHORT_DESCRIPTION, messages.get( "TargetsToolbarActions.AddTargetButton.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			ChangeTargetDialog dialog = new ChangeTargetDialog( loadScenario,
					EventBus.getEventBus() );
			dialog.setVisible( true );
		}

		@Override
		public boolean isEnabled()
		{
			// During a run this returns the flag stored by the test handlers.
			if( testIsRun )
				return this.enabled;

			// With zero targets this is true without any license check; with one or more targets
			// and no valid license it is false.
			if( loadScenario.getLoadTargets().size() == 0 || isLicenseOk() )
			{
				return true;
			}

			// without a valid license only the first target can be added
			return false;
		}
	}

	private class DeleteTargetToolbarAction extends AbstractAction
	{
		public DeleteTargetToolbarAction()
		{
			super( null, UISupport.createImageIcon( "/delete.png" ) );
			putValue( SHORT_DESCRIPTION, messages.get( "TargetsToolbarActions.DeleteTargetButton.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// A target is handed straight to DeleteTargetAction. For a loop, the && means the
			// confirmation dialog appears only when the selection really is a loop.
			if( selectedTarget instanceof LoadTarget )
			{
				DeleteTargetAction.performTargetRemoveCommand( (LoadTarget) selectedTarget, loadScenario );
			}
			else if( selectedTarget instanceof LoadLoopFlowControlItem
					&& UISupport.confirm( messages.get( "DeleteTargetAction.ConfirmationDialog.RemoveLoop.Text" ),
							messages.get( "DeleteTargetAction.ConfirmationDialog.RemoveLoop.Caption" ) ) )
			{
				String loopId = ( (LoadLoopFlowControlItem) selectedTarget ).getId();

				// Posted asynchronously, so the loop is removed after this handler has returned.
				EventBus.getEventBus()
						.postAsync(
								new RemoveLoopFromScenarioCommand( loadScenario.getLoadTestFacade().getProjectId(), loadScenario,
										loopId ) );
			}

		}

		@Override
		public boolean isEnabled()
		{
			if( testIsRun )
				return this.enabled;

			// a loop can always be deleted, a target only when more than one exists
			if( selectedTarget == null )
				return false;

			if( selectedTarget instanceof LoadLoopFlowControlItem )
				return true;

			// Keeps at least one target, so deleting is refused when it is the only one.
			if( loadScenario.getLoadTargets().size() > 1 )
			{
				return true;
			}

			return false;
		}
	}

	private abstract class MoveTargetAction extends AbstractAction
	{
		protected boolean moveUp = false;
		protected LoadScenario scenario;

		protected MoveTargetAction( boolean isMoveUp, LoadScenario scenario, String actionDescription, String iconPath )
		{
			super( null, UISupport.createImageIcon( iconPath ) );
			moveUp = isMoveUp;
			this.scenario = scenario;
			putValue( SHORT_DESCRIPTION, actionDescription );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( selectedTarget != null && selectedTarget instanceof LoadTarget )
			{
				// Example: a target at index 2 is posted to position 1 when moving up and to 3
				// when moving down; isEnabled is what keeps these inside the list.
				int nextTargetIndex = scenario.getTargetIndex( (LoadTarget) selectedTarget );

				nextTargetIndex = moveUp ? nextTargetIndex - 1 : nextTargetIndex + 1;

				EventBus.getEventBus().postAsync(
						new MoveTargetToPositionCommand( scenario, ( (LoadTarget) selectedTarget ).getId(), nextTargetIndex ) );
			}
		}

		@Override
		public boolean isEnabled()
		{
			if( testIsRun )
				return this.enabled;

			if( !( selectedTarget instanceof LoadTarget ) )
			{
				return false;
			}

			int targetCount;

			targetCount = scenario.getLoadTargets().size();
			int targetIndex = scenario.getTargetIndex( (LoadTarget) selectedTarget );

			// A negative index means the selected target is not in this scenario's list.
			if( targetIndex < 0 )
			{
				return false;
			}

			// With three targets, index 0 can only move down, index 2 can only move up, and index
			// 1 can move both ways.
			if( moveUp )
			{
				if( targetIndex > 0 )
				{
					return true;
				}
			}
			else if( targetIndex < targetCount - 1 )
			{
				return true;
			}

			return false;
		}
	}

	private class MoveTargetUpAction extends MoveTargetAction
	{
		public MoveTargetUpAction( LoadScenario scenario )
		{
			super( true, scenario, messages.get( "TargetsToolbarActions.MoveTargetUpButton.Description" ), "/arrow_up.png" );
		}

	}

	private class MoveTargetDownAction extends MoveTargetAction
	{
		public MoveTargetDownAction( LoadScenario scenario )
		{
			super( false, scenario, messages.get( "TargetsToolbarActions.MoveTargetDownButton.Description" ), "/arrow_down.png" );
		}
	}

	private boolean isLicenseOk()
	{
		// Only the loadUI module is checked, so a license for other modules does not count.
		return LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule( new LicensedModule[] { LicensedModule.loadUI } );
	}

	private class AddLoopAction extends AbstractAction
	{
		public AddLoopAction()
		{
			super( null, UISupport.createImageIcon( "/loadui-loop.png" ) );
			putValue( SHORT_DESCRIPTION, messages.get( "TargetsToolbarActions.AddLoopAction.Description" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// The help page path is passed to the dialog together with the link's display name.
			AddLoopDialog addLoopDialog = new AddLoopDialog( loadScenario, messages.get( "AddLoopDialog.Title" ),
					messages.get( "TargetsToolbarActions.AddLoopAction.Description" ), "/loadui/configure/targets/loops.html",
					messages.get( "TargetsToolbarActions.AddLoopAction.HelpLinkName" ) );
			addLoopDialog.setVisible( true );
		}

		@Override
		public boolean isEnabled()
		{
			if( testIsRun )
				return this.enabled;

			// Unlike adding a target, adding a loop needs a valid license even when the scenario
			// has no targets.
			return isLicenseOk();
		}
	}
}
