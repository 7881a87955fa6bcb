/*
 * Extends the test case with a report script, report parameters stored in the test case config,
 * debug listeners and breakpoints. The constructor calls init after the superclass setup, which
 * makes sure the config has a report parameters element and creates breakpoints only for test
 * cases that are not used for load tests. The report script engine is created on the first run of
 * the report script, and setOnReportScript keeps it in step after that. moveTestStep and
 * removeTestStep are overridden so that assertion step entries and breakpoints still match the
 * step order.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.debug.BreakPoints;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Pro implementation of TestCase
 *
 */

public class WsdlTestCasePro extends WsdlTestCase
{
	/**
	 * Null until runReportScript first runs with a non-empty script.
	 */
	private SoapUIScriptEngine scriptEngine;
	private XmlBeansPropertiesTestPropertyHolder reportParameters;
	/**
	 * Because this is a set, adding the same listener twice keeps only one entry, and
	 * getTestDebugListeners returns the listeners in no fixed order.
	 */
	private Set<TestRunListener> debugListeners = new HashSet<TestRunListener>();
	/**
	 * Stays null for test cases built for load tests, because init skips it.
	 */
	@CheckForNull
	private BreakPoints breakPoints;

	public WsdlTestCasePro(WsdlTestSuite testSuite, TestCaseConfig config, boolean forLoadTest)
	{
		super(testSuite, config, forLoadTest);

		init();
	}

	private void init()
	{
		// Creates the element if it is missing, so that the holder built at the next step always
		// wraps an existing config.
		if( !((TestCaseConfig)getConfig()).isSetReportParameters() )
		{
			((TestCaseConfig)getConfig()).addNewReportParameters();
		}
		
		updateReportParameters( ((TestCaseConfig)getConfig()).getReportParameters());
		
		if( !isForLoadTest())
			breakPoints = new BreakPoints( this );
	}
	
	/**
	 * The first call builds the holder, and later calls point the same holder at new config, so
	 * references already returned by getReportParameters stay in use.
	 */
	private void updateReportParameters( PropertiesTypeConfig reportConfig )
	{
		if( reportParameters == null )
		{
			reportParameters = new XmlBeansPropertiesTestPropertyHolder( this, reportConfig );
		}
		else
		{
			reportParameters.resetPropertiesConfig( reportConfig );
		}
	}

	@Override
	public WsdlTestSuitePro getTestSuite()
	{
		return ( WsdlTestSuitePro )super.getTestSuite();
	}
	
   public WsdlLoadTest buildLoadTest(LoadTestConfig config)
   {
      return new WsdlLoadTestPro(this, config);
   }
   
	protected SecurityTest buildSecurityTest(SecurityTestConfig config)
	{
		return new ProSecurityTest(this, config);
	}

	/**
	 * The config element is created on first use. The engine is updated only if it already exists,
	 * otherwise runReportScript loads the script when it creates the engine.
	 */
	public void setOnReportScript( String onReportScript )
	{
		String oldScript = getOnReportScript();

		if( !(( TestCaseConfig)getConfig()).isSetReportScript() )
			(( TestCaseConfig)getConfig()).addNewReportScript();
		
		( ( TestCaseConfig)getConfig()).getReportScript().setStringValue( onReportScript );
		if( scriptEngine != null  )
			scriptEngine.setScript( onReportScript );
		
		notifyPropertyChanged( "onReportScript", oldScript, onReportScript );
	}
	
	public String getOnReportScript()
	{
		return (( TestCaseConfig)getConfig()).isSetReportScript() ? (( TestCaseConfig)getConfig()).getReportScript().getStringValue() : null;
	}
	
	/**
	 * Returns null without creating an engine when the script is null or empty. The four variables
	 * are set again on every run, so each run sees the current report and params.
	 */
	public Object runReportScript( WsdlTestCaseReport report, StringToObjectMap params ) throws Exception
	{
		String script = getOnReportScript();
		if( StringUtils.isNullOrEmpty( script ))
			return null;
		
		if( scriptEngine == null )
		{
			scriptEngine = SoapUIScriptEngineRegistry.create( this );
			scriptEngine.setScript( script );
		}
		
		scriptEngine.setVariable( "report", report );
		scriptEngine.setVariable( "params", params );
		scriptEngine.setVariable( "testCase", this );
		scriptEngine.setVariable( "log", SoapUI.ensureGroovyLog() );
		
		return scriptEngine.run();
	}

	public TestPropertyHolder getReportParameters()
	{
		return reportParameters;
	}
	
	public void addTestDebugListener( TestRunListener listener )
	{
		if( listener == null ) throw new RuntimeException( "listener must not be null" );
		
		debugListeners.add( listener );
	}

	public void removeTestDebugListener( TestRunListener listener )
	{
		debugListeners.remove( listener );
	}
	
	public TestRunListener[] getTestDebugListeners()
	{
		return debugListeners.toArray( new TestRunListener[debugListeners.size()] );
	}

	public BreakPoints getBreakPoints()
	{
		return breakPoints;
	}

	public void setBreakPoints( BreakPoints breakPoints )
	{
		this.breakPoints = breakPoints;
	}

	public BreakPoint getTestStepBreakPointAt( int index )
	{
		return getBreakPoints().getBreakPoint( getTestStepAt( index ).getId() );
	}

	
	@Override
	public void moveTestStep(int index, int offset) {
		if(offset == 0)
			return;
		
		// An offset past the end is clamped so the step lands last. For example, with 5 steps,
		// index 1 and offset 10, the offset becomes 3 and the target becomes 4.
		if(index+offset >= getTestSteps().size())
		{
			offset = getTestSteps().size()-index-1;
		}

		WsdlTestStep testStepToMove = getTestStepAt(index);
		boolean hasAssertion = false;

		// Moving an assertion step up puts every step in the range it passes over after it, so any
		// entry it holds for those steps is detected. Moving another step down puts it after any
		// assertion step it passes, so that step's entries for it are detected.
		if( testStepToMove instanceof AssertionTestStep )
		{
			for(int c=0; c < getTestSteps().size(); c++)
			{
				if( offset < 0 && c >= index+offset && c <= index && ((AssertionTestStep)testStepToMove).getAssertionsCountForSource(getTestStepAt(c))>0)
				{
					hasAssertion = true;
					break;
				}			
			}
		}
		else
		{
			for(int c=0; c < getTestSteps().size(); c++)
			{
				WsdlTestStep testStep = getTestStepAt(c);
				if( testStep instanceof AssertionTestStep && offset > 0 && c >= index && c <= index+offset  && ((AssertionTestStep)testStep).getAssertionsCountForSource(testStepToMove)>0)
				{
					hasAssertion = true;
					break;
				}			
			}
		}

		// If the user declines, the method returns before anything has changed.
		if(hasAssertion)
		{
			if(!UISupport.confirmExtendedInfo("Move Test Step", "", "This action may cause losing assertion entries if they are asserting sources after the AssertionTestStep. Do you want to continue?", new Dimension( 500, 200 ) ))
				return;
		}

		
		// Uses the same conditions as the check above, and this time removes the matching entries.
		if( testStepToMove instanceof AssertionTestStep )
		{
			for(int c=0; c < getTestSteps().size(); c++)
			{
				if( offset < 0 && c >= index+offset && c <= index && ((AssertionTestStep)testStepToMove).getAssertionsCountForSource(getTestStepAt(c))>0)
				{
					((AssertionTestStep)testStepToMove).removeAssertionEntriesBySourceId(getTestStepAt(c).getId());
				}			
			}
		}
		else
		{
			for(int c=0; c < getTestSteps().size(); c++)
			{
				WsdlTestStep testStep = getTestStepAt(c);
				if( testStep instanceof AssertionTestStep && offset > 0 && c >= index && c <= index+offset  && ((AssertionTestStep)testStep).getAssertionsCountForSource(testStepToMove)>0)
				{
					((AssertionTestStep)testStep).removeAssertionEntriesBySourceId(testStepToMove.getId());
				}			
			}
		}
	
		// The breakpoint is looked up by the step's id before the move. After the move, it is
		// updated to the id of the step now at the target index.
		BreakPoint selectedBreakPoint = getBreakPoints().getBreakPoint( testStepToMove.getId() );
		super.moveTestStep(index, offset);
		
		WsdlTestStep movedTestStep = getTestStepAt(index+offset);
		getBreakPoints().updateBreakPointTestStepIdConfig(selectedBreakPoint, movedTestStep.getId());
	

	}

	@Override
	public void removeTestStep(WsdlTestStep wsdlTestStep) {
		// Entries in every assertion step that use the removed step as a source are dropped, and
		// its breakpoint is removed, before the superclass removes the step.
		List<AssertionTestStep> assertionTestSteps = getTestStepsOfType(AssertionTestStep.class);
		for( AssertionTestStep step : assertionTestSteps)
		{
			step.removeAssertionEntriesBySourceId( wsdlTestStep.getId());
		}
		breakPoints.removeBreakPoint( wsdlTestStep.getId() );
		super.removeTestStep(wsdlTestStep);
	}
	
}
