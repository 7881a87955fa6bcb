/*
 * Builds and opens a report for a load test's execution, using the selected execution or else the
 * last one. Bus handlers toggle the enabled state. It is disabled while a test in the same project
 * runs, and re-enabled when that test stops. When the execution selection changes, it is enabled
 * only if an execution exists. Events are matched to this action by comparing their project id
 * with the id stored in the selected test's config. getTargetModelItem also hides a cached test
 * that has no execution, so the action has no target then.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.loadui.api.events.notify.test.ExecutionSelectionChangedNotification;
import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.reporting.LoadUIReportFiller;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.impl.reporting.LoadUIReportFillerImpl;
import com.eviware.loadui.util.statistics.StatisticsReportUtils;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.utils.TargetProviderUtil;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@ReadyApiEventHandler
public class CreateLoadUITestReportAction extends AbstractToolBarAction<LoadUITestPro>
{
	private static final MessageSupport messages = MessageSupport
			.getMessages( CreateLoadUITestReportAction.class );

   private static final Log log = LogFactory.getLog( CreateLoadUITestReportAction.class );
   private final LoadUITestUtils loadUITestUtils;
	private final LicenseManagerService licenseManagerService;

	@Inject
	public CreateLoadUITestReportAction( LoadUITestUtils loadUITestUtils,
			@Named( "loadUI" ) LicenseManagerService licenseManagerService )
	{
		super( messages.get( "CreateLoadUITestReportAction.Name" ),
				messages.get( "CreateLoadUITestReportAction.Description" ), LoadUITestPro.class );
      this.loadUITestUtils = loadUITestUtils;
      this.licenseManagerService = licenseManagerService;
	}

	@Override
	public void perform( LoadUITestPro loadUITest, Object param )
	{
		// A missing loadUI license ends the action before the cursor changes, which is why this
		// check sits outside the try/finally.
		if( !EnterMissingLicenseAction.promptForLicenseIfNotPresent( LicensedModule.loadUI ) )
			return;

      UISupport.setHourglassCursor();
		// Any Throwable from this block is logged rather than propagated, and the finally always
		// restores the cursor, including on the early returns below.
		try
		{
         LoadUITest targetTest = loadUITestUtils.asLoadUITest( loadUITest );
			LoadTestFacade loadTestFacade = targetTest.getLoadTestFacade();
         // The selected execution wins; for example, with none selected but a finished run
         // present, the last execution is reported.
         Execution execution = loadTestFacade.getSelectedExecution();
         if( execution == null )
         {
            execution = loadTestFacade.getLastExecution();
         }
			if( execution == null )
			{
				UISupport
						.showErrorMessage( messages
								.get( "CreateLoadUITestReportAction.UnableToCreate.NoExecution" ) );

				return;
			}

			// The filler is built for this facade and execution and then filled with the
			// statistics providers for the same pair. The report dialog is opened only if filling
			// succeeds.
			LoadUIReportFiller reportFiller = new LoadUIReportFillerImpl( licenseManagerService,
					loadTestFacade, execution );

			try
			{
            reportFiller.fillTestReport( loadTestFacade, execution, StatisticsReportUtils.getStatisticsProviders( loadTestFacade, execution, null, false ) );
			}
			catch( Exception e )
			{
				// An exception with a null or empty message gets a generic text; otherwise its
				// message is formatted into the error template. Either way the text is shown,
				// logged and the action ends.
				String errorMessage;
				if( StringUtils.isNullOrEmpty( e.getMessage() ) )
				{
					errorMessage = messages.get( "CreateLoadUITestReportAction.UnknownError" );
				}
				else
				{
					errorMessage = String.format( messages.get( "CreateLoadUITestReportAction.Error" ),
							e.getMessage() );
				}

				UISupport.showErrorMessage( errorMessage );
				log.error( errorMessage, e );
				return;
			}

			// The report dialog reads the filled report from loadUITest.getTestReport(), so it
			// must run after fillTestReport.
			CreateReportAction reportAction = new CreateReportAction( loadUITest.getTestReport(),
					LicensedModule.loadUI, ReadyApiActions.CREATE_REPORT_LOAD );

			reportAction.actionPerformed( null );
		}
      catch( Throwable t ) { Logging.logError( t );}
      finally { UISupport.resetCursor(); }
	}

	@Handler
	public void handleTestStarted( TestStartedNotification notification )
	{
		if( isMyNotification( notification.getCanvasItem() ) )
		{
			setEnabled( false );
		}
	}

	@Handler
	public void handleTestStopped( TestStoppedNotification notification )
	{
		if( isMyNotification( notification.getCanvasItem() ) )
		{
			setEnabled( true );
		}
	}

	/**
	 * Unlike the start and stop handlers, this one matches on the facade's project id and
	 * recomputes enablement from execution availability.
	 */
	@Handler
	public void handleSelectionChanged( ExecutionSelectionChangedNotification notification )
	{
		if( isMyProjectId( notification.getLoadTestFacade().getProjectId() ) )
		{
			setEnabled( shouldBeEnabled( notification.getLoadTestFacade() ) );
		}
	}

	private boolean isMyNotification( CanvasItem canvasItem )
	{
      return isMyProjectId( canvasItem.getProject().getId() );
	}

   /**
    * Returns false when no load test item is selected, so events are then ignored. Otherwise it
    * compares the event's project id with the loadUI project id held in the item's
    * LoadUITestConfig.
    */
   private boolean isMyProjectId( String projectId )
   {
      LoadTestModelItem testItem = getTargetModelItemEvenIfNotCompleted();
		if( testItem != null )
		{
         String myProjectId = ( ( LoadUITestConfig ) testItem.getConfig() ).getLoaduiProject().getId();
         return projectId.equals( myProjectId );
		}
		return false;
   }

	/**
	 * Resolves the selected item to the target class without the execution check done in
	 * getTargetModelItem.
	 */
	private LoadUITestPro getTargetModelItemEvenIfNotCompleted()
	{
      return TargetProviderUtil.getModelItemForType( selectedModelItem, targetClass );
	}

	/**
	 * A test that is not yet cached keeps its target; a cached test with neither a selected nor a
	 * last execution yields null.
	 */
	@Override
   public LoadUITestPro getTargetModelItem()
	{
      LoadUITestPro target = getTargetModelItemEvenIfNotCompleted();
      if( target != null )
      {
         LoadUITest loadUITest = loadUITestUtils.getCachedLoadUITest( target );
         if( loadUITest != null )
         {
            target = shouldBeEnabled( loadUITest ) ? target : null;
         }
      }
		return target;
	}

	private boolean shouldBeEnabled( LoadUITest loadUITest )
	{
		if( loadUITest != null )
		{
			if( shouldBeEnabled( loadUITest.getLoadTestFacade() ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Enabled when at least one of the selected or last execution exists.
	 */
	private boolean shouldBeEnabled( LoadTestFacade loadTestFacade )
	{
      if ( loadTestFacade.getSelectedExecution() == null && loadTestFacade.getLastExecution() == null ) { return false; }
		return true;
	}
}
