/* Stand-in for the platform's wizard step: holds its own ready flag (fires "readyToProceed") and the wizard's shared
   context map, so a step can be built before its dialog exists. */
package com.welvitro.ready.ui;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.welvitro.ready.ui.style.GlobalStyles;

public abstract class WizardStepPanel extends JPanel
{
	private boolean readyToProceed = true;
	private Map<String, Object> context = new HashMap<>();

	public abstract String getStepName();

	/** Called by Next/Finish; the wizard moves on only on true. */
	public boolean proceed()
	{
		return true;
	}

	protected abstract Component build();

	protected void doBuild()
	{
		removeAll();
		add( build() );
		revalidate();
	}

	protected JLabel createHeaderLabel( String text )
	{
		JLabel label = new JLabel( text );
		label.setFont( GlobalStyles.titleFont() );
		return label;
	}

	protected void setReadyToProceed( boolean ready )
	{
		boolean old = readyToProceed;
		readyToProceed = ready;
		firePropertyChange( "readyToProceed", old, ready );
	}

	public boolean isReadyToProceed()
	{
		return readyToProceed;
	}

	protected Map<String, Object> getContext()
	{
		return context;
	}

	public void setContext( Map<String, Object> context )
	{
		this.context = context;
	}
}
