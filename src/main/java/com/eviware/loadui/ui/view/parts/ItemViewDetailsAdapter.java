/*
 * Supplies default item views for the drop-down selector: an item is shown by its toString text,
 * with no icons, never marked as a paid feature and always enabled, so subclasses override only
 * what they change.
 */
package com.eviware.loadui.ui.view.parts;

import com.eviware.soapui.support.UISupport;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ItemViewDetailsAdapter<T> implements LoadUIDropDownSelector.ItemViewDetails<T> {
	public static final String disabledProString = "<html><font color='gray'>%s </font><img src=%s></html>";
	protected static ImageIcon proDisabledIcon = UISupport
			.createImageIcon("/pro-disabled.png");

	@Override
	public String popupItemText(T item) {
		return item != null ? item.toString() : "null";
	}

	@Override
	public String buttonItemText(T item) {
		// A null item gives a single space for the button text, while the popup entry shows the
		// word null.
		return item != null ? item.toString() : " ";
	}

	@Override
	public Icon getButtonIcon(T item) {
		return null;
	}

	@Override
	public Icon getItemIcon(T item) {
		return null;
	}

	@Override
	public boolean isProFeature(T item) {
		return false;
	}

	@Override
	public boolean getEnabled(T item) {
		return true;
	}

}
