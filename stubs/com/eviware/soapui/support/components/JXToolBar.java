/* Stand-in for the workbench's toolbar: non-floatable, with glue and small gaps. */
package com.eviware.soapui.support.components;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class JXToolBar extends JToolBar
{
	public JXToolBar()
	{
		setFloatable( false );
		setRollover( true );
	}

	public void addGlue()
	{
		add( Box.createHorizontalGlue() );
	}

	public void addRelatedGap()
	{
		add( Box.createHorizontalStrut( 3 ) );
	}

	public void addUnrelatedGap()
	{
		add( Box.createHorizontalStrut( 8 ) );
	}

	/**
	 * Adds the component at its preferred size and returns it.
	 */
	public Component addFixed( JComponent component )
	{
		component.setMaximumSize( component.getPreferredSize() );
		add( component );
		return component;
	}
}
