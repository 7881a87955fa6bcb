/*
 * String ids of the action groups that the module's action list builder looks up for each kind of
 * model item; the builder uses only the scenario, load test and popup project ids.
 */
package com.eviware.loadui.ui.actions;

public class LoadUIActionGroups {
    public static final String LOADUI_TOP_LEVEL_ACTIONS = "LoadUIModuleTopLevelActions";

    public static final String LOADUI_LOADTEST_ACTIONS = "LoadTestModelItemActions";

    public static final String LOADUI_SCENARIO_ACTIONS = "LoadTestScenarioModelItemActions";

    public static final String LOADUI_MODULE_POPUP_PROJECT_ACTIONS = "LoadUIProjectActions";

    public static final String LOADUI_MODULE_TOOLBAR_PROJECT_ACTIONS = "LoadUIToolbarProjectActions";

    public static final String LOADUI_MODULE_TOOLBAR_ACTIONS = "LoadUIToolbarActions";
}
