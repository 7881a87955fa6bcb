/* Stand-in for the host workbench's security step list whose scan editor is the checked-parameters table. */
package com.eviware.soapui.security.panels;

import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.log.JSecurityTestRunLog;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.ui.ProSecurityCheckedParametersTable;

import javax.swing.JComponent;

public class ProJSecurityTestTestStepList extends JSecurityTestTestStepList
{
	public ProJSecurityTestTestStepList( SecurityTest securityTest, JSecurityTestRunLog log )
	{
		super( securityTest, log );
	}

	@Override
	protected JComponent buildParametersPanel( AbstractSecurityScanWithProperties scan )
	{
		return new ProSecurityCheckedParametersTable( scan.getParameterHolder(), scan.getTestStep().getProperties(), scan );
	}
}
