/*
 * Checks the Configure action of a DataSource Loop step. When DataSource steps exist the form is
 * shown and its choices are written to the loop step. When none exist an error is shown and both
 * fields stay empty. The overridden showForm reads the Target Step options, then fills both fields
 * and confirms.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.welvitro.loadui.test.RecordingDialogs;
import com.welvitro.loadui.test.WorkbenchTest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ConfigureDataSourceLoopStepActionTest extends WorkbenchTest
{
	/**
	 * Adds a loop step named Loop to the named test case, after its existing steps.
	 */
	private WsdlDataSourceLoopTestStep addLoop( String testCase )
	{
		return ( WsdlDataSourceLoopTestStep )( ( WsdlTestCase )navigatorItem( "Shop", "Suite", testCase ) ).addTestStep(
				WsdlTestStepRegistry.DATA_SOURCE_LOOP, "Loop" );
	}

	@Test
	public void configureSetsTheChosenDataSourceAndTargetSteps()
	{
		WsdlTestCase testCase = ( WsdlTestCase )navigatorItem( "Shop", "Suite", "Browse" );
		testCase.addTestStep( WsdlTestStepRegistry.DATA_SOURCE, "Users" );
		testCase.addTestStep( WsdlTestStepRegistry.DATA_SOURCE, "Orders" );
		WsdlDataSourceLoopTestStep loop = addLoop( "Browse" );
		List<String> targets = new ArrayList<>();
		UISupport.setDialogs( new RecordingDialogs()
		{
			@Override
			public boolean showForm( XFormDialog form, String title )
			{
				// This runs while the form is open, so the combo holds the options the action
				// offers.
				JComboBox<?> combo = find( form.getPanel(), JComboBox.class, c -> "Target Step".equals( c.getName() ) );
				for( int i = 0; i < combo.getItemCount(); i++ )
					targets.add( String.valueOf( combo.getItemAt( i ) ) );
				form.setValue( "DataSource Step", "Orders" );
				form.setValue( "Target Step", "Get hello" );
				return true;
			}
		} );
		click( button( frame.buildPopup( loop ), "Configure" ) );
		// The targets are the request and both DataSource steps in step order; the loop step
		// itself is not offered.
		assertEquals( "[Get hello, Users, Orders]", targets.toString() );
		assertEquals( "Orders", loop.getDataSourceStep() );
		assertEquals( "Get hello", loop.getTargetStep() );
	}

	@Test
	public void configureWithoutADataSourceStepShowsAnError()
	{
		// Order holds only Post greeting, so there is no DataSource step to loop back to.
		WsdlDataSourceLoopTestStep loop = addLoop( "Order" );
		click( button( frame.buildPopup( loop ), "Configure" ) );
		assertEquals( "[Missing DataSource step to loop back to]", dialogs.errors.toString() );
		// Unset fields read as empty strings, not null.
		assertEquals( "", loop.getDataSourceStep() );
		assertEquals( "", loop.getTargetStep() );
	}
}
