package com.eviware.loadui.ui.utils;

import com.eviware.loadui.ui.events.InspectableSelectedMessage;
import com.eviware.loadui.util.BeanInjector;
import com.google.inject.Inject;
import com.welvitro.loadui.view.inspectors.EmptyInspector;
import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of all available Inspectors for each unique LoadUI tab and allows
 * setting and restoring them when the active tab changes.
 */
public class LoadUIInspectorHelper {
    /**
     * Created lazily by the first getHelperForTest call and keyed by test id. An entry stays until
     * releaseInspectorHelper removes it.
     */
    private static Map<String, LoadUIInspectorHelper> testInspectorMap;

    private ReadyApiEventBus eventBus;
    /**
     * Tab name to the last inspector stored for that tab. Replacing an entry releases the panel it
     * held.
     */
    private Map<String, LoadUIInspectorPanel> tabInspectorMap = new HashMap<>();;
    private String currentTabName = null;

    /**
     * Returns the {@code LoadUIInspectorHelper} for the given current test id.
     * If the {@code LoadUIInspectorHelper} has not yet been created for the
     * test, it will be created and added to the internal map. When the test
     * source tab is closed we need to call the releaseInspectorHelper method to
     * make sure that we don't have a memory leak.
     */
    public static LoadUIInspectorHelper getHelperForTest(String testId) {
        LoadUIInspectorHelper testInspectorHelper;
        if (testInspectorMap == null) {
            testInspectorMap = new HashMap<>();
        }

        testInspectorHelper = testInspectorMap.get(testId);
        //create a new inspectorHelper for this new test
        if (testInspectorHelper == null) {
            // Obtained from BeanInjector because the constructor is private and needs the injected
            // event bus.
            testInspectorHelper = BeanInjector.getBean(LoadUIInspectorHelper.class);
            testInspectorMap.put(testId, testInspectorHelper);
        }
        return testInspectorHelper;
    }

    /**
     * Release the {@code LoadUIInspectorHelper} map entry for the given test
     * id, and the inspectors it stored.
     */
    public static void releaseInspectorHelper(String testId) {
        if (testInspectorMap != null) {
            LoadUIInspectorHelper helper = testInspectorMap.remove(testId);
            if (helper != null) {
                helper.tabInspectorMap.values().forEach(LoadUIInspectorPanel::release);
            }
        }
    }

    @Inject
    private LoadUIInspectorHelper(ReadyApiEventBus eventBus) {
        this.eventBus = eventBus;
    }

    String getCurrentTabName() {
        return currentTabName;
    }

    /**
     * Display the inspector for the given test source tab name. Currently we
     * show the inspector only for the active tab, but we also store it in the
     * map so that we can restore it when the tab is active again.
     */
    public void showInspector(String tabName, LoadUIInspectorPanel inspectorPanel) {
        // An inspector for an inactive tab is only stored, not posted, and appears when
        // restoreInspector selects that tab.
        if (tabName.equals(currentTabName)) {
            showInspector(inspectorPanel);
        } else {
            saveInspectorForTab(tabName, inspectorPanel);
        }
    }

    /**
     * Display the given {@code LoadUIInspectorPanel} for the given
     * {@code currentTabName}. Store the inspector in the internal map so that
     * the panel can be #restored if the current test source tab changes.
     */
    private void showInspector(LoadUIInspectorPanel inspectorPanel) {
        // restoreInspector must have set the current tab first; otherwise the panel would be
        // stored under a null key.
        assert currentTabName != null;

        doShowInspector(inspectorPanel);
        saveInspectorForTab(inspectorPanel);
    }

    /**
     * Display and store an {@code EmptyInspector} if the current test tab
     * matches the given tabName. If it doesn't match the current tab we do
     * nothing.
     */
    public void showEmptyInspector(String tabName) {
        assert currentTabName != null;
        if (tabName.equals(currentTabName)) {
            LoadUIInspectorPanel emptyInspector = new EmptyInspector();
            showInspector(tabName, emptyInspector);
        }
    }

    /**
     * Display and store an {@code EmptyInspector} for the current test tab.
     */
    private void showEmptyInspector() {
        assert currentTabName != null;
        LoadUIInspectorPanel emptyInspector = new EmptyInspector();
        doShowInspector(emptyInspector);
        saveInspectorForTab(emptyInspector);
    }

    /**
     * Restore the stored inspector in the map, or if we don't have a stored
     * inspector for the TabName provided then display and store an
     * {@code EmptyInspector}.
     */
    public void restoreInspector(String tabName) {
        // Must be set before saving, because saveInspectorForTab(panel) keys by currentTabName.
        currentTabName = tabName; // track the currentTab as the active tab has
        // changed
        LoadUIInspectorPanel tabInspector = tabInspectorMap.get(tabName);
        // An empty tab name never restores; it always gets a fresh EmptyInspector stored in its
        // place.
        if (tabInspector != null && !tabName.isEmpty()) {
            doShowInspector(tabInspector);
        } else {
            tabInspector = new EmptyInspector();
            doShowInspector(tabInspector);
            saveInspectorForTab(tabInspector);
        }
    }

    /**
     * Save the inspectorPanel for the given {@code tabName}
     */
    private void saveInspectorForTab(String tabName, LoadUIInspectorPanel inspectorPanel) {
        LoadUIInspectorPanel savedInspector = tabInspectorMap.get(tabName);
        if (savedInspector != null) {
            savedInspector.release();
        }
        tabInspectorMap.put(tabName, inspectorPanel);
    }

    /**
     * Save the inspectorPanel for the current active test source tab
     */
    private void saveInspectorForTab(LoadUIInspectorPanel inspectorPanel) {
        LoadUIInspectorPanel savedInspector = tabInspectorMap.get(currentTabName);
        if (savedInspector != null) {
            savedInspector.release();
        }
        tabInspectorMap.put(currentTabName, inspectorPanel);
    }

    /**
     * Display the given inspectorPanel - do not store it in the map.
     */
    private void doShowInspector(LoadUIInspectorPanel inspectorPanel) {
        // Posted asynchronously, so the panel is shown after this method returns.
        eventBus.postAsync(new InspectableSelectedMessage(inspectorPanel));
    }
}
