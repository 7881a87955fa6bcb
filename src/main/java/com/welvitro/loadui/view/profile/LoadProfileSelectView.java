/*
 * Lets the user switch a scenario between the load profile types of its generator type and shows
 * the current profile underneath. The drop-down items are fresh type objects from typesFor, so
 * types are always matched by class, never by identity. A new selection goes to onTypeSelected,
 * which refuses while the test runs and restores the old selection. Otherwise it creates a profile
 * of the picked type, stores it on the scenario, swaps the profile view and posts a
 * ProfileUpdateCommand. The scenario holds the current type, and the selector only mirrors it.
 */
package com.welvitro.loadui.view.profile;

import com.eviware.loadui.api.events.command.profile.ProfileUpdateCommand;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.parts.ItemViewDetailsAdapter;
import com.eviware.loadui.ui.view.parts.LoadUIDropDownSelector;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.impl.LoadUIProfileRegistry;
import com.welvitro.load.facade.impl.profiles.FixedRateProfileType;
import com.welvitro.load.facade.impl.profiles.FixedVUProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceRateProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceVUProfileType;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Picks the load profile type of a scenario among the types of its generator type (virtual users
 * or rate), and shows the profile below. A pick gives the scenario a new profile of that type and
 * posts a {@link ProfileUpdateCommand}; it is refused while the test runs.
 */
public class LoadProfileSelectView extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadProfileSelectView.class );

	private final LoadProfileViewFactory profileViewFactory;
	private final ReadyApiEventBus eventBus;
	private final LoadTestFacade loadTestFacade;
	private final LoadScenario scenario;
	private final LoadUIViewFactory viewFactory;
	private final LoadUIDropDownSelector<LoadProfileType> typeSelector;
	/**
	 * The view now shown below the selector; it is replaced as a whole on every profile change.
	 */
	private AbstractProfileView profileView;

	public LoadProfileSelectView( LoadUIProfileRegistry profileRegistry, LoadProfileViewFactory profileViewFactory,
			ReadyApiEventBus eventBus, LicenseManagerService licenseManagerService, LoadTestFacade loadTestFacade,
			LoadScenario scenario, LoadUIViewFactory viewFactory )
	{
		super( new MigLayout( "wrap 2, ins 0", "[]8[grow, fill]", "" ) );
		// A null factory falls back to a default one, which builds a plain AbstractProfileView.
		this.profileViewFactory = profileViewFactory != null ? profileViewFactory : new LoadProfileViewFactory();
		this.eventBus = eventBus;
		this.loadTestFacade = loadTestFacade;
		this.scenario = scenario;
		this.viewFactory = viewFactory;

		// The scenario must already have a profile. The offered types come from its generator
		// type, and this view never changes that list.
		LoadProfileType currentType = scenario.getLoadProfile().getType();
		List<LoadProfileType> types = typesFor( currentType.getLoadGeneratorType() );
		typeSelector = new LoadUIDropDownSelector<LoadProfileType>( types, new ProfileTypeViewDetails() );
		// Selects the item whose class equals the current type's class; if none matches, nothing
		// is selected.
		for( LoadProfileType type : types )
		{
			if( type.getClass() == currentType.getClass() )
				typeSelector.setSelectedItemSilent( type );
		}
		typeSelector.addPropertyChangeListener( LoadUIDropDownSelector.SELECTED_ITEM_PROPERTY, new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				// The new value is the picked type and may be null.
				onTypeSelected( ( LoadProfileType )evt.getNewValue() );
			}
		} );

		add( new JLabel( messages.get( "LoadProfileSelectView.LoadProfile" ) ) );
		add( typeSelector, "growx 0" );
		showProfile( scenario.getLoadProfile() );
	}

	/**
	 * The profile types offered for a generator type.
	 */
	public static List<LoadProfileType> typesFor( LoadGeneratorType generatorType )
	{
		// RATE gets the rate types, and every other value, null included, gets the virtual-user
		// types. Each call builds a new list with new instances.
		if( generatorType == LoadGeneratorType.RATE )
			return Arrays.<LoadProfileType> asList( new FixedRateProfileType(), new RampSequenceRateProfileType() );
		return Arrays.<LoadProfileType> asList( new FixedVUProfileType(), new RampSequenceVUProfileType() );
	}

	private void onTypeSelected( LoadProfileType type )
	{
		// Picking the type already in use does nothing, so reselecting it keeps the profile and
		// its values.
		if( type == null || type.getClass() == scenario.getLoadProfile().getType().getClass() )
			return;
		if( loadTestFacade.isRunning() )
		{
			UISupport.showErrorMessage( messages.get( "LoadProfileSelectView.Running" ) );
			// Puts the selector back on the item whose class matches the scenario's type, which is
			// still the old one.
			for( LoadProfileType item : typeSelector.getItems() )
			{
				if( item.getClass() == scenario.getLoadProfile().getType().getClass() )
					typeSelector.setSelectedItemSilent( item );
			}
			return;
		}

		// The scenario is updated before the view is rebuilt and the command is posted, so the
		// rebuilt view and later class comparisons already see the new profile.
		LoadProfile profile = type.createLoadProfile( scenario );
		scenario.setLoadProfile( profile );
		showProfile( profile );
		// The command is keyed by the scenario's scene item id, not the scenario id.
		eventBus.postAsync( new ProfileUpdateCommand( scenario.getSceneItem().getId(), profile ) );
	}

	private void showProfile( LoadProfile profile )
	{
		// Removing the old view first keeps at most one profile view in the panel.
		if( profileView != null )
			remove( profileView );
		profileView = profileViewFactory.createProfileView( loadTestFacade, scenario, profile, viewFactory );
		add( profileView, "span 2" );
		// The children have changed and the panel may already be on screen, so layout and painting
		// are redone.
		revalidate();
		repaint();
	}

	private static class ProfileTypeViewDetails extends ItemViewDetailsAdapter<LoadProfileType>
	{
		/**
		 * A null item shows empty text in the list, a single space on the button, and no icon.
		 */
		@Override
		public String popupItemText( LoadProfileType item )
		{
			return item == null ? "" : item.getName();
		}

		@Override
		public String buttonItemText( LoadProfileType item )
		{
			return item == null ? " " : item.getName();
		}

		@Override
		public Icon getItemIcon( LoadProfileType item )
		{
			// The item supplies an image name, which createImageIcon turns into the icon.
			return item == null ? null : UISupport.createImageIcon( item.getImageIcon() );
		}
	}
}
