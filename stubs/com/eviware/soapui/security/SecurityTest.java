/* Stand-in for the host workbench's security test: scans on the steps of a test case, with setup and teardown scripts. */
package com.eviware.soapui.security;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only two scan types can be added in this stub, whereas the workbench's own security tests also
 * offer other scans, such as SQL injection, XPath injection and cross-site scripting.
 */
public class SecurityTest extends AbstractWsdlModelItem
{
	public static final String SCANS_PROPERTY = "securityScans";
	/** The scan types that can be added. */
	public static final String[] SCAN_TYPES = { BoundarySecurityScan.TYPE, InvalidTypesSecurityScan.TYPE };

	private final List<AbstractSecurityScanWithProperties> scans = new CopyOnWriteArrayList<>();
	private final GroovyEditorModel setupScript = new GroovyEditorModel( "Setup Script" );
	private final GroovyEditorModel tearDownScript = new GroovyEditorModel( "TearDown Script" );

	public SecurityTest( WsdlTestCase testCase, String id, String name )
	{
		super( testCase, id, name );
	}

	public WsdlTestCase getTestCase()
	{
		return ( WsdlTestCase )getParent();
	}

	public GroovyEditorModel getSetupScriptModel()
	{
		return setupScript;
	}

	public GroovyEditorModel getTearDownScriptModel()
	{
		return tearDownScript;
	}

	public List<AbstractSecurityScanWithProperties> getSecurityScanList()
	{
		return new ArrayList<>( scans );
	}

	public List<AbstractSecurityScanWithProperties> getSecurityScansForStep( WsdlTestStep step )
	{
		List<AbstractSecurityScanWithProperties> result = new ArrayList<>();
		for( AbstractSecurityScanWithProperties scan : scans )
		{
			if( scan.getTestStep() == step )
				result.add( scan );
		}
		return result;
	}

	/** Adds a scan of one of SCAN_TYPES to a step; null for an unknown type. */
	public AbstractSecurityScanWithProperties addSecurityScan( String type, WsdlTestStep step )
	{
		AbstractSecurityScanWithProperties scan = BoundarySecurityScan.TYPE.equals( type ) ? new BoundarySecurityScan(
				this, step ) : InvalidTypesSecurityScan.TYPE.equals( type ) ? new InvalidTypesSecurityScan( this, step )
				: null;
		return scan == null ? null : addChild( scans, -1, scan, SCANS_PROPERTY );
	}

	public void removeSecurityScan( AbstractSecurityScanWithProperties scan )
	{
		removeChild( scans, scan, SCANS_PROPERTY );
	}
}
