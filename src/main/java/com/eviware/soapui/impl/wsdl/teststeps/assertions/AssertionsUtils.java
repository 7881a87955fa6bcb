/*
 * Finds the test step that owns a message assertion, and wraps model items or plain text for
 * display in lists. GetOwningTestStep first looks at the assertion's assertable. An assertion step
 * or an entry source gives its step at once. Otherwise it scans every step of the parent step's
 * test case and returns the first one that holds this exact assertion object. Assertion steps are
 * searched through their entry trees with containsAssertion, and other assertables through their
 * flat assertion lists. ModelItemView holds either a model item or a text and builds a label
 * prefixed by the item's kind.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;

import javax.swing.Icon;

public class AssertionsUtils
{

	/**
	 * Finds the test step that owns the given assertion.
	 *
	 * @param assertion the assertion to look up
	 * @return the owning step, or null if none is found
	 */
	public static TestStep GetOwningTestStep( com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion assertion )
	{
		Assertable keyObj = assertion.getAssertable(); // object owning this assertion, it could be any object that can
														// have assertions

		if( keyObj == null )
		{
			return null;
		}

		if( keyObj instanceof com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep )
		{
			return ( TestStep )keyObj;
		}
		else if( keyObj instanceof com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource )
		{
			AssertionEntrySource aeSource = ( AssertionEntrySource )keyObj;
			return ( TestStep )aeSource.getTestStep();
		}
		else
		{
			// Fallback scan. Matching is by identity (==), so an equal but distinct assertion
			// object is not found, and the first matching step in step order wins.
			TestStep parentStep = keyObj.getTestStep();

			if( parentStep == null )
			{
				return null;
			}

			TestCase tc = parentStep.getTestCase();
			if( tc == null )
			{
				return null;
			}

			for( TestStep ts : tc.getTestStepList() )
			{
				if( ts instanceof AssertionTestStep )
				{
					AssertionTestStep aTS = ( AssertionTestStep )ts;
					if( containsAssertion( assertion, aTS.getAssertionEntryList() ) == true )
					{
						return ts;
					}
				}
				else if( ts instanceof Assertable )
				{
					Assertable atsStep = ( Assertable )ts;
					for( TestAssertion ass : atsStep.getAssertionList() )
					{
						if( ass == assertion )
						{
							return ts;
						}
					}

				}
			}
		}

		return null;
	}

	/**
	 * Depth-first search. A group's children are searched recursively, and the group entry's own
	 * assertion is compared too. For example, a group G containing entry A finds A through the
	 * recursive call before G itself is checked.
	 */
	private static boolean containsAssertion( WsdlMessageAssertion assertion,
			List<AssertionEntry> aList )
	{
		for( AssertionEntry ae : aList )
		{
			if( ae.isGroup() == true )
			{
				if( containsAssertion( assertion, ae.getChildList() ) == true )
				{
					return true;
				}
			}

			if( ae.getAssertion() == assertion )
			{
				return true;
			}

		}
		return false;
	}

	/**
	 * Exactly one of modelItem or text is set, depending on which constructor was used. A
	 * text-only view shows its text and has no icon.
	 */
	public static class ModelItemView
	{
		private TestModelItem modelItem;
		private String text;

		public ModelItemView( TestModelItem modelItem )
		{
			this.modelItem = modelItem;
			this.text = null;
		}

		public ModelItemView( String text )
		{
			this.modelItem = null;
			this.text = text;
		}

		public TestModelItem getObject()
		{
			return modelItem;
		}

		public Icon getIcon()
		{
			if( modelItem == null )
			{
				return null;
			}

			return modelItem.getIcon();
		}

		public String toString()
		{
			if( modelItem == null )
			{
				return text;
			}
			else
			{

				StringBuffer sb = new StringBuffer();

				if( modelItem instanceof Project )
				{
					sb.append( "Project [" );
				}
				else if( modelItem instanceof TestSuite )
				{
					sb.append( "TestSuite [" );
				}
				else if( modelItem instanceof TestCase )
				{
					sb.append( "TestCase [" );
				}
				else if( modelItem instanceof TestStep )
				{

					// The index is zero-based but the label is one-based. The third step, named
					// Login, renders as "Step 3 [Login ]".
					int index = ( ( TestStep )modelItem ).getTestCase().getIndexOfTestStep( ( TestStep )modelItem );
					sb.append( "Step " ).append( index + 1 ).append( " [" );
				}

				// Model items of any type other than the four checked get no prefix, so they
				// render as just "name ]".
				sb.append( modelItem.getName() );
				sb.append( " ]" );

				return sb.toString();
			}
		}
	}

}
