/*
 * Wraps the load test runner action and registers itself with it as a helper, so the runner can
 * ask which statistics groups a load test has. It listens for test start and stop events and turns
 * itself off while a test is running.
 */
package com.eviware.loadui.ui.actions.loaduitest;

import com.eviware.loadui.api.events.notify.test.TestStartedNotification;
import com.eviware.loadui.api.events.notify.test.TestStoppedNotification;
import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.LoadUITestRunnerAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.LoadUITestRunnerActionHelper;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.core.event.ReadyApiEventHandler;

import java.util.ArrayList;
import java.util.List;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class LoadUITestRunnerActionEx extends AbstractSoapUIAction<LoadTestModelItem> implements
        LoadUITestRunnerActionHelper {
    private static final MessageSupport messages = MessageSupport.getMessages(LoadUITestRunnerActionEx.class);
    /**
     * Runner that does the real work; perform only forwards to it.
     */
    private final LoadUITestRunnerAction testRunnerAction;
    private final LoadUITestUtils loadUITestUtils;
    private boolean actionEnabled = true;

    @Inject
    public LoadUITestRunnerActionEx(LoadUITestRunnerAction testRunnerAction, LoadUITestUtils loadUITestUtils) {
        super(messages.get("LoadUITestRunnerActionEx.Title"), messages.get("LoadUITestRunnerActionEx.Description"));
        this.testRunnerAction = testRunnerAction;
        this.loadUITestUtils = loadUITestUtils;
        // The helper is set on the runner class, not on the injected instance, so the most
        // recently built instance is the one in use.
        LoadUITestRunnerAction.setHelper(this);
    }

    public void perform(LoadTestModelItem target, Object param) {
        // The param is ignored, and the runner always gets an empty string param.
        testRunnerAction.perform(target, "");
        // Tracked after the runner's perform call returns.
        Analytics.trackAction(ReadyApiActions.RUN_LOAD_TEST_FROM_TESTRUNNER, "Runner", "TestRunner");
    }

    /**
     * Returns the labels of statistics groups that have at least one child, a non-blank label and
     * a type of "Graph" or "Table". For example, a "Table" group with two children and label
     * "Latency" is kept, while an empty "Graph" group is skipped. Order follows the statistics
     * page's children.
     */
    public List<String> getLoadTestStatistics(LoadTestModelItem loadTestModelItem) {
        LoadUITest loadUITest = loadUITestUtils.asLoadUITest(loadTestModelItem);
        List<String> groups = new ArrayList<>();
        for (ChartGroup group : loadUITest.getLoadTestFacade().getStatisticsPage().getChildren()) {
            if (group.getChildCount() > 0 && !StringUtils.isNullOrEmpty(group.getLabel())) {
                if (group.getGroupType().equals("Graph") || group.getGroupType().equals("Table")) {
                    groups.add(group.getLabel());
                }
            }
        }
        return groups;
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when the base action is enabled and no test is running.
        if (super.isEnabled() && actionEnabled) {
            return true;
        }
        return false;
    }

    @Handler
    public void onTestStarted(TestStartedNotification notification) {
        // Set by a test-start event and cleared only by a later test-stop event.
        actionEnabled = false;
    }

    @Handler
    public void onTestStopped(TestStoppedNotification notification) {
        actionEnabled = true;
    }
}
