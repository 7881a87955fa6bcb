/*
 * Immutable bus payload holding one inspector panel. The panel is stored as given, including null,
 * and handed back unchanged to whichever handler receives the message.
 */
package com.eviware.loadui.ui.events;

import com.welvitro.loadui.view.inspectors.LoadUIInspectorPanel;

/**
 * Bus message asking the load test editor to show an inspector panel in its inspector area.
 */
public class InspectableSelectedMessage
{
	private final LoadUIInspectorPanel inspectorPanel;

	public InspectableSelectedMessage( LoadUIInspectorPanel inspectorPanel )
	{
		this.inspectorPanel = inspectorPanel;
	}

	public LoadUIInspectorPanel getInspectorPanel()
	{
		return inspectorPanel;
	}
}
