/* Stand-in for the host workbench's property-based security scan: the step parameters it changes. */
package com.eviware.soapui.security.scan;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.security.SecurityTest;

public abstract class AbstractSecurityScanWithProperties
{
	private final SecurityTest securityTest;
	private final WsdlTestStep testStep;
	private final String type;
	private final SecurityParametersTableModel parameterHolder = new SecurityParametersTableModel();
	private String restrictionLabel = "";

	protected AbstractSecurityScanWithProperties( SecurityTest securityTest, WsdlTestStep testStep, String type )
	{
		this.securityTest = securityTest;
		this.testStep = testStep;
		this.type = type;
	}

	public SecurityTest getSecurityTest()
	{
		return securityTest;
	}

	public WsdlTestStep getTestStep()
	{
		return testStep;
	}

	public String getType()
	{
		return type;
	}

	public String getName()
	{
		return type;
	}

	public SecurityParametersTableModel getParameterHolder()
	{
		return parameterHolder;
	}

	/** Shows the restrictions of the parameter in that row; -1 clears them. */
	public void refreshRestrictionLabel( int row )
	{
		restrictionLabel = row < 0 || row >= parameterHolder.getRowCount() ? "" : "Parameter: "
				+ parameterHolder.getParameterAt( row ).label;
	}

	public String getRestrictionLabel()
	{
		return restrictionLabel;
	}

	@Override
	public String toString()
	{
		return type;
	}
}
