/*
 * Declares the factory that builds the load-test user interface: test panels, scenario views,
 * statistics, monitor and agent lists, inspectors, rate and profile pickers, scheduler editors,
 * template views and dialogs. Most methods take the LoadTestFacade being shown. Some take an
 * object returned by another method here, so those calls must come in order. The scenario target
 * list comes before its test-steps list. The scheduler page view comes before its time editor, the
 * time editor before the scheduler inspector, and that inspector before its long-property pickers.
 */
package com.eviware.loadui.ui.utils;

import com.eviware.loadui.api.export.DataExporter;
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
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.profiles.CustomProfile;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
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

import groovy.lang.Closure;

import javax.annotation.Nonnull;
import javax.swing.JPanel;

public interface LoadUIViewFactory {
   LoadUITestPanel createSwingBuilderSimpleTestPanel( LoadTestFacade loadTestFacade );
   /**
    * The standalone flag and the owner panel name are supplied by the caller alongside the facade
    * and scenario; createScenarioTestStepsList also takes a standalone flag.
    */
   ScenarioView createLoadScenarioView(LoadTestFacade loadTestFacade, LoadScenario loadScenario, boolean standalone,
         String ownerPanel);
   ScenarioViewList createScenarioViewList( LoadTestFacade loadTestFacade );
   /**
    * The ScenarioTargetList returned here is a required input to createScenarioTestStepsList, so
    * build it first.
    */
   ScenarioTargetList createScenarioTargetList(LoadTestFacade loadTestFacade, LoadScenario loadScenario);
   /**
    * Takes no facade; its context comes from the owning target list, the scenario and the
    * TestCaseLoadTarget whose steps are listed.
    */
   ScenarioTestStepsList createScenarioTestStepsList(ScenarioTargetList scenarioTargetList, boolean standalone,
         LoadScenario loadScenario, TestCaseLoadTarget target);
   LoadUIStatisticsPageView createLoadUIStatisticsView( LoadTestFacade loadTestFacade );
   LoadUIMonitorPageView createLoadUIMonitorsView( LoadTestFacade loadTestFacade );
   LoadUIDistributionPageView createLoadUIDistributionView( LoadTestFacade loadTestFacade );
   LoadUIBasicChartView createLoadUIBasicChartView( LoadTestFacade loadTestFacade );
   LoadUIChartPane createLoadUIChartPane( LoadTestFacade loadTestFacade );
   LoadUILoadTypeSelectionPanel createLoadTypeSelectionPanel( LoadTestFacade loadTestFacade );
   LoadUILoadDistributionSelectionPanel createLoadDistributionSelectionPanel(
         LoadTestFacade loadTestFacade );
   /**
    * Receives a LoadUIViewFactory as an argument, so the caller hands the profile view a factory;
    * createInteractiveLoadDesignPanel takes one in the same way.
    */
   LoadProfileSelectView createLoadProfileSelectView(LoadTestFacade loadTestFacade, LoadScenario activeScenario,
         LoadUIViewFactory factory);
   /**
    * The panel returned here is an input to both createRateSelectionPanelContainer and
    * createRateSelectionPanelContainerInspector, so create it before either.
    */
   LoadUIRateSelectionPanel createRateSelectionPanel(LoadTestFacade loadTestFacade);
   /**
    * The DataExporter is the only dependency besides the facade.
    */
   LoadUIStatisticsPanel createLoadUIStatisticsList( LoadTestFacade loadTestFacade, DataExporter dataExporter );
   LoadUIMonitorsList createLoadUIMonitorsList( LoadTestFacade loadTestFacade );
   LoadUIAgentList createLoadUIAgentsList( LoadTestFacade loadTestFacade );
   LoadUIMonitorsChart createLoadUIMonitorsChart( LoadTestFacade loadTestFacade,
         String name );
   LoadUISelectRunsForCompareDialog createLoadUISelectRunsForCompareDialog( LoadTestFacade loadTestFacade );
   VUCounter createVUCounter( LoadTestFacade loadTestFacade );


   /**
    * The four scenario-item inspectors take a LoadScenario instead of a facade; the response
    * inspector needs both the target and the test step.
    */
   TestCaseTargetInspector createTargetInspector( LoadScenario loadScenario, LoadTarget loadTarget );
   LoopInspector createLoopInspector( LoadScenario loadScenario, LoadLoopFlowControlItem loadLoop );
   TestStepInspector createTestStepInspector( LoadScenario loadScenario, WsdlTestStep testStep );
   TestStepResponseInspector createTestStepResponseInspector( LoadScenario loadScenario, LoadTarget loadTarget,
         WsdlTestStep testStep );

   /**
    * The whole-test inspector works from the facade alone, unlike the scenario inspector below.
    */
   LoadTestInspector createLoadTestInspector( LoadTestFacade loadTest );
   ScenarioInspector createScenarioInspector( LoadScenario loadScenario );
   /**
    * Needs a SchedulerTimeEditor, which createSchedulerTimeEditor builds from a
    * LoadUISchedulerPageView, which createScenarioSchedulerEditor returns: page view first, then
    * time editor, then this inspector.
    */
   SchedulerInspector createSchedulerInspector( LoadTestFacade loadTestFacade, LoadScenario scenario,
         SchedulerTimeEditor schedulerTimeEditor );

   /**
    * Takes the concrete CustomProfile rather than the LoadProfile used by the picker adapters,
    * plus a factory and the isBasic flag.
    */
   InteractiveLoadDesignPanel createInteractiveLoadDesignPanel( LoadUIViewFactory viewFactory, LoadTestFacade loadTestFacade,
         CustomProfile customProfile, boolean isBasic );

   /**
    * Both the container and its inspector variant take the same three arguments: the facade, a
    * JPanel and the rate panel.
    */
   LoadUIRateSelectionPanelContainer createRateSelectionPanelContainer( LoadTestFacade loadTestFacade,
         JPanel ratePanel, LoadUIRateSelectionPanel rateSelectionPanel);
   LoadUIRateSelectionPanelContainerInspector createRateSelectionPanelContainerInspector( LoadTestFacade loadTestFacade,
         JPanel ratePanel, LoadUIRateSelectionPanel rateSelectionPanel);

   /**
    * Returns the LoadUISchedulerPageView that createSchedulerTimeEditor later requires.
    */
   LoadUISchedulerPageView createScenarioSchedulerEditor( LoadTestFacade loadTestFacade );

   LoadUISetupAndTeardownPageView createSetupAndTeardownView( LoadTestFacade loadTestFacade );
   /**
    * The step is passed as a String, not a number, together with the starting long value, name,
    * label, a Groovy Closure and the AbstractProfileView the picker is made for.
    */
   ProfileLongPropertyPicker createProfileLongPropertyPicker(LoadTestFacade loadTestFacade, AbstractProfileView abstractProfileView,
         long longProperty, String propertyName, String propertyLabel, String propertyStep, Closure propertyClosure);
   /**
    * This adapter and the time-unit adapter below take identical parameters and differ only in the
    * type they return.
    */
   ProfilePropertyWithUnitPickerAdapter createProfilePropertyWithUnitPickerAdapter( LoadTestFacade loadTestFacade,
         LoadProfile loadProfile, String profileProperty, String propertyTitle );
   PropertyWithTimeUnitPickerAdapter createPropertyWithTimeUnitPickerAdapter( LoadTestFacade loadTestFacade,
         LoadProfile loadProfile, String profileProperty, String propertyTitle );
   /**
    * Works from a WsdlProject alone, with no facade.
    */
   NewLoadUITestDialogLayout createNewLoadUITestView( WsdlProject project );
   /**
    * The page view argument has the type createScenarioSchedulerEditor returns, and the editor
    * made here is what createSchedulerInspector takes.
    */
   SchedulerTimeEditor createSchedulerTimeEditor(LoadTestFacade loadTestFacade, LoadScenario scenario,
         LoadUISchedulerPageView schedulerView );

   /**
    * validation is a Groovy Closure and incrementDecrementAmount is a String. The
    * SchedulerInspector must already exist.
    */
   SchedulerLongPropertyPicker createSchedulerLongPropertyPicker( LoadTestFacade loadTestFacade, LoadScenario scenario,
         SchedulerInspector schedulerInspector, long longValue, String propertyName, String propertyTitle,
         String incrementDecrementAmount, Closure validation );

   /**
    * The transaction page view and the transactions table below are both built from the facade
    * alone.
    */
   LoadUITransactionLogPageView createTransactionView( LoadTestFacade loadTestFacade );

   LoadUITransactionLogView createLoadUITransactionsTable(LoadTestFacade loadFacade);
   /**
    * Both template views take an onDone Runnable from the caller.
    */
   TemplateConfigureView createTemplateConfigureView( WsdlProject project, LoadUICreatorTemplate template, Runnable onDone );
   /**
    * The creator must not be null, as its Nonnull annotation states.
    */
   MonitorSettingsView createMonitorSettingsView( @Nonnull LoadUITestFromTemplateCreator creator, LoadUICreatorTemplate template, Runnable onDone );
   /**
    * Takes only the showBackButton flag.
    */
   LoadUITemplateSelectorCreator createLoadUITemplateSelectorCreator( boolean showBackButton );
   /**
    * Builds the clone dialog from the facade and the given MonitoringServer.
    */
   CloneMonitorDialog createCloneMonitorDialog(LoadTestFacade loadFacade, MonitoringServer server);

   /**
    * Like most views here, the finish dialog needs only the facade.
    */
   TestFinishDialog createTestFinishDialog( LoadTestFacade loadTestFacade );
}
