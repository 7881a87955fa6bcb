/*
 * Checks which trial and pro flag pairs enable a template for each availability tier. Then checks
 * that the template selector built on the licence manager service lists four profiles in a fixed
 * order and arms when one is chosen.
 */
package com.eviware.loadui.ui.view.test.add.templates.helpers;

import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate.LicenseAvailability;
import com.welvitro.loadui.view.test.add.creators.LoadUITemplateSelectorCreator;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoadUICreatorTemplateTest
{
	/**
	 * Returns four digits, one per (trial, pro) pair in the order 00, 01, 10, 11, where "1" means
	 * isEnableForLicense returned true. For example, "0100" for PRO means only trial false with
	 * pro true enables it.
	 */
	private static String enabled( LicenseAvailability availability )
	{
		LoadUICreatorTemplate template = new LoadUICreatorTemplate( "t", "", null, null, null, 0, null, null, false, 1, 0, 0, 0, 0,
				0, 0, 0, null, null, availability );
		String result = "";
		for( boolean trial : new boolean[] { false, true } )
			for( boolean pro : new boolean[] { false, true } )
				result += template.isEnableForLicense( trial, pro ) ? "1" : "0";
		return result;
	}

	@Test
	public void licenceTiersEnableTemplatesAndTheSelectorOffersEveryProfileUnderTheRefusingLicence()
	{
		// flags (trial, pro): 00 01 10 11
		assertEquals( "1111", enabled( LicenseAvailability.FULL ) );
		assertEquals( "0111", enabled( LicenseAvailability.TRIAL ) );
		assertEquals( "0100", enabled( LicenseAvailability.PRO ) );

		// Every caption must be offered, in this order, with the selector built on this licence
		// service.
		LoadUITemplateSelectorCreator selector = new LoadUITemplateSelectorCreator( null, LicenseManagerServiceFactory.getInstance(), false );
		assertEquals( "[Fixed Load, Fixed Rate, Ramp Load, Ramp Rate]",
				selector.getTemplates().stream().map( LoadUICreatorTemplate::getCaption ).collect( Collectors.toList() ).toString() );
		// Choosing index 3, Ramp Rate, must leave the selector armed.
		selector.setSelectedTemplate( selector.getTemplates().get( 3 ) );
		assertTrue( selector.getArmed() );
	}
}
