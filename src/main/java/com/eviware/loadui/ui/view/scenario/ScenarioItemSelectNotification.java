/*
 * Holds the selected item immutably; handlers compare it by identity, so a null item would leave
 * every item inactive.
 */
package com.eviware.loadui.ui.view.scenario;

/**
 * Bus message naming the scenario item that the user selected; every other item deselects.
 */
public class ScenarioItemSelectNotification
{
	private final ScenarioItem scenarioItem;

	public ScenarioItemSelectNotification( ScenarioItem scenarioItem )
	{
		this.scenarioItem = scenarioItem;
	}

	public ScenarioItem getScenarioItem()
	{
		return scenarioItem;
	}
}
