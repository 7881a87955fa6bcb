/*
 * Drop-down of the strings ON and OFF. The constructor inserts both, which selects ON, then
 * selects an empty string outside the list. The button therefore shows no text, and isOnState is
 * false until setONState is called.
 */
package com.eviware.loadui.ui.view.parts;

public class LoadUIOnOffDropDownSelector extends
		LoadUIDropDownSelector<String> {
	private static final String ON_STATE = "ON";
	private static final String OFF_STATE = "OFF";

	public LoadUIOnOffDropDownSelector() {
		insertItem(ON_STATE, 0);
		insertItem(OFF_STATE, 1);
		setSelectedItem("");
	}

	public boolean isOnState() {
		return getSelectedItem().equals(ON_STATE);
	}

	public void setONState() {
		setSelectedItem(getItemAt(0));
	}

	public void setOFFState() {
		setSelectedItem(getItemAt(1));
	}
}
