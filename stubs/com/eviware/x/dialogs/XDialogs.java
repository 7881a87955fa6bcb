/* Stand-in for the workbench's dialog service: every prompt, confirmation and message of UISupport goes through one of these. */
package com.eviware.x.dialogs;

import com.eviware.x.form.XFormDialog;

import java.io.File;

public interface XDialogs
{
	void showErrorMessage( String message );

	void showInfoMessage( String message );

	boolean confirm( String question, String title );

	/**
	 * @return the entered text, null on cancel
	 */
	String prompt( String question, String title, String initialValue );

	/**
	 * @return the answer and the state of the "don't ask again" box, null when dismissed
	 */
	ConfirmDontAskResult confirmDontAsk( String question, String title );

	/**
	 * @return the chosen file, null on cancel
	 */
	File chooseFile( String title, boolean forSave );

	/**
	 * Shows the form's panel modally; true on OK.
	 */
	boolean showForm( XFormDialog form, String title );

	record ConfirmDontAskResult( boolean result, boolean dontAskAgain )
	{
	}
}
