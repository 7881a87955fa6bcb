/*
 * Builds a single-item popup; the enabled state of its item is recomputed from the facade's
 * running flag each time the menu is about to show, so the state at build time does not matter.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.ui.utils.LoadUIActionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.ready.core.EventBus;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The popup menu of a test step row: open the step in the workbench; off while the test runs.
 */
public class TestStepPopupActions
{
	private static final MessageSupport messages = MessageSupport.getMessages( TestStepPopupActions.class );

	/**
	 * Only static factory use; no instances.
	 */
	private TestStepPopupActions()
	{
	}

	public static JPopupMenu createTestStepPopupMenu( LoadUIActionFactory actionFactory, final LoadScenario scenario,
			TestCaseLoadTarget target, WsdlTestStep testStep )
	{
		// A null factory is replaced by a new one on the global event bus.
		LoadUIActionFactory factory = actionFactory != null ? actionFactory : new LoadUIActionFactory( EventBus.getEventBus() );
		final JPopupMenu popup = new JPopupMenu();
		popup.add( factory.createOpenAction( messages.get( "TestStepPopupActions.OpenTestStep" ), testStep ) );
		popup.addPopupMenuListener( new PopupMenuListener()
		{
			@Override
			public void popupMenuWillBecomeVisible( PopupMenuEvent e )
			{
				// Applies to every child of the menu, not just the open item.
				for( Component component : popup.getComponents() )
					component.setEnabled( !scenario.getLoadTestFacade().isRunning() );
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
		return popup;
	}
}
