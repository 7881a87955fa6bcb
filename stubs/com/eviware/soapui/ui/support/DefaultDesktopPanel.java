/* Stand-in for the workbench's plain desktop panel: a titled component not bound to a model item. */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.JComponent;

public class DefaultDesktopPanel implements DesktopPanel
{
	private final String title;
	private final String description;
	private final JComponent component;

	public DefaultDesktopPanel( String title, String description, JComponent component )
	{
		this.title = title;
		this.description = description;
		this.component = component;
	}

	public JComponent getComponent()
	{
		return component;
	}

	public boolean onClose( boolean canCancel )
	{
		return true;
	}

	public boolean dependsOn( ModelItem modelItem )
	{
		return false;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public ModelItem getModelItem()
	{
		return null;
	}
}
