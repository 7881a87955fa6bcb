/* Stand-in for the workbench's scroll pane: a JScrollPane with a larger scroll step. */
package com.eviware.soapui.support;

import java.awt.Component;

import javax.swing.JScrollPane;

public class CommonJScrollPane extends JScrollPane
{
	public CommonJScrollPane()
	{
		getVerticalScrollBar().setUnitIncrement( 16 );
	}

	public CommonJScrollPane( Component view )
	{
		super( view );
		getVerticalScrollBar().setUnitIncrement( 16 );
	}

	public CommonJScrollPane( Component view, int verticalPolicy, int horizontalPolicy )
	{
		super( view, verticalPolicy, horizontalPolicy );
		getVerticalScrollBar().setUnitIncrement( 16 );
	}
}
