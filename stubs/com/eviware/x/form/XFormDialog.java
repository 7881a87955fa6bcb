/* Stand-in for the workbench's form dialog: fields addressed by their @AField names. */
package com.eviware.x.form;

import javax.swing.JComponent;

public interface XFormDialog
{
	void setOptions( String field, Object[] options );

	void setValue( String field, String value );

	String getValue( String field );

	/**
	 * The selected entries of a multi-select list field (the value of any other field as one entry).
	 */
	String[] getValues( String field );

	/**
	 * Puts a component into a COMPONENT field.
	 */
	void setComponent( String field, JComponent component );

	/**
	 * The form's fields as one panel, for embedding (e.g. as a wizard page).
	 */
	JComponent getPanel();

	/**
	 * Shows the dialog modally; true on OK.
	 */
	boolean show();
}
