/* Stand-in for the workbench's model-item desktop panel: a panel bound to one model item, opened on double-click. */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ModelItemDesktopPanel<T extends ModelItem> extends JPanel implements DesktopPanel
{
	private final T modelItem;

	public ModelItemDesktopPanel( T modelItem )
	{
		super( new BorderLayout() );
		this.modelItem = modelItem;
	}

	public T getModelItem()
	{
		return modelItem;
	}

	public JComponent getComponent()
	{
		return this;
	}

	public boolean onClose( boolean canCancel )
	{
		return true;
	}

	/**
	 * True for the item itself and the items it lies under.
	 */
	public boolean dependsOn( ModelItem item )
	{
		for( ModelItem current = modelItem; current != null; current = current.getParent() )
			if( current == item )
				return true;
		return false;
	}

	public String getTitle()
	{
		return modelItem.getName();
	}
}
