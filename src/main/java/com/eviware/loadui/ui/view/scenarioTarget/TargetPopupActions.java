/*
 * Both builders take an optional action factory, replaced by one on the global bus when null, and
 * finish by calling disableWhileRunning, which sets the items' state once at build time and again
 * each time the menu opens. The target menu also unregisters its change action from the bus
 * whenever it closes. Loop commands are posted on the factory's bus with the scenario and the loop
 * id.
 */
package com.eviware.loadui.ui.view.scenarioTarget;

import com.eviware.loadui.api.events.command.targets.RemoveLoopFromScenarioCommand;
import com.eviware.loadui.api.events.command.targets.UpdateLoopCommand;
import com.eviware.loadui.ui.utils.LoadUIActionFactory;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The popup menus of a target (change its test case, delete it, open its test case) and of a loop
 * (enable or disable it, remove it). Their items are off while the test runs.
 */
public class TargetPopupActions
{
	private static final MessageSupport messages = MessageSupport.getMessages( TargetPopupActions.class );

	private TargetPopupActions()
	{
	}

	public static JPopupMenu createTargetPopupMenu( LoadUIActionFactory actionFactory, LoadScenario scenario,
			TestCaseLoadTarget target )
	{
		LoadUIActionFactory factory = orDefault( actionFactory );
		// Kept in a final local so the close listener below can unregister this exact action.
		final ChangeTargetAction changeTargetAction = factory.createChangeTargetAction( scenario, target );

		JPopupMenu popup = new JPopupMenu();
		popup.add( changeTargetAction );
		popup.add( factory.createDeleteTargetAction( scenario, target ) );
		popup.addSeparator();
		popup.add( factory.createOpenAction( messages.get( "TargetPopupActions.OpenTestCase" ), target.getTestCase() ) );
		disableWhileRunning( popup, scenario );
		popup.addPopupMenuListener( new PopupMenuListener()
		{
			@Override
			public void popupMenuWillBecomeVisible( PopupMenuEvent e )
			{
			}

			@Override
			public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
			{
				// the change action registered itself on the bus; the menu sets its state when shown
				EventBus.getEventBus().unregister( changeTargetAction );
			}

			@Override
			public void popupMenuCanceled( PopupMenuEvent e )
			{
			}
		} );
		return popup;
	}

	public static JPopupMenu createLoopPopupMenu( LoadUIActionFactory actionFactory, final LoadScenario scenario,
			final LoadLoopFlowControlItem loop )
	{
		final ReadyApiEventBus eventBus = orDefault( actionFactory ).getEventBus();

		JPopupMenu popup = new JPopupMenu();
		// The caption is fixed when the menu is built, while the click reads the loop's disabled
		// flag again and posts its inverse.
		String toggleCaption = loop.getDisabled() ? messages.get( "TargetPopupActions.EnableLoop" )
				: messages.get( "TargetPopupActions.DisableLoop" );
		popup.add( new AbstractAction( toggleCaption )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Resends the loop's current start and final targets and its displayed iteration
				// count unchanged, so only the disabled flag differs.
				eventBus.postAsync( new UpdateLoopCommand( scenario, loop.getId(), loop.getInitialTarget(), loop.getFinalTarget(),
						loop.getDisplayedIterationCount(), !loop.getDisabled() ) );
			}
		} );
		popup.add( new AbstractAction( messages.get( "TargetPopupActions.RemoveLoop" ) )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( UISupport.confirm( messages.get( "DeleteTargetAction.ConfirmationDialog.RemoveLoop.Text" ),
						messages.get( "DeleteTargetAction.ConfirmationDialog.RemoveLoop.Caption" ) ) )
				{
					eventBus.postAsync( new RemoveLoopFromScenarioCommand( scenario.getLoadTestFacade().getProjectId(), scenario,
							loop.getId() ) );
				}
			}
		} );
		// Both loop items are plain AbstractActions, so only the running flag decides their state.
		disableWhileRunning( popup, scenario );
		return popup;
	}

	/**
	 * Each time the menu opens, its items are enabled only while the test is not running (and as
	 * far as their own action allows).
	 */
	static void disableWhileRunning( final JPopupMenu popup, final LoadScenario scenario )
	{
		// Set right away as well, so the state is correct before the first opening event.
		updateEnabled( popup, scenario );
		popup.addPopupMenuListener( new PopupMenuListener()
		{
			@Override
			public void popupMenuWillBecomeVisible( PopupMenuEvent e )
			{
				updateEnabled( popup, scenario );
			}

			@Override
			public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
			{
			}

			@Override
			public void popupMenuCanceled( PopupMenuEvent e )
			{
			}
		} );
	}

	private static void updateEnabled( JPopupMenu popup, LoadScenario scenario )
	{
		// Read once per update so all items agree.
		boolean running = scenario.getLoadTestFacade().isRunning();
		for( Component component : popup.getComponents() )
		{
			// Separators and other non-item children are skipped.
			if( !( component instanceof JMenuItem ) )
				continue;
			Action action = ( ( JMenuItem )component ).getAction();
			// The change action itself is switched, so its own state follows the running flag too.
			if( action instanceof ChangeTargetAction )
				action.setEnabled( !running );
			// Only the delete action's own enabled state counts, as it checks the target count;
			// the others depend on the running flag alone. Example: one target, not running gives
			// change and open enabled, delete disabled.
			boolean actionEnabled = action instanceof DeleteTargetAction ? action.isEnabled() : true;
			component.setEnabled( !running && actionEnabled );
		}
	}

	private static LoadUIActionFactory orDefault( LoadUIActionFactory actionFactory )
	{
		// A new factory is made on each call when none is given.
		return actionFactory != null ? actionFactory : new LoadUIActionFactory( EventBus.getEventBus() );
	}
}
