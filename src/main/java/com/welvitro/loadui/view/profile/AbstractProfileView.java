package com.welvitro.loadui.view.profile;

import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Base of the load profile views: shows the profile's type, read-only.
 */
public abstract class AbstractProfileView extends JPanel
{
	protected final LoadTestFacade loadTestFacade;
	protected final LoadProfile loadProfile;

	public AbstractProfileView( LoadTestFacade loadTestFacade, LoadProfile loadProfile )
	{
		super( new MigLayout( "wrap 2, ins 0", "[]8[grow, fill]", "" ) );
		this.loadTestFacade = loadTestFacade;
		this.loadProfile = loadProfile;

		if( loadProfile != null )
			add( new JLabel( loadProfile.getType().getName() ), "span 2" );
	}

	public LoadProfile getLoadProfile()
	{
		return loadProfile;
	}
}
