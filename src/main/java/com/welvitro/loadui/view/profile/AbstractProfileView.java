/*
 * Lays out a load profile: its type name on top, then one picker for each entry of the profile's
 * value map, in the map's iteration order. The load and the ramp time get dedicated adapters from
 * the view factory. Any other numeric value gets a plain long picker limited to non-negative
 * values, and non-numeric values get no control.
 */
package com.welvitro.loadui.view.profile;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.parts.LongPropertyPicker;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Base of the load profile views: shows the profile's type and a picker of each numeric value its
 * generator holds (the load with its unit, the ramp time in seconds, any other as a number).
 */
public abstract class AbstractProfileView extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( AbstractProfileView.class );

	protected final LoadTestFacade loadTestFacade;
	protected final LoadProfile loadProfile;

	public AbstractProfileView( LoadTestFacade loadTestFacade, LoadProfile loadProfile, LoadUIViewFactory viewFactory )
	{
		super( new MigLayout( "wrap 2, ins 0", "[]8[grow, fill]", "" ) );
		this.loadTestFacade = loadTestFacade;
		this.loadProfile = loadProfile;

		// With a null profile the panel stays empty and getLoadProfile returns null.
		if( loadProfile != null )
		{
			add( new JLabel( loadProfile.getType().getName() ), "span 2" );
			for( Map.Entry<String, Object> entry : loadProfile.getValues().entrySet() )
			{
				String name = entry.getKey();
				// The caption key is the map key after the class prefix "AbstractProfileView.".
				String caption = messages.get( "AbstractProfileView." + name );
				// The name checks come before the type check, so the load and the ramp time use
				// their adapters even though they are numeric. For other numbers, longValue drops
				// any fraction, so a stored 2.7 starts the picker at 2.
				if( LoadProfile.LOAD.equals( name ) )
					add( viewFactory.createProfilePropertyWithUnitPickerAdapter( loadTestFacade, loadProfile, name, caption ), "span 2" );
				else if( LoadProfile.RAMP_TIME.equals( name ) )
					add( viewFactory.createPropertyWithTimeUnitPickerAdapter( loadTestFacade, loadProfile, name, caption ), "span 2" );
				else if( entry.getValue() instanceof Number )
					add( viewFactory.createProfileLongPropertyPicker( loadTestFacade, this, ( ( Number )entry.getValue() ).longValue(),
							name, caption, "1", LongPropertyPicker.nonNegative( this ) ), "span 2" );
			}
		}
	}

	public LoadProfile getLoadProfile()
	{
		return loadProfile;
	}
}
