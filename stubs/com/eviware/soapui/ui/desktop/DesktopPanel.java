/* Stand-in for the workbench's desktop panel: one tab of the desktop. */
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import javax.swing.JComponent;

/**
 * Unlike the workbench interface, this stub declares no getDescription or getIcon.
 */
public interface DesktopPanel
{
	JComponent getComponent();

	/**
	 * Called before the tab is removed; false keeps it open (only honoured when canCancel).
	 */
	boolean onClose( boolean canCancel );

	boolean dependsOn( ModelItem modelItem );

	String getTitle();

	ModelItem getModelItem();
}
