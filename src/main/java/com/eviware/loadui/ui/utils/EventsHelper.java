/*
 * Stateless static helper for passing a mouse event from a component up to its parent.
 */
package com.eviware.loadui.ui.utils;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Helpers for handing input events on to enclosing components.
 */
public class EventsHelper
{
	/**
	 * Re-dispatches the mouse event to the parent of the given component, in the parent's
	 * coordinates. Does nothing for a component without a parent.
	 */
	public static void dispatchMoseEventToParent( Container component, MouseEvent e )
	{
		Container parent = component.getParent();
		if( parent != null )
		{
			// convertMouseEvent builds a new event whose source is the parent and whose point is
			// shifted by the child's offset. A click at (5,5) in a child placed at (10,20) reaches
			// the parent at (15,25).
			parent.dispatchEvent( SwingUtilities.convertMouseEvent( component, e, parent ) );
		}
	}
}
