/*
 * Turns the ordered targets and loop items produced by LoadUISceneImporter into one nested
 * ComponentBlueprint. generateWorkflowBlueprints consumes a private copy of the target list from
 * the front. Each front target becomes either a runner builder or, when it is the final target of
 * some loop item, a loop builder that absorbs the following targets up to the loop's initial
 * target as sub-chains. Successive top-level builders are linked as children, and each runner
 * builder removes its target from the copy, which is what moves the consuming loops forward.
 */
package com.welvitro.load.impl.conversion;

import com.eviware.loadui.api.model.ComponentBlueprint;
import com.eviware.loadui.impl.projects.ComponentBuilder;
import com.eviware.loadui.util.LoadUIComponents;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadFlowContolIItem;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;

import java.util.ArrayList;
import java.util.List;

public class LoopDescriptorConstuctor {


    private static final MessageSupport messages = MessageSupport.getMessages(LoopDescriptorConstuctor.class);

    private static final String LOAD_TARGET_NOT_SUPPORTED_YET_S = messages.get("loadtarget.not.supported.yet.s");
    private List<LoadTarget> loadTargets;
    private List<LoadFlowContolIItem> flowContols;

    public LoopDescriptorConstuctor(List<LoadTarget> loadTargets, List<LoadFlowContolIItem> flowContols) {
        // Copied because targets are removed as builders are made, which leaves the caller's list
        // intact. The flow control list is kept as given and is only read.
        this.loadTargets = new ArrayList<LoadTarget>(loadTargets);
        this.flowContols = flowContols;
    }


    // chains builders for the remaining targets, each one a child of the previous one
    public ComponentBlueprint generateWorkflowBlueprints() {
        if (loadTargets.isEmpty()) {
            return null;
        }
        ComponentBuilder targetBuilder = null;
        ComponentBuilder previousBuilder = null;
        ComponentBuilder rootBuilder = null;
        // The loop relies on each call removing targets from loadTargets. Runner builders do this
        // through createBuilderForTargetIgnoringLoops.
        while (loadTargets.size() > 0) {
            targetBuilder = generateBuilderForTarget(loadTargets.get(0));
            if (previousBuilder != null) {
                // The new builder is built and attached as a child of the previous one, so
                // top-level entries form one chain below the first builder, which is the one
                // returned.
                previousBuilder.child(targetBuilder.build());
            }
            previousBuilder = targetBuilder;
            if (rootBuilder == null) {
                rootBuilder = previousBuilder;
            }
        }


        return rootBuilder!=null?rootBuilder.build():null;
    }


    private ComponentBuilder generateBuilderForTarget(LoadTarget loadTarget) {
        ComponentBuilder aBuilder = null;
        // Loop items whose final target is this target; the top one decides whether a loop builder
        // replaces a plain runner builder.
        List<LoadFlowContolIItem> loadFlowContolIItems = getFlowContorlsEndedThisTarget(loadTarget);
        LoadFlowContolIItem topFlowControl = getTopFlowControlItem(loadFlowContolIItems);
        if (topFlowControl != null) {
            aBuilder = createFlowBuilder(loadFlowContolIItems, topFlowControl);
        } else {
            if (loadTarget instanceof TestCaseLoadTarget) {
                aBuilder = createBuilderForTargetIgnoringLoops((TestCaseLoadTarget) loadTarget);
            } else {
                throw new UnsupportedOperationException(String.format(LOAD_TARGET_NOT_SUPPORTED_YET_S,loadTarget));
            }
        }
        return aBuilder;
    }



    private List<LoadFlowContolIItem> getFlowContorlsEndedThisTarget(LoadTarget loadTarget) {
        List<LoadFlowContolIItem> flowControls = new ArrayList<LoadFlowContolIItem>();

        for (LoadFlowContolIItem loadFlowContolIItem : flowContols) {

            // Matches when the item's final target equals this target, or when both are null.
            if (((loadFlowContolIItem.getFinalTarget() == null) && (loadTarget == null))
                    || (loadTarget != null && loadTarget.equals(loadFlowContolIItem.getFinalTarget()))
             ) {
                flowControls.add(loadFlowContolIItem);
            }
        }
        return flowControls;
    }

    private LoadFlowContolIItem getTopFlowControlItem(List<LoadFlowContolIItem> loadFlowContolIItems) {
        // Picks the item whose initial target sits furthest along the remaining targets. An item
        // whose initial target is no longer in the list gets index -1 and is never picked, and
        // ties keep the earlier item. Example: with [A, B, C] remaining, an item whose initial
        // target is B (index 1) beats one whose initial target is A (index 0). Null when nothing
        // qualifies, and the caller then builds a plain runner.
        int itemIndex = -1;
        LoadFlowContolIItem topFlowControl = null;
        for (LoadFlowContolIItem  loadFlowControl : loadFlowContolIItems) {
            int currentIndex = loadTargets.indexOf(loadFlowControl.getInitialTarget());
            if (currentIndex > itemIndex) {
                itemIndex = currentIndex;
                topFlowControl = loadFlowControl;
            }
        }
        return topFlowControl;
    }


    /**
     * creates Builder witout asigning any sub components
     */
    private ComponentBuilder createBuilderForTargetIgnoringLoops(LoadTarget loadTarget) {
        if (loadTarget instanceof TestCaseLoadTarget) {
            TestCaseLoadTarget target = (TestCaseLoadTarget)loadTarget;
            // Removes the target from the working list by equals, which is how the consuming loops
            // advance. Each runner is rebuilt as type READYAPI_TESTCASE_RUNNER carrying the test
            // case and think time.
            loadTargets.remove(target);
            return ComponentBuilder.create().type(
                    LoadUIComponents.READYAPI_TESTCASE_RUNNER).property(
                    LoadUISceneImporter.READY_API_TEST_CASE, WsdlTestCase.class, target.getTestCase()).property(
                    LoadUISceneImporter.THINKTIME_BETWEEN_TESTSTEPS, Long.class,target.getThinkTime()).useComponentReferencer(target).nameComponent(target.getName());
        }
        return null;
    }

    /**
     * creates ComponentBuilder tree from loop  childs
     */
    private ComponentBuilder createFlowBuilder(List<LoadFlowContolIItem> flowContols, LoadFlowContolIItem topFlowControl) {

        if (flowContols == null || topFlowControl == null) {
            return null;
        }
        // Removes the chosen item from the candidate list, so the while loop below consumes one
        // item per recursion.
        flowContols.remove(topFlowControl);

        if (topFlowControl instanceof LoadLoopFlowControlItem) {
            LoadLoopFlowControlItem loopFlowContolIItem = (LoadLoopFlowControlItem)topFlowControl;
            ComponentBuilder aBuilder;
            aBuilder = ComponentBuilder.create().type(LoadUIComponents.LOOP).property("iterations",Long.class,loopFlowContolIItem.getIterationCount())
                    .property("displayedIterations",Long.class,loopFlowContolIItem.getDisplayedIterationCount()).useComponentReferencer(loopFlowContolIItem);
            // Other items share this final target; each is built recursively as a nested loop
            // sub-chain, in the order getTopFlowControlItem picks them.
            if (flowContols.size() != 0) {
                while (flowContols.size() > 0) {
                    aBuilder.subChain(createFlowBuilder(flowContols, getTopFlowControlItem(flowContols)).build());
                }
            } else {
                // With no nested loops, the loop's first body target is added directly if it is
                // still at the front; the comparison is by identity.
                if (( loadTargets.size() > 0) && loadTargets.get(0)  == loopFlowContolIItem.getFinalTarget()) {
                    aBuilder.subChain(createBuilderForTargetIgnoringLoops(loopFlowContolIItem.getFinalTarget()).build());
                }
            }

            // Then the remaining body targets are consumed from the front, each through
            // generateBuilderForTarget so that inner loops starting there nest, until the loop's
            // initial target has been added. With [A, B, C], A as final target and B as initial
            // target: A is added above, B is added here and the loop stops, leaving C as the next
            // top-level child.
            if (loadTargets.indexOf(loopFlowContolIItem.getInitialTarget()) >= 0) {
                while (loadTargets.size() > 0) {
                    LoadTarget loadTarget = loadTargets.get(0);
                    ComponentBuilder loadTargetBuilder = generateBuilderForTarget(loadTarget);
                    aBuilder.subChain(loadTargetBuilder.build());
                    if (loopFlowContolIItem.getInitialTarget().equals(loadTarget)) {
                        break;
                    }
                }
            }
            return aBuilder;
        } else {
            return null;
        }
    }

}
