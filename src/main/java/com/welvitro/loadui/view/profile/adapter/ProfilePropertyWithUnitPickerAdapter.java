/*
 * Shows a non-negative long picker for one profile value, with a unit label on its right. The
 * public constructor derives the unit from the generator type, and subclasses pass their own.
 */
package com.welvitro.loadui.view.profile.adapter;

import com.eviware.loadui.ui.view.parts.LongPropertyPicker;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.test.tabs.parts.ProfileLongPropertyPicker;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Picker of a profile value (0 or more) followed by its unit: virtual users, or arrivals per second
 * for rate profiles.
 */
public class ProfilePropertyWithUnitPickerAdapter extends JPanel
{
	/**
	 * Package-visible so the subclass can look up its own unit text.
	 */
	static final MessageSupport messages = MessageSupport.getMessages( ProfilePropertyWithUnitPickerAdapter.class );

	public ProfilePropertyWithUnitPickerAdapter( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, LoadProfile profile,
			String propertyName, String caption )
	{
		// The unit key ends with the generator type's string form, so each generator type needs
		// its own message.
		this( eventBus, profile, propertyName, caption, messages.get( "ProfilePropertyWithUnitPickerAdapter.Unit."
				+ profile.getType().getLoadGeneratorType() ) );
	}

	protected ProfilePropertyWithUnitPickerAdapter( ReadyApiEventBus eventBus, LoadProfile profile, String propertyName,
			String caption, String unit )
	{
		// The picker column grows, and the unit keeps its natural width 4 pixels to its right.
		super( new MigLayout( "ins 0", "[grow, fill]4[]", "" ) );
		Object value = profile.getValue( propertyName );
		// A missing or non-numeric value starts the picker at 0.
		add( new ProfileLongPropertyPicker( eventBus, profile, value instanceof Number ? ( ( Number )value ).longValue() : 0L,
				propertyName, caption, LongPropertyPicker.nonNegative( this ) ) );
		add( new JLabel( unit ) );
	}
}
