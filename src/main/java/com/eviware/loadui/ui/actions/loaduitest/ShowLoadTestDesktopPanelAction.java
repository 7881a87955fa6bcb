/*
 * Workbench action whose name and description come from the message bundle. perform selects the
 * given load test and shows it through UISupport, ignores param, and does nothing for a null load
 * test.
 */
package com.eviware.loadui.ui.actions.loaduitest;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Opens a load test in its editor, as a double-click in the navigator does.
 */
public class ShowLoadTestDesktopPanelAction extends AbstractSoapUIAction<LoadTestModelItem>
{
	private static final MessageSupport messages = MessageSupport.getMessages( ShowLoadTestDesktopPanelAction.class );

	public ShowLoadTestDesktopPanelAction()
	{
		super( messages.get( "ShowLoadTestDesktopPanelAction.Name" ), messages.get( "ShowLoadTestDesktopPanelAction.Description" ) );
	}

	@Override
	public void perform( LoadTestModelItem loadTest, Object param )
	{
		if( loadTest != null )
			UISupport.selectAndShow( loadTest );
	}
}
