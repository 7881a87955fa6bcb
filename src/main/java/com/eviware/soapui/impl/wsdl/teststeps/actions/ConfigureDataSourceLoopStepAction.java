/*
 * Lets the user choose which data-source step a loop step checks for more data and which step it
 * jumps back to, then writes both choices onto the loop step. perform collects the names of the
 * data-source steps in the step's test case and stops with an error if there are none. It builds
 * the dialog from the Form annotations on first use and reuses it, refills its options and current
 * values, and applies the chosen values only when the dialog is confirmed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.LoopTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.util.ArrayList;
import java.util.List;

public class ConfigureDataSourceLoopStepAction extends AbstractSoapUIAction<WsdlDataSourceLoopTestStep>
{
	/**
	 * Built once per action instance and kept, so its options and values are reset on every call
	 * before it is shown.
	 */
	private XFormDialog dialog;

	public ConfigureDataSourceLoopStepAction()
	{
		super( "Configure", "Configures this DataSourceLoop Step" );
	}

	@Override
	public void perform( WsdlDataSourceLoopTestStep step, Object param )
	{
		List<String> dataSourceSteps = new ArrayList<String>();
		for( int c = 0; c < step.getTestCase().getTestStepCount(); c++ )
		{
			if( step.getTestCase().getTestStepAt( c ) instanceof WsdlDataSourceTestStep )
			{
				dataSourceSteps.add( step.getTestCase().getTestStepAt( c ).getName() );
			}
		}

		// With no data-source step in the test case there is nothing to loop back to, so the
		// dialog is never opened.
		if( dataSourceSteps.isEmpty() )
		{
			UISupport.showErrorMessage( "Missing DataSource step to loop back to" );
			return;
		}

		if( dialog == null )
		{
			dialog = ADialogBuilder.buildDialog( Form.class );
		}

		List<String> targetSteps = new ArrayList<String>();
		for( int c = 0; c < step.getTestCase().getTestStepCount(); c++ )
		{
			WsdlTestStep ts = step.getTestCase().getTestStepAt( c );
			// Neither the loop step itself nor any other loop step can be a target. For a case
			// [DS, Request, Loop], the targets are [DS, Request].
			if( ts != step && !( ts instanceof LoopTestStep ) )
				targetSteps.add( ts.getName() );
		}

		dialog.setOptions( Form.DATASOURCE_STEP, dataSourceSteps.toArray() );
		dialog.setOptions( Form.TARGET_STEP, targetSteps.toArray() );
		// Preselects the step's current configuration among the options just set.
		dialog.setValue( Form.DATASOURCE_STEP, step.getDataSourceStep() );
		dialog.setValue( Form.TARGET_STEP, step.getTargetStep() );

		// The step is changed only when show returns true; otherwise it keeps its previous
		// settings.
		if( dialog.show() )
		{
			step.setDataSourceStep( dialog.getValue( Form.DATASOURCE_STEP ) );
			step.setTargetStep( dialog.getValue( Form.TARGET_STEP ) );
		}
	}

	@AForm(description = "Set options for this DataSourceLoop Step", name = "Configure DataSourceLoop", helpUrl =
	"http://help.example/structure/steps/data/loop/step", icon = "/preferences-system.png" )
	public interface Form
	{
		/**
		 * These constants serve both as field labels and as the keys passed to setOptions,
		 * setValue and getValue.
		 */
		@AField(name = "DataSource Step", description = "The DataSource Step to check for more data", type = AField.AFieldType.ENUMERATION )
		public static final String DATASOURCE_STEP = "DataSource Step";

		@AField(name = "Target Step", description = "The Step to loop to if more data is available", type = AField.AFieldType.ENUMERATION )
		public static final String TARGET_STEP = "Target Step";

	}
}
