/*
 * Builds the four load profile templates, keeps those the licence allows, and offers them in a
 * TemplateSelector. Picks in that selector update a description label and go through
 * setSelectedTemplate, which stores the template and sends one action event to every selection
 * listener. Listeners such as the new load test dialog then ask getArmed, which checks the licence
 * again at call time.
 */
package com.welvitro.loadui.view.test.add.creators;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.util.statistics.StatisticUtils.MonitorStatisticType;
import com.eviware.loadui.util.statistics.StatisticUtils.StatisticType;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadProfileType;
import com.welvitro.load.facade.impl.profiles.FixedRateProfileType;
import com.welvitro.load.facade.impl.profiles.FixedVUProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceRateProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceVUProfileType;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Offers the load test templates the licence allows, one per load profile type, in a
 * TemplateSelector and tells its selection listeners about every pick.
 */
public class LoadUITemplateSelectorCreator
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUITemplateSelectorCreator.class );
	/**
	 * Action command of every event sent to selection listeners.
	 */
	public static final String SELECTION_COMMAND = "templateSelected";
	/**
	 * Passed as each template's load amount: users for the virtual user profiles, requests per
	 * second for the rate profiles.
	 */
	static final int DEFAULT_VUS = 5;
	/**
	 * Time values are in milliseconds: 60000 ms is one minute of test run, 30000 ms is 30 seconds
	 * of ramp.
	 */
	static final int DEFAULT_DURATION_MS = 60000;
	static final int DEFAULT_RAMP_MS = 30000;

	private final LoadUIViewFactory viewFactory;
	private final LicenseManagerServiceFactory licenseManagerServiceFactory;
	private final boolean showBackButton;
	private final List<LoadUICreatorTemplate> templates;
	/**
	 * Copy-on-write, so a listener added while setSelectedTemplate is notifying listeners causes
	 * no ConcurrentModificationException.
	 */
	private final List<ActionListener> selectionListeners = new CopyOnWriteArrayList<ActionListener>();
	private LoadUICreatorTemplate selectedTemplate;
	private WsdlProject wsdlProject;

	public LoadUITemplateSelectorCreator( LoadUIViewFactory viewFactory,
			LicenseManagerServiceFactory licenseManagerServiceFactory, boolean showBackButton )
	{
		this.viewFactory = viewFactory;
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
		this.showBackButton = showBackButton;
		// Filtered once here, so a later licence change does not change the list offered, while
		// getArmed asks the licence again on each call.
		this.templates = filterForLicense( createTemplates(), isTrial(), isPro() );
	}

	/**
	 * One template per load profile type: equal distribution, one minute, SLA on average time
	 * taken and failures, five virtual users (or requests per second), for every licence.
	 */
	static List<LoadUICreatorTemplate> createTemplates()
	{
		List<LoadProfileType> types = Arrays.<LoadProfileType>asList( new FixedVUProfileType(), new FixedRateProfileType(),
				new RampSequenceVUProfileType(), new RampSequenceRateProfileType() );
		List<LoadUICreatorTemplate> result = new ArrayList<LoadUICreatorTemplate>();
		for( LoadProfileType type : types )
		{
			// Only the two ramp sequence profiles get the 30-second ramp values; the fixed
			// profiles get 0 in both ramp positions.
			boolean ramp = type instanceof RampSequenceVUProfileType || type instanceof RampSequenceRateProfileType;
			// The same list is passed twice to the template, once in each of two SLA positions.
			List<StatisticType> sla = Arrays.asList( StatisticType.AvgTimeTaken, StatisticType.Failures );
			// The description key is built from the profile class's simple name, for example
			// "LoadUITemplateSelectorCreator.Description.FixedVUProfileType".
			result.add( new LoadUICreatorTemplate( type.getName(),
					messages.get( "LoadUITemplateSelectorCreator.Description." + type.getClass().getSimpleName() ),
					UISupport.createImageIcon( type.getImageIcon() ), type, LoadDistributionType.Equal, DEFAULT_DURATION_MS,
					sla, sla, false, DEFAULT_VUS, ramp ? DEFAULT_RAMP_MS : 0, ramp ? DEFAULT_RAMP_MS : 0, 0, 0, 0, 0, 0,
					Collections.<MonitorStatisticType>emptyList(), Collections.<MonitorStatisticType>emptyList(),
					LoadUICreatorTemplate.LicenseAvailability.FULL ) );
		}
		return result;
	}

	/**
	 * Keeps the order of the given list and drops templates not enabled for the trial and pro
	 * flags; an empty input gives an empty result.
	 */
	static List<LoadUICreatorTemplate> filterForLicense( List<LoadUICreatorTemplate> all, boolean trial, boolean pro )
	{
		List<LoadUICreatorTemplate> result = new ArrayList<LoadUICreatorTemplate>();
		for( LoadUICreatorTemplate template : all )
		{
			if( template.isEnableForLicense( trial, pro ) )
				result.add( template );
		}
		return result;
	}

	private LicenseManagerService getLicenseService()
	{
		return licenseManagerServiceFactory.getLicenseManagerServiceForModule( LicensedModule.loadUI );
	}

	private boolean isPro()
	{
		// A valid loadUI module licence counts as pro.
		return getLicenseService().isLicenseValid();
	}

	/**
	 * The licence service tells no trial apart, so only a full licence counts.
	 */
	private boolean isTrial()
	{
		return false;
	}

	public List<LoadUICreatorTemplate> getTemplates()
	{
		// Read-only view of the filtered list; callers cannot add or remove templates through it.
		return Collections.unmodifiableList( templates );
	}

	public LoadUICreatorTemplate getSelectedTemplate()
	{
		return selectedTemplate;
	}

	public WsdlProject getWsdlProject()
	{
		return wsdlProject;
	}

	public void setWsdlProject( WsdlProject wsdlProject )
	{
		this.wsdlProject = wsdlProject;
	}

	public void addSelectionListener( ActionListener listener )
	{
		selectionListeners.add( listener );
	}

	/**
	 * True while the selected template is enabled for the current licence.
	 */
	public boolean getArmed()
	{
		// Null before any pick. The licence is checked at call time, so a template picked earlier
		// can stop arming Next if the licence check no longer passes.
		return selectedTemplate != null && selectedTemplate.isEnableForLicense( isTrial(), isPro() );
	}

	public void setSelectedTemplate( LoadUICreatorTemplate template )
	{
		selectedTemplate = template;
		// One event object is shared by all listeners, and it is sent even when the same template
		// is picked again.
		ActionEvent event = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, SELECTION_COMMAND );
		for( ActionListener listener : selectionListeners )
			listener.actionPerformed( event );
	}

	public boolean isShowBackButton()
	{
		return showBackButton;
	}

	public Component buildNewStyleUI( SwingBuilderExtended builder )
	{
		JPanel panel = new JPanel( new MigLayout( "wrap 1, ins 0", "[grow,fill]", "[]8[]" ) );
		TemplateSelector selector = new TemplateSelector( templates, GlobalStyles.subtextFont() );
		// A single space rather than empty text, so the label keeps its text height before any
		// template is picked.
		final JLabel descriptionLabel = new JLabel( " " );
		descriptionLabel.setFont( GlobalStyles.subtextFont() );
		selector.addPropertyChangeListener( evt -> {
			// The selector may report other properties; only selection changes are handled.
			if( TemplateSelector.SELECTED_TEMPLATE.equals( evt.getPropertyName() ) )
			{
				LoadUICreatorTemplate template = ( LoadUICreatorTemplate )evt.getNewValue();
				// Wrapping the description in html lets a long description wrap onto several
				// lines.
				descriptionLabel.setText( "<html>" + template.getDescription() + "</html>" );
				setSelectedTemplate( template );
			}
		} );
		panel.add( selector );
		// wmin 0 lets the cell shrink below the label's preferred width, so a long description
		// wraps instead of widening the dialog.
		panel.add( descriptionLabel, "wmin 0" );
		return panel;
	}
}
