/*
 * Base tree-table model carrying one editable flag, false by default, which subclasses check
 * before allowing a cell edit; the root goes straight to the SwingX base model.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Base model of the outline tree-tables; holds whether values may be edited.
 */
public abstract class AbstractOutlineTreeModel extends AbstractTreeTableModel
{
	private boolean editable;

	public AbstractOutlineTreeModel( Object root )
	{
		super( root );
	}

	public void setEditable( boolean editable )
	{
		this.editable = editable;
	}

	public boolean isEditable()
	{
		return editable;
	}
}
