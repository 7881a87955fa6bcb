/*
 * Adds an assertion to a load test. The param must be an assertion creation wrapper; the wrapper's
 * canvas item supplies the assertion addon that builds the assertion.
 */
package com.eviware.loadui.ui.actions.assertions;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionCreationWrapper;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;

public class AddLoadUIAssertionAction extends AbstractSoapUIAction<LoadTestModelItem> {
	private final static MessageSupport messages = MessageSupport.getMessages( AddLoadUIAssertionAction.class );

	@Inject
	public AddLoadUIAssertionAction()
	{
		super( messages.get( "AddLoadUIAssertionAction.AddAssertion" ),
				messages.get( "AddLoadUIAssertionAction.AddAssertionDescription" ) );
	}

		@Override
		public void perform( LoadTestModelItem target, Object param )
		{
			// The target load test is not read; everything needed comes from the wrapper.
			if(param instanceof AssertionCreationWrapper)
			{
				AssertionCreationWrapper wrapper = (AssertionCreationWrapper)param;

				AssertionAddon assertionAddon = wrapper.getCanvasItem().getAddon( AssertionAddon.class );
				assertionAddon.createAssertionFromWrapper(wrapper, true);
				return;
			}
			// Any other param is rejected with a runtime exception whose message embeds the
			// param's text.
			throw new RuntimeException(String.format(messages.get("AddLoadUIAssertionAction.RuntimeException"), param.toString()));
		}
}
