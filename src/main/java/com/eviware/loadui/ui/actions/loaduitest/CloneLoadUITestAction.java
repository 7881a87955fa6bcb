/*
 * Clones a load test under a name the user picks. It keeps prompting until the name is not blank
 * and not already used in the project, then clones the test and selects the copy.
 */
package com.eviware.loadui.ui.actions.loaduitest;

import com.eviware.loadui.impl.LoadUINGTestCloner;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

@ActionConfiguration( targetType = LoadTestModelItem.class )
public class CloneLoadUITestAction extends AbstractSoapUIAction<LoadTestModelItem>
{
	private final static MessageSupport messages = MessageSupport.getMessages( CloneLoadUITestAction.class );

	public CloneLoadUITestAction()
	{
		super( messages.get( "CloneLoadUITestAction.Title" ), messages.get( "CloneLoadUITestAction.Description" ) );
	}

	@Override
	public void perform( LoadTestModelItem loadTest, Object param )
	{
		String name = "";
		// An empty name marks "ask again". Blank input and duplicate names both reset it, so the
		// loop ends only on a usable name or on cancel.
		while( name.isEmpty() )
		{
			name = UISupport.prompt( messages.get( "CloneLoadUITestAction.Perform.Prompt" ),
					messages.get( "CloneLoadUITestAction.Perform.Question" ),
					String.format( messages.get( "CloneLoadUITestAction.Perform.Value" ), loadTest.getName() ) );
			if( name == null )
			{
				// user clicked cancel...
				return;
			}

			name = name.trim();
			if( name.isEmpty() )
			{
				UISupport.showErrorMessage( messages.get( "CloneLoadUITestAction.ErrorMessage.EmptyTestName" ) );
				continue;
			}

			// The compare ignores case, so "Load Test 1" is rejected when "load test 1" already
			// exists. The error is shown and the name is cleared, so the prompt repeats.
			for( LoadTestModelItem test : loadTest.getProject().getLoadUITestList() )
			{
				if( test.getName().equalsIgnoreCase( name ) )
				{
					UISupport.showErrorMessage( messages.get( "CloneLoadUITestAction.ErrorMessage.DuplicateName" ) );
					name = "";
				}
			}
		}

		// Runs only once the name is non-blank and unique in the project.
		final LoadTestModelItem clone = LoadUINGTestCloner.CloneLoadTest( loadTest.getProject(), loadTest, name );
		UISupport.selectAndShow( clone );
	}
}
