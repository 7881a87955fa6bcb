/*
 * Toolbar button that starts the selected load test when it is idle and stops it when it is
 * running, tracking each in analytics. Bus handlers swap the icon, name and description between
 * the run and stop labels and log a notification in the test event manager. A start is matched by
 * canvas item and a completion by project id. On a selection change, the label is reset from the
 * target's running state. The button is disabled when a scenario is selected and ignored when a
 * test step is selected.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.loadui.api.events.notify.test.TestCompletedNotification;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.testevents.MessageLevel;
import com.eviware.loadui.api.testevents.TestEventManager;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.google.inject.Inject;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class RunAndStopLoadUITestAction extends AbstractToolBarAction<LoadTestModelItem>
{

	private static final MessageSupport messages = MessageSupport.getMessages( RunAndStopLoadUITestAction.class );
   private final LoadUITestUtils loadUITestUtils;
	/**
	 * Fetched lazily from the BeanInjector on first use, then reused.
	 */
	private TestEventManager testEventManager;

	@Inject
   public RunAndStopLoadUITestAction( LoadUITestUtils loadUITestUtils, ReadyApiEventBus eventBus )
	{
		super( messages.get( "RunAndStopLoadUITestAction.Name" ), messages
				.get( "RunAndStopLoadUITestAction.Description" ), LoadTestModelItem.class );
      this.loadUITestUtils = loadUITestUtils;
	}

	@Override
	public void perform( LoadTestModelItem target, Object param )
	{
      LoadTestFacade loadTestFacade = loadUITestUtils.asLoadUITest( target ).getLoadTestFacade();

		if( loadTestFacade == null )
			return;
		// The same button toggles, so the facade's current running state decides between start and
		// stop.
		if( !loadTestFacade.getRunning() )
		{
			loadTestFacade.startTest();

         Analytics.trackAction( ReadyApiActions.RUN_LOAD_TEST, loadTestFacade.getTestDescription() );
		}
		else
		{
			loadTestFacade.stopTest();

			Analytics.trackAction( ReadyApiActions.STOP_LOAD_TEST );
		}
	}

	private TestEventManager getTestEventManager()
	{
		if( testEventManager == null )
		{
			testEventManager = BeanInjector.getBean( TestEventManager.class );
		}
		return testEventManager;
	}

	@Handler
	public void onLoadUTestStartMessage( TestStartedNotification message )
	{
		LoadTestModelItem modelItem = getTargetModelItem();
		if( modelItem != null )
		{
         // The target is looked up a second time here rather than reusing modelItem.
         LoadTestFacade selectedLoadTestFacade = loadUITestUtils.asLoadUITest( getTargetModelItem() ).getLoadTestFacade();
			// Only a start of this test's own scene item switches the button to its stop label and
			// logs the start.
			if( selectedLoadTestFacade != null && selectedLoadTestFacade.isMySceneItem( message.getCanvasItemId() ) )
			{
				setStopLabel();

				getTestEventManager().logMessage(
						MessageLevel.NOTIFICATION,
						messages.get( "RunAndStopLoadUITestAction.StartedLoadTest" ) + " "
								+ selectedLoadTestFacade.getTitle() );
			}
		}
	}

	private void setStopLabel()
	{
		setIconPath( "/stop_toolbar_icon.png" );
		setName( messages.get( "RunAndStopLoadUITestAction.StopLabel" ) );
		setDescription( messages.get( "RunAndStopLoadUITestAction.StopDescription" ) );
	}

	@Handler
	public void onLoadUITestStopMessage( TestCompletedNotification message )
	{
		LoadTestModelItem modelItem = getTargetModelItem();
		if( modelItem != null )
		{
         LoadTestFacade selectedLoadTestFacade = loadUITestUtils.asLoadUITest( modelItem ).getLoadTestFacade();
			// Completion is matched by project, so any completed test in the same project resets
			// the label and logs the stop.
			if( selectedLoadTestFacade != null && selectedLoadTestFacade.isMyProject( message.getProjectId() ) )
			{
				setStartLabel();

				getTestEventManager().logMessage(
						MessageLevel.NOTIFICATION,
						messages.get( "RunAndStopLoadUITestAction.StoppedLoadTest" ) + " "
								+ selectedLoadTestFacade.getTitle() );
			}
		}
	}

	private void setStartLabel()
	{
		setIconPath( "/start_toolbar_icon.png" );
		setName( messages.get( "RunAndStopLoadUITestAction.RunLabel" ) );
		setDescription( messages.get( "RunAndStopLoadUITestAction.RunDescription" ) );
	}

	@Override
	public void updateSelectedModelItem( ModelItemSelectionMessage selectionMessage )
	{
		// Selecting a test step returns before the superclass sees the selection, so the previous
		// target and its label stay.
		ModelItem selected = selectionMessage.getItemSelected();
		if( selected instanceof TestStep )
			return;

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

			// The label follows the running state, so the button offers Stop while the test runs
			// and Run while it is idle.
			if( selectedLoadTestFacade.isRunning() )
			{
				setStopLabel();
			}
			else
			{
				setStartLabel();
			}
		}
		else
		{
			// With no load test target, the button falls back to the run label.
			setStartLabel();
		}

		// A selected scenario disables the button after its label is set; nothing in this method
		// enables it again.
		if( selected instanceof LoadTestScenarioModelItem )
		{
			setEnabled( false );
		}
	}
}
