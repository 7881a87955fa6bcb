/*
 * Toolbar action that creates a new scenario in the selected load test. It shows a name dialog for
 * the test's facade and posts an asynchronous create command with the project id and the chosen
 * name. Enablement follows whether that test is running: a new selection reads isRunning, and
 * start and stop notifications are matched to the test's scene items.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioCreateCommand;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.google.inject.Inject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.scenario.SelectScenarioNameDialog;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import net.engio.mbassy.listener.Handler;

public class NewLoadUITestScenarioAction extends AbstractToolBarAction<LoadTestModelItem>
{
   private final LoadUITestUtils loadUITestUtils;
	private final ReadyApiEventBus eventBus;
	private static final MessageSupport messages = MessageSupport
			.getMessages( NewLoadUITestScenarioAction.class );

	private static final String DIALOG_TITLE = messages.get( "NewLoadUITestScenarioAction.dialogTitle" );
	private static final String DIALOG_DESCRIPTION = messages
			.get( "NewLoadUITestScenarioAction.dialogDescription" );

	@Inject
	public NewLoadUITestScenarioAction( LoadUITestUtils loadUITestUtils, ReadyApiEventBus eventBus )
	{
		super( messages.get( "NewLoadUITestScenarioAction.Name" ),
				messages.get( "NewLoadUITestScenarioAction.Description" ), LoadTestModelItem.class );
      this.loadUITestUtils = loadUITestUtils;
      this.eventBus = eventBus;
	}

	@Override
	public void perform( LoadTestModelItem target, Object param )
	{
      // The result of asLoadUITest is dereferenced directly here, unlike in
      // updateSelectedModelItem, which checks it for null.
      LoadTestFacade loadTestFacade = loadUITestUtils.asLoadUITest( target ).getLoadTestFacade();
		SelectScenarioNameDialog dialog = new SelectScenarioNameDialog( loadTestFacade, DIALOG_TITLE,
				DIALOG_DESCRIPTION );
		UISupport.showDialog( dialog );

		// The dialog's value is read after showDialog returns; a null value posts nothing.
		if( dialog.getValue() != null )
		{
			eventBus.postAsync( new LoadScenarioCreateCommand( loadTestFacade.getProjectItem().getId(), dialog
					.getValue() ) );
		}
	}

	@Handler
	public void onTestStarted( TestStartedNotification notification )
	{
		LoadTestModelItem modelItem = getTargetModelItem();
      if( modelItem != null )
      {
         LoadTestFacade loadTestFacade = loadUITestUtils.asLoadUITest( modelItem ).getLoadTestFacade();
			// Start notifications are matched by canvas item id, while stop notifications are
			// matched by source item id.
			if( loadTestFacade.isMySceneItem( notification.getCanvasItemId() ) )
				setEnabled( false );
		}
	}

	@Handler
	public void onTestStopped( TestStoppedNotification notification )
	{
		LoadTestModelItem modelItem = getTargetModelItem();
      if( modelItem != null )
      {
         LoadTestFacade loadTestFacade = loadUITestUtils.asLoadUITest( modelItem ).getLoadTestFacade();
			if( loadTestFacade.isMySceneItem( notification.getSourceItemId() ) )
				setEnabled( true );
		}
	}

	@Override
	public void updateSelectedModelItem( ModelItemSelectionMessage selectionMessage )
	{
		// The superclass updates the selection first, so getTargetModelItem below reflects the
		// newly selected item.
		super.updateSelectedModelItem( selectionMessage );
		LoadTestModelItem target = getTargetModelItem();
		if( target != null )
		{
         LoadUITest loadUITest = loadUITestUtils.asLoadUITest( target );
			if( loadUITest == null )
				return;

         LoadTestFacade selectedLoadTestFacade = loadUITest.getLoadTestFacade();
			if( selectedLoadTestFacade == null )
				return;

			// A running test disables scenario creation and an idle one enables it. If there is no
			// target, test or facade, the enabled state is left as it was.
			if( selectedLoadTestFacade.isRunning() )
			{
				setEnabled( false );
			}
			else
			{
				setEnabled( true );
			}
		}
	}
}
