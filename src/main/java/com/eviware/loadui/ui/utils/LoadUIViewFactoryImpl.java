/*
 * Builds the load-test Swing views, inspectors, pickers and dialogs from the caller's arguments
 * plus services held in Guice-injected fields. Every method creates its object with new and
 * returns it without keeping a reference, so the factory holds no per-view state. Many views
 * receive this factory as a constructor argument, which lets them build their child views through
 * the same instance. Many also receive the event bus from EventBus.getEventBus(), fetched at each
 * call. Guice fills the injected fields after construction, so these methods are only usable once
 * injection has finished.
 */
package com.eviware.loadui.ui.utils;

import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.api.export.DataExporter;
import com.eviware.loadui.api.limitation.LimitatorProvider;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.eviware.loadui.ui.view.agent.LoadUIAgentList;
import com.eviware.loadui.ui.view.chart.LoadUIChartPane;
import com.eviware.loadui.ui.view.monitors.CloneMonitorDialog;
import com.eviware.loadui.ui.view.monitors.LoadUIMonitorsChart;
import com.eviware.loadui.ui.view.monitors.LoadUIMonitorsList;
import com.eviware.loadui.ui.view.scenario.InteractiveLoadDesignPanel;
import com.eviware.loadui.ui.view.scenario.ScenarioTestStepsList;
import com.eviware.loadui.ui.view.scenario.ScenarioView;
import com.eviware.loadui.ui.view.scenario.ScenarioViewList;
import com.eviware.loadui.ui.view.scenarioTarget.ScenarioTargetList;
import com.eviware.loadui.ui.view.scheduler.LoadUISchedulerPageView;
import com.eviware.loadui.ui.view.scheduler.SchedulerLongPropertyPicker;
import com.eviware.loadui.ui.view.scheduler.SchedulerTimeEditor;
import com.eviware.loadui.ui.view.setupAndTearDown.LoadUISetupAndTeardownPageView;
import com.eviware.loadui.ui.view.statistics.LoadUISelectRunsForCompareDialog;
import com.eviware.loadui.ui.view.statistics.LoadUIStatisticsPanel;
import com.eviware.loadui.ui.view.test.TestFinishDialog;
import com.eviware.loadui.ui.view.test.add.templates.creators.MonitorSettingsView;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.transactions.LoadUITransactionLogView;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.load.facade.impl.LoadUIProfileRegistry;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.profiles.CustomProfile;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.LoadUILoadDistributionSelectionPanel;
import com.welvitro.loadui.view.LoadUIRateSelectionPanel;
import com.welvitro.loadui.view.LoadUIRateSelectionPanelContainer;
import com.welvitro.loadui.view.LoadUIRateSelectionPanelContainerInspector;
import com.welvitro.loadui.view.inspectors.LoadTestInspector;
import com.welvitro.loadui.view.inspectors.LoopInspector;
import com.welvitro.loadui.view.inspectors.ScenarioInspector;
import com.welvitro.loadui.view.inspectors.SchedulerInspector;
import com.welvitro.loadui.view.inspectors.TestCaseTargetInspector;
import com.welvitro.loadui.view.inspectors.TestStepInspector;
import com.welvitro.loadui.view.inspectors.TestStepResponseInspector;
import com.welvitro.loadui.view.profile.AbstractProfileView;
import com.welvitro.loadui.view.profile.LoadProfileSelectView;
import com.welvitro.loadui.view.profile.LoadProfileViewFactory;
import com.welvitro.loadui.view.profile.adapter.ProfilePropertyWithUnitPickerAdapter;
import com.welvitro.loadui.view.profile.adapter.PropertyWithTimeUnitPickerAdapter;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialogLayout;
import com.welvitro.loadui.view.test.add.creators.LoadUITemplateSelectorCreator;
import com.welvitro.loadui.view.test.add.templates.TemplateConfigureView;
import com.welvitro.loadui.view.test.tabs.LoadUIBasicChartView;
import com.welvitro.loadui.view.test.tabs.LoadUIDistributionPageView;
import com.welvitro.loadui.view.test.tabs.LoadUIMonitorPageView;
import com.welvitro.loadui.view.test.tabs.LoadUIStatisticsPageView;
import com.welvitro.loadui.view.test.tabs.LoadUITransactionLogPageView;
import com.welvitro.loadui.view.test.tabs.parts.LoadUILoadTypeSelectionPanel;
import com.welvitro.loadui.view.test.tabs.parts.ProfileLongPropertyPicker;
import com.welvitro.loadui.view.test.tabs.parts.VUCounter;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;

import groovy.lang.Closure;

import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Nonnull;
import javax.swing.JPanel;

public class LoadUIViewFactoryImpl implements LoadUIViewFactory {

   /**
    * A Provider instead of a TestRunner, so a runner is requested each time a test panel is built.
    * Whether that yields a shared or a new runner depends on the scope of the binding.
    */
   @Inject
   Provider<TestRunner> testRunnerProvider;

   @Inject
   LoadUITestUtils loadUITestUtils;

   /**
    * The "loadUI" name selects this particular license service binding. It is handed to the test
    * panel, scenario list, statistics and chart views, most inspectors, the monitor settings view
    * and the finish dialog.
    */
   @Inject
   @Named("loadUI")
   LicenseManagerService licenseManagerService;

   /**
    * Used only by createLoadUITemplateSelectorCreator, which receives the factory itself rather
    * than the named license service above.
    */
   @Inject
   LicenseManagerServiceFactory licenseManagerServiceFactory;

   /**
    * One named executor is shared by every view built here that takes a ScheduledExecutorService.
    * Scheduled work from the test panel, distribution page, statistics list, agent list, monitor
    * chart and transaction table therefore all goes to the same executor.
    */
   @Inject
   @Named("loadui-scheduled-executor-service")
   ScheduledExecutorService scheduledExecutor;

   @Inject
   LoadUIActionFactory actionFactory;

   /**
    * Held as a Provider so that createLoadUIStatisticsView asks for an exporter at each call.
    * createLoadUIStatisticsList instead takes its exporter from the caller.
    */
   @Inject
   Provider<DataExporter> dataExporterProvider;

   /**
    * Shared by the load type selection panel and the profile select view, so both see the same
    * registry of profiles.
    */
   @Inject
   LoadUIProfileRegistry loadUIProfileRegistry;

   @Inject
   LoadProfileViewFactory profileViewFactory;

   /**
    * Passed to the statistics list, chart pane, monitors chart and run-compare dialog.
    */
   @Inject
   ExecutionManager executionManager;

   /**
    * Used only by createVUCounter.
    */
   @Inject
   LimitatorProvider limitatorProvider;

   /**
    * The test panel is the only view here given a TestRunner, taken from the provider on each
    * call. It also gets the license service and the shared executor.
    */
   @Override
   public LoadUITestPanel createSwingBuilderSimpleTestPanel( LoadTestFacade loadTest ) {
      return new LoadUITestPanel( loadTest, this, testRunnerProvider.get(), EventBus.getEventBus(), loadUITestUtils,
            licenseManagerService, scheduledExecutor );
   }

   @Override
   public ScenarioView createLoadScenarioView( LoadTestFacade loadTestFacade, LoadScenario loadScenario, boolean standalone, String ownerPanel ) {
      return new ScenarioView( loadScenario, standalone, ownerPanel, loadUITestUtils, this, EventBus.getEventBus() );
   }

   @Override
   public ScenarioViewList createScenarioViewList( LoadTestFacade loadTest ) {
      return new ScenarioViewList( EventBus.getEventBus(), loadTest, loadUITestUtils, this, licenseManagerService );
   }

   @Override
   public ScenarioTargetList createScenarioTargetList( LoadTestFacade loadTest, LoadScenario loadScenario ) {
      return new ScenarioTargetList( this, actionFactory, loadTest, loadScenario );
   }

   /**
    * The target list passed in is one the caller already built. The steps list is linked to that
    * existing parent list instead of a new one.
    */
   @Override
   public ScenarioTestStepsList createScenarioTestStepsList( ScenarioTargetList scenarioTargetList, boolean standalone, LoadScenario loadScenario, TestCaseLoadTarget testCaseLoadTarget ) {
      return new ScenarioTestStepsList( this, actionFactory, EventBus.getEventBus(), scenarioTargetList, standalone, loadScenario,
            testCaseLoadTarget );
   }

   @Override
   public LoadUIStatisticsPageView createLoadUIStatisticsView( LoadTestFacade loadTestFacade ) {

      // The statistics page receives an exporter fetched from dataExporterProvider at this moment,
      // not one supplied by the caller.
      return new LoadUIStatisticsPageView( loadTestFacade, licenseManagerService, this, dataExporterProvider.get() );
   }

   @Override
   public LoadUIMonitorPageView createLoadUIMonitorsView( LoadTestFacade loadTestFacade ) {
      return new LoadUIMonitorPageView( loadTestFacade, this, EventBus.getEventBus() );
   }

   @Override
   public LoadUIDistributionPageView createLoadUIDistributionView( LoadTestFacade loadTestFacade ) {
      // The distribution page receives both the event bus and the shared executor, together with
      // the test utilities.
      return new LoadUIDistributionPageView( loadTestFacade, this, EventBus.getEventBus(), loadUITestUtils, scheduledExecutor );
   }

   @Override
   public LoadUIBasicChartView createLoadUIBasicChartView( LoadTestFacade loadTestFacade ) {
      return new LoadUIBasicChartView( loadTestFacade, this );
   }

   @Override
   public LoadUIChartPane createLoadUIChartPane( LoadTestFacade loadTestFacade ) {
      return new LoadUIChartPane( licenseManagerService, loadTestFacade, executionManager );
   }

   @Override
   public LoadUILoadTypeSelectionPanel createLoadTypeSelectionPanel( LoadTestFacade loadTest ) {
      return new LoadUILoadTypeSelectionPanel( EventBus.getEventBus(), loadTest, this, loadUIProfileRegistry );
   }

   @Override
   public LoadUILoadDistributionSelectionPanel createLoadDistributionSelectionPanel( LoadTestFacade loadTest ) {
      return new LoadUILoadDistributionSelectionPanel( EventBus.getEventBus(), this, loadTest );
   }

   /**
    * Unlike most methods here, the factory handed to the view is the viewFactory argument, not
    * this. A caller can therefore pass in another LoadUIViewFactory implementation.
    * profileViewFactory is passed alongside it as a separate dependency.
    */
   @Override
   public LoadProfileSelectView createLoadProfileSelectView( LoadTestFacade loadTest, LoadScenario loadScenario, LoadUIViewFactory viewFactory ) {
      return new LoadProfileSelectView( loadUIProfileRegistry, profileViewFactory, EventBus.getEventBus(),
            licenseManagerService, loadTest, loadScenario, viewFactory );
   }

   @Override
   public LoadUIRateSelectionPanel createRateSelectionPanel( LoadTestFacade loadTest ) {
      return new LoadUIRateSelectionPanel( loadTest );
   }

   /**
    * The exporter here comes from the caller, while createLoadUIStatisticsView obtains its own
    * from dataExporterProvider. Callers that want the statistics list to share an exporter with
    * its page must pass it in.
    */
   @Override
   public LoadUIStatisticsPanel createLoadUIStatisticsList( LoadTestFacade loadTestFacade, DataExporter dataExporter ) {
      return new LoadUIStatisticsPanel( this, executionManager, loadTestFacade, dataExporter, scheduledExecutor );
   }

   @Override
   public LoadUIMonitorsList createLoadUIMonitorsList( LoadTestFacade loadTest ) {
      return new LoadUIMonitorsList( this, loadTest );
   }

   @Override
   public LoadUIAgentList createLoadUIAgentsList( LoadTestFacade facade ) {
      return new LoadUIAgentList( loadUITestUtils, this, facade, scheduledExecutor );
   }

   @Override
   public LoadUIMonitorsChart createLoadUIMonitorsChart( LoadTestFacade loadTestFacade, String name ) {
      // The chart name comes from the caller. The execution manager and the shared executor are
      // added from the injected fields.
      return new LoadUIMonitorsChart( executionManager, loadTestFacade, name, scheduledExecutor );
   }

   @Override
   public LoadUISelectRunsForCompareDialog createLoadUISelectRunsForCompareDialog( LoadTestFacade loadTestFacade ) {
      return new LoadUISelectRunsForCompareDialog( executionManager, loadTestFacade );
   }

   /**
    * Combines the facade with limitatorProvider, the only place that provider is used.
    */
   @Override
   public VUCounter createVUCounter( LoadTestFacade facade ) {
      return new VUCounter( facade, limitatorProvider );
   }

   @Override
   public TestCaseTargetInspector createTargetInspector( LoadScenario loadScenario, LoadTarget loadTarget ) {
      return new TestCaseTargetInspector( licenseManagerService, EventBus.getEventBus(), loadScenario, loadTarget );
   }

   @Override
   public LoopInspector createLoopInspector( LoadScenario loadScenario, LoadLoopFlowControlItem loadLoopFlowControlItem ) {
      return new LoopInspector( loadScenario, loadLoopFlowControlItem );
   }

   @Override
   public TestStepInspector createTestStepInspector( LoadScenario loadScenario, WsdlTestStep testStep ) {
      return new TestStepInspector( this, licenseManagerService, loadScenario, testStep );
   }

   @Override
   public TestStepResponseInspector createTestStepResponseInspector( LoadScenario loadScenario, LoadTarget target, WsdlTestStep testStep ) {
      return new TestStepResponseInspector( this, licenseManagerService, loadScenario, target, testStep );
   }

   @Override
   public LoadTestInspector createLoadTestInspector( LoadTestFacade loadTestFacade ) {
      return new LoadTestInspector( this, licenseManagerService, EventBus.getEventBus(), loadTestFacade );
   }

   @Override
   public ScenarioInspector createScenarioInspector( LoadScenario loadScenario ) {
      return new ScenarioInspector( loadScenario, this, licenseManagerService );
   }

   /**
    * The inspector takes an already built SchedulerTimeEditor. That editor in turn needs a
    * LoadUISchedulerPageView, so callers must build the page view first, then the editor, then
    * this inspector.
    */
   @Override
   public SchedulerInspector createSchedulerInspector( LoadTestFacade loadTestFacade, LoadScenario loadScenario, SchedulerTimeEditor schedulerTimeEditor ) {
      return new SchedulerInspector( EventBus.getEventBus(), this, loadTestFacade, loadScenario, schedulerTimeEditor );
   }

   /**
    * Like createLoadProfileSelectView, this forwards the factory argument instead of this. The
    * highFPS flag is passed through unchanged.
    */
   @Override
   public InteractiveLoadDesignPanel createInteractiveLoadDesignPanel( LoadUIViewFactory factory, LoadTestFacade loadTestFacade, CustomProfile customProfile, boolean highFPS ) {
      return new InteractiveLoadDesignPanel( factory, loadTestFacade, customProfile, highFPS );
   }

   /**
    * This method and createRateSelectionPanelContainerInspector take the same three arguments and
    * forward them as they are. Neither object receives the factory or the event bus.
    */
   @Override
   public LoadUIRateSelectionPanelContainer createRateSelectionPanelContainer( LoadTestFacade loadTestFacade, JPanel newPanel, LoadUIRateSelectionPanel rateSelectionPanel ) {
      return new LoadUIRateSelectionPanelContainer( loadTestFacade, newPanel, rateSelectionPanel );
   }

   @Override
   public LoadUIRateSelectionPanelContainerInspector createRateSelectionPanelContainerInspector( LoadTestFacade loadTest, JPanel newPanel, LoadUIRateSelectionPanel rateSelectionPanel ) {
      return new LoadUIRateSelectionPanelContainerInspector( loadTest, newPanel, rateSelectionPanel );
   }

   @Override
   public LoadUISchedulerPageView createScenarioSchedulerEditor( LoadTestFacade loadTestFacade ) {
      return new LoadUISchedulerPageView( EventBus.getEventBus(), this, loadTestFacade );
   }

   @Override
   public LoadUISetupAndTeardownPageView createSetupAndTeardownView( LoadTestFacade loadTest ) {
      return new LoadUISetupAndTeardownPageView( loadTest );
   }

   /**
    * Every argument is forwarded unchanged, with the event bus put in front. This includes
    * currentValue, the step string and the Groovy validationClosure.
    */
   @Override
   public ProfileLongPropertyPicker createProfileLongPropertyPicker( LoadTestFacade loadTest, AbstractProfileView profileView, long currentValue,
                                                                     String propertyName, String caption, String step, Closure validationClosure ) {
      return new ProfileLongPropertyPicker( EventBus.getEventBus(), loadTest, profileView, currentValue, propertyName, caption,
            step, validationClosure );
   }

   @Override
   public ProfilePropertyWithUnitPickerAdapter createProfilePropertyWithUnitPickerAdapter( LoadTestFacade loadTest, LoadProfile profile, String caption, String description ) {
      return new ProfilePropertyWithUnitPickerAdapter( EventBus.getEventBus(), loadTest, profile, caption, description );
   }

   @Override
   public PropertyWithTimeUnitPickerAdapter createPropertyWithTimeUnitPickerAdapter( LoadTestFacade loadTest, LoadProfile profile, String caption, String description ) {
      return new PropertyWithTimeUnitPickerAdapter( EventBus.getEventBus(), loadTest, profile, caption, description );
   }

   @Override
   public NewLoadUITestDialogLayout createNewLoadUITestView( WsdlProject project ) {
      return new NewLoadUITestDialogLayout( this, loadUITestUtils, EventBus.getEventBus(), project );
   }

   /**
    * The scheduler page view passed here is normally the one returned by
    * createScenarioSchedulerEditor. The editor is given the page view, the scenario and this
    * factory.
    */
   @Override
   public SchedulerTimeEditor createSchedulerTimeEditor( LoadTestFacade loadTestFacade, LoadScenario scenario, LoadUISchedulerPageView schedulerView ) {
      return new SchedulerTimeEditor( EventBus.getEventBus(), this, loadTestFacade, scenario, schedulerView );
   }

   /**
    * The inspector argument must already exist, so this picker comes last in the chain: page view,
    * then time editor, then inspector, then picker.
    */
   @Override
   public SchedulerLongPropertyPicker createSchedulerLongPropertyPicker( LoadTestFacade loadTest, LoadScenario scenario, SchedulerInspector schedulerInspector, long currentValue, String propertyName, String caption, String step, Closure validationClosure ) {
      return new SchedulerLongPropertyPicker( EventBus.getEventBus(), loadTest, scenario, schedulerInspector, currentValue, propertyName,
            caption, step, validationClosure );
   }

   @Override
   public LoadUITransactionLogPageView createTransactionView( LoadTestFacade loadTest ) {
      return new LoadUITransactionLogPageView( EventBus.getEventBus(), this, loadTest );
   }

   @Override
   public LoadUITransactionLogView createLoadUITransactionsTable( LoadTestFacade loadTest ) {
      // The transaction table receives only the shared executor and the facade, with no factory or
      // event bus.
      return new LoadUITransactionLogView( scheduledExecutor, loadTest );
   }

   /**
    * originProject, the template and the onClose callback come from the caller. This factory and
    * loadUITestUtils are added so the configure view has the same services as the other views.
    */
   @Override
   public TemplateConfigureView createTemplateConfigureView( WsdlProject originProject, LoadUICreatorTemplate creatorTemplate, Runnable onClose ) {
      return new TemplateConfigureView( originProject, creatorTemplate, onClose, this, loadUITestUtils );
   }

   @Override
   public MonitorSettingsView createMonitorSettingsView( @Nonnull LoadUITestFromTemplateCreator testBuilder, LoadUICreatorTemplate loadUICreatorTemplate, Runnable onClose ) {
      return new MonitorSettingsView( licenseManagerService,testBuilder, loadUICreatorTemplate, onClose, loadUITestUtils );
   }

   @Override
   public LoadUITemplateSelectorCreator createLoadUITemplateSelectorCreator( boolean showBackButton ) {
      // The template selector is the only view built with licenseManagerServiceFactory. The
      // showBackButton flag is passed through as given.
      return new LoadUITemplateSelectorCreator( this, licenseManagerServiceFactory, showBackButton );
   }

   @Override
   public CloneMonitorDialog createCloneMonitorDialog( LoadTestFacade facade, MonitoringServer monitoringServer ) {
      // The clone dialog receives the monitoring server to copy along with the facade, the test
      // utilities and the event bus.
      return new CloneMonitorDialog( loadUITestUtils, facade, monitoringServer,EventBus.getEventBus());
   }

   @Override
   public TestFinishDialog createTestFinishDialog( LoadTestFacade loadTest ) {
      // The finish dialog gets the facade, test utilities, license service and event bus, but not
      // this factory.
      return new TestFinishDialog( loadTest, loadUITestUtils, licenseManagerService, EventBus.getEventBus() );
   }
}
