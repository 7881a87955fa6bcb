/*
 * Converts a load scene's component graph into two lists the caller supplies: test-case load
 * targets and loop flow controls. resolveControlFlow picks the first connection that leaves a
 * component in the "Generators" category and passes it to traceTargetChain. traceTargetChain
 * follows input holders recursively: runners become TestCaseLoadTarget entries, Loop components
 * become LoadLoopFlowControlItem entries, and traceChildByControl moves on to the next connection.
 * Both lists are appended to in traversal order, and that order later marks where each loop's body
 * starts and ends. Any holder already in either list stops the trace, so back-edges do not recurse
 * forever.
 */
package com.welvitro.load.impl.conversion;

import com.eviware.loadui.api.model.CanvasItem;
import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.terminal.Connection;
import com.eviware.loadui.api.terminal.Terminal;
import com.eviware.loadui.api.terminal.TerminalHolder;
import com.eviware.loadui.impl.model.ComponentItemImpl;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadFlowContolIItem;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadUISceneImporter {


    /**
     * Property name under which a runner component stores its test case; it is read and written
     * here and reused by LoopDescriptorConstuctor when building runner blueprints.
     */
    public static final String READY_API_TEST_CASE = "ReadyApiTestCase";
    /**
     * Property name of the runner's think time between test steps, copied onto each target created
     * from that runner.
     */
    public static final String THINKTIME_BETWEEN_TESTSTEPS = "_thinkTime";
    static final Logger log = LoggerFactory.getLogger(LoadUISceneImporter.class);
    private static final MessageSupport messages = MessageSupport.getMessages(LoadUISceneImporter.class);

    private WsdlProject wsdlProject;

    private CanvasItem sceneItem;

    /**
     * Both lists come from the caller and are filled in place rather than copied, so the caller
     * sees the results through its own references.
     */
    private List<LoadTarget> targets;
    private List<LoadFlowContolIItem> flowColtrols;


    public LoadUISceneImporter(WsdlProject wsdlProject, CanvasItem sceneItem, List<LoadTarget> targets, List<LoadFlowContolIItem> flowColtrols) {
        this.wsdlProject = wsdlProject;
        this.sceneItem = sceneItem;
        this.targets = targets;
        this.flowColtrols = flowColtrols;
    }

    /**
     * convert scene component connections and their components in targets and flowcontrols.
     *
     */
    public boolean resolveControlFlow() {

        // A scene without components returns false here. Past this point the method returns
        // targets.isEmpty(), so true means no target was imported and false means at least one
        // target exists.
        if (sceneItem.getComponents().isEmpty()) {
            return false;
        }

        log.debug(messages.get("SceneConnection"));
        // Logging pass only: each connection is printed as output terminal and holder, then input
        // terminal and holder, before any state changes.
        for (Connection connection : sceneItem.getConnections()) {
            log.debug(String.format(messages.get("ConnectionFromTo"), connection.getOutputTerminal()
                    .toString(), connection.getOutputTerminal().getTerminalHolder().toString(), connection
                    .getInputTerminal().toString(), connection.getInputTerminal().getTerminalHolder().toString()));
        }


        log.debug(messages.get("importing.targets"));
        boolean traced = false;
        // Only the first connection whose source is a component in the Generators category starts
        // a trace. The break means any further generator connections are never followed, and
        // connections from non-component holders are skipped.
        for (Connection connection : sceneItem.getConnections()) {
            if (!(connection.getOutputTerminal().getTerminalHolder() instanceof ComponentItem)) {
                log.debug(messages.get("not.a.component.in.the.chain"));
                continue;
            }
            ComponentItem componentItem = (ComponentItem)connection.getOutputTerminal().getTerminalHolder();
            if ("Generators".equalsIgnoreCase(componentItem.getCategory())) {
                log.debug(String.format(messages.get("StartingWith"),
                        connection.getInputTerminal().toString(), connection.getInputTerminal()
                                .getTerminalHolder().toString()));
                traceTargetChain(connection);
                traced = true;
                break;
            }
        }

        // traced stays false when no generator connection was found. An empty connection list and
        // a missing generator get different error messages, and neither case throws.
        if (!traced) {
            if (sceneItem.getConnections().isEmpty()) {
                log.error(String.format(
                        messages.get("unableToLoadDisconnectedScene"), sceneItem.getLabel()));
            } else {
                log.error(String.format(messages.get("unable.to.find.initial.component"),
                        sceneItem.getComponents().size(), sceneItem.getConnections().size()));
                log.debug(sceneItem.getComponents().toString());
            }
        } else {
            if (targets.isEmpty()) {
                log.error(messages.get("unable.to.load.targets"));
            } else {
                log.debug(String.format(
                        messages.get("import.is.done.d.targets.and.d.flow.controls"), targets
                                .size(), flowColtrols.size()));
            }

        }
        return targets.isEmpty();
    }


    /**
     * Follows only the first connection, in getConnections order, whose output holder is this
     * component; further outgoing connections of the same component are not traced from here. For
     * a Loop, this first match may be its loop or exit connection, whose input is already traced,
     * so the call returns at once.
     */
    private void traceChildByControl(ComponentItem terminalComponent) {
        for (Connection childConnection : sceneItem.getConnections()) {
            if (terminalComponent.getId()
                    .equals(childConnection.getOutputTerminal().getTerminalHolder().getId())) {
                traceTargetChain(childConnection);
                break;
            }
        }
    }

    /**
     * Returns null if not target inside.
     */
    LoadTarget getFirstTargetInChain(String id, List<String> checkedControls) {
        // Depth-first search from id. The id is recorded in the caller's checkedControls before
        // lookup, so cycles end and the list keeps every visited id. If id is itself a target it
        // is returned; otherwise each outgoing connection to a different, unvisited holder is
        // searched in turn, and the first target found wins. Returns null when none is reachable.
        checkedControls.add(id);
        LoadTarget loadTarget = getTargetById(id);
        if (loadTarget != null) {
            return loadTarget;
        }
        for (Connection connection : sceneItem.getConnections()) {
            if (connection.getOutputTerminal().getTerminalHolder().getId().equals(id)
                    && !connection.getInputTerminal().getTerminalHolder().getId().equals(id)
                    && checkedControls.indexOf(connection.getInputTerminal().getTerminalHolder().getId()) == -1) {
                LoadTarget target = getFirstTargetInChain(connection.getInputTerminal()
                        .getTerminalHolder().getId(), checkedControls);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }


    public static WsdlTestCase getWsdlTestCase(ComponentItemImpl soapuiRunner, WsdlProject project) {
        // Reads the stored test case from the runner property. It is returned only if some test
        // case in the project still has the same id, and the stored object is returned rather than
        // the project's matching instance.
        WsdlTestCase storedTestCase = soapuiRunner.createProperty(READY_API_TEST_CASE, WsdlTestCase.class)
                .getValue();


        if (storedTestCase == null) {
            return null;
        }
        // check if test case still exists in the project.
        for (WsdlTestSuite wsdlTestSuite : project.getTestSuiteList()) {
            for (WsdlTestCase wsdlTestCase : wsdlTestSuite.getTestCaseList()) {
                if (wsdlTestCase.getId().equals(storedTestCase.getId())) {
                    return storedTestCase;
                }
            }
        }

        return null;
    }

    /**
     * Handles the holder at the input end of the connection, then recurses along its outgoing
     * connection. A Flow/Loop component registers a loop item and traces its "loop" and "exit"
     * branches; a runner adds a target; a Generators component ends the branch. Any other
     * category, or a non-component holder, throws UnsupportedOperationException. Flow components
     * not of type "Loop", and runners that fail the type check, add nothing, but their children
     * are still traced.
     */
    private void traceTargetChain(Connection connection) {
        TerminalHolder terminalHolder = connection.getInputTerminal().getTerminalHolder();
        // Stops on any holder already recorded as a target or flow control. Because a loop item is
        // added before its body is traced, a body that connects back to the loop ends here instead
        // of recursing.
        if (isControlTraced(terminalHolder.getId())) {
            log.debug(String.format(
                    messages.get("AlreadyImported"), terminalHolder.toString()));
            return;
        } else if (terminalHolder instanceof ComponentItem) {
            ComponentItem terminalComponent = (ComponentItem)terminalHolder;
            LoadLoopFlowControlItem flowContolIItem;

            log.debug(String.format(messages.get("importing.s"),
                    terminalComponent.getLabel(), terminalComponent.getCategory()));

            if ("Flow".equalsIgnoreCase(terminalComponent.getCategory())) {
                if (terminalComponent.getType().equals("Loop")) {
                    // Reuses an existing loop item with this id if there is one. Otherwise the
                    // iteration counts are read from the component's properties as Long, and the
                    // item is appended before its body is traced, so the body sees it as traced.
                    flowContolIItem = (LoadLoopFlowControlItem) getFlowControlById(terminalComponent
                            .getId());
                    if (flowContolIItem == null) {
                        flowContolIItem = new LoadLoopFlowControlItem(terminalComponent.getId());
                        flowContolIItem.setIterationCount((Long) terminalComponent.getProperty("iterations").getValue());
                        flowContolIItem.setDisplayedIterationCount((Long)terminalComponent.getProperty("displayedIterations").getValue());
                        flowColtrols.add(flowContolIItem);
                    }

                    Connection loopConnection = getConnectionForOutputTerminal(sceneItem,
                            terminalComponent.getTerminalByName("loop"));
                    if (loopConnection != null) {
                        // Index in targets at which the loop body's targets will begin.
                        int lastTargetIndex = targets.size();
                        log.debug(String.format(
                                messages.get("ImportingLoop")
                                , terminalComponent.toString()));
                        assert loopConnection.getOutputTerminal().getTerminalHolder().getId()
                                .equals(flowContolIItem.getId());
                        log.debug(String.format(
                                messages.get("ConnectionOfTerminal"),
                                loopConnection.getInputTerminal()
                                        .toString(), loopConnection.getInputTerminal()
                                        .getTerminalHolder().toString()));
                        traceTargetChain(loopConnection);
                        log.debug(String.format(
                                messages.get("ImportedLoop")
                                , terminalComponent.toString()));

                        // the loop is invalid if no target was traced inside it
                        if (targets.size() <= lastTargetIndex) {
                            // No target was appended while tracing the body, so the loop item is
                            // dropped from the list; the exit branch below is still traced.
                            log.error(messages.get("InvalidLoop"));
                            flowColtrols.remove(flowContolIItem);
                        } else {
                            // Example: Generator -> Loop; loop -> A -> B -> back to Loop; exit ->
                            // C. A is appended at index 0 and B at index 1, and B's link back to
                            // Loop returns at the traced check. So initialLoopTarget is A and
                            // finalTarget is B, and the setters below store A as the item's final
                            // target and B as its initial target, which is the pairing
                            // LoopDescriptorConstuctor reads back. C is then appended at index 2
                            // from the exit branch.
                            LoadTarget initialLoopTarget = targets.get(lastTargetIndex);
                            LoadTarget finalTarget = targets.get(targets.size() - 1);
                            log.debug(String.format(
                                            messages.get("SettingLoop"),
                                    finalTarget.toString(), initialLoopTarget.toString())
                            );
                            flowContolIItem.setFinalTarget(initialLoopTarget);
                            flowContolIItem.setInitialTarget(finalTarget);
                        }
                    }

                    // The exit branch is traced after the body, so its targets follow the body's
                    // targets in the list.
                    Connection exitConnection = getConnectionForOutputTerminal(sceneItem,
                            terminalComponent.getTerminalByName("exit"));
                    if (exitConnection != null) {
                        log.debug(String.format(messages
                        .get("importing.exit.target"), exitConnection
                                .getInputTerminal().getTerminalHolder().toString()));
                        traceTargetChain(exitConnection);
                        log.debug(String.format(messages
                                .get("ExitTargetImported")
                                , exitConnection.getInputTerminal().getTerminalHolder()
                                        .toString()));
                    }
                }
            } else if ("Runners".equalsIgnoreCase(terminalComponent.getCategory())) {
                // Only ComponentItemImpl runners whose trimmed type matches one of the two runner
                // names in LoadUIComponents produce a target.
                if (terminalComponent instanceof ComponentItemImpl
                        && (LoadUIComponents.READYAPI_TESTCASE_RUNNER.getName().equals(terminalComponent
                        .getType().trim()) || LoadUIComponents.SOAPUI_RUNNER.getName()
                        .equals(terminalComponent.getType().trim()))
                ) {
                    ComponentItemImpl soapuiRunner = (ComponentItemImpl)terminalComponent;
                    WsdlTestCase testCase = getWsdlTestCase(soapuiRunner, wsdlProject);
                    if (testCase == null) {
                        // fall back to the first test case of the project
                        List<WsdlTestSuite> testSuites = wsdlProject.getTestSuiteList();
                        if (!testSuites.isEmpty()) {
                            List<WsdlTestCase> children = testSuites.get(0).getTestCaseList();
                            if (!children.isEmpty()) {
                                testCase = children.get(0);
                                // The fallback test case is written back into the runner's
                                // property, so the component refers to it from now on.
                                soapuiRunner.getProperty(READY_API_TEST_CASE).setValue(testCase);
                            }
                        }
                    }

                    // With no stored case and no test case in the first suite, this runner
                    // produces no target, but tracing still continues to its children.
                    if (testCase == null) {
                        log.error(messages.get("unable.to.find.a.stored.testcase.a.target.will.be.removed.from.the.project"));
                    } else {
                        TestCaseLoadTarget loadTarget = new TestCaseLoadTarget(testCase,
                                sceneItem.getId(), terminalComponent.getId());
                        loadTarget.setThinkTime((Long) soapuiRunner.getProperty(THINKTIME_BETWEEN_TESTSTEPS).getValue());

                       targets.add(loadTarget);
                    }
                }
            } else if ("Generators".equalsIgnoreCase(terminalComponent.getCategory())) {
                // initial control, stop tracing
                log.debug(String.format(messages
                    .get("component.tracing.is.done.traced.d.targets"), targets.size()));

                return;
            } else {
                // Any category other than Flow, Runners or Generators aborts the whole import with
                // an exception.
                throw new UnsupportedOperationException(String.format(messages
                        .get("initial.type.ia.not.supported.s"), terminalComponent.getType()));
            }


            // Reached for Flow and Runners components, including those that produced nothing, so
            // the chain continues past them.
            traceChildByControl(terminalComponent);

        } else {
            throw new UnsupportedOperationException(messages.get("initial.object.in.chain"));
        }
    }


    private boolean isControlTraced(String controlId) {
        // A match in either the flow-control list or the target list counts as already traced.
        return (getFlowControlById(controlId) != null || getTargetById(controlId) != null);
    }


    /**
     * Linear scan by id; returns null when absent and the first match when ids repeat.
     */
    LoadFlowContolIItem getFlowControlById(String controlId) {
        for (LoadFlowContolIItem flowContolIItem : flowColtrols) {
            if (flowContolIItem.getId().equals(controlId)) {
                return flowContolIItem;
            }
        }
        return null;
    }

    LoadTarget getTargetById(String controlId) {
        for (LoadTarget loadTarget : targets) {
            if (loadTarget.getId().equals(controlId)) {
                return loadTarget;
            }
        }
        return null;
    }

    /**
     * Returns the first connection leaving exactly this terminal, or null; used to find what hangs
     * off a Loop's "loop" and "exit" terminals.
     */
    private Connection getConnectionForOutputTerminal(CanvasItem sceneItem, Terminal terminal) {
        for (Connection childConnection : sceneItem.getConnections()) {
            if (terminal.getId().equals(childConnection.getOutputTerminal().getId())) {
                return childConnection;
            }
        }
        return null;
    }


}
