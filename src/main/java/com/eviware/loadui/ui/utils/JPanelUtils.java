/*
 * Stateless static helper that walks a panel's component tree depth-first and sets every
 * descendant's enabled state.
 */
package com.eviware.loadui.ui.utils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Helpers for whole panels.
 */
public class JPanelUtils
{
	/**
	 * Enables or disables every component inside the panel, at any depth. The panel itself is left
	 * as it is.
	 */
	public static void setEnabledForPanelContent( JPanel panel, boolean enabled )
	{
		setEnabledRecursively( panel, enabled );
	}

	private static void setEnabledRecursively( Container container, boolean enabled )
	{
		for( Component child : container.getComponents() )
		{
			child.setEnabled( enabled );
			// Every Swing component is a Container, so the walk reaches all depths. A leaf simply
			// has no children to visit.
			if( child instanceof Container )
			{
				setEnabledRecursively( ( Container )child, enabled );
			}
		}
	}
}
