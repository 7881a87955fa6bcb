/*
 * Declares the fields of a wizard form page as string constants, each equal to the name given in
 * its AField annotation. A radio group chooses between adding the selected scans to all test steps
 * or choosing them per step, then come a test step enumeration and a multi-select list of scans,
 * with spacer components between them.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;

@AForm( description = "SecurityScans Panel", name = "1. Security Scans", helpUrl = "http://help.example/secure/scans/introduction")
public interface SecurityScansDialogPanel
{
	/**
	 * The first option of the SECURITY_SCANS radio group.
	 */
	static final String DEFAULT_SELECT = "Add the selected Security Scans to all Test steps";

	@AField( description = "", name = "###Message_SecurityScans", type = AFieldType.COMPONENT )
	public static final String MESSAGE = "###Message_SecurityScans";

	/**
	 * The radio group's first value is DEFAULT_SELECT itself, so changing that constant changes
	 * the option text shown here.
	 */
	@AField( description = "", name = "Security Scans___", type = AFieldType.RADIOGROUP, values = {
			DEFAULT_SELECT, "Select Security Scans for each Test step" } )
	public static final String SECURITY_SCANS = "Security Scans___";

	@AField( description = "", name = "###SPACE_ONE", type = AFieldType.COMPONENT )
	public static final String SPACE_ONE = "###SPACE_ONE";

	@AField( description = "", name = "Test Step___", type = AFieldType.ENUMERATION )
	public static final String TEST_STEPS = "Test Step___";

	@AField( description = "", name = "###SPACE_TWO", type = AFieldType.COMPONENT )
	public static final String SPACE_TWO = "###SPACE_TWO";

	/**
	 * Each constant must stay equal to its annotation name, including the leading ### and trailing
	 * ___.
	 */
	@AField( description = "Select which Security Scans", name = "Select Scans___", type = AFieldType.MULTILIST )
	public static final String SECURITYSCAN = "Select Scans___";

}
