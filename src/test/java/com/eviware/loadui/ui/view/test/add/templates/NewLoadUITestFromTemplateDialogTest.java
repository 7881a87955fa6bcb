/*
 * Checks the validation in the template dialog and what its Finish creates. Two tests are created
 * first, so the default name must step past them. The name, VU and SLA fields are then set to bad
 * and good values, and each change either turns Finish off or lets it back on. The third load test
 * in the project must then carry the typed name, the VU count of 4 and no assertions.
 */
package com.eviware.loadui.ui.view.test.add.templates;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.RunLoadTestOrAddAgentDialog;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.test.WorkbenchTest;
import com.welvitro.loadui.view.test.add.creators.LoadUITemplateSelectorCreator;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewLoadUITestFromTemplateDialogTest extends WorkbenchTest
{
	private NewLoadUITestFromTemplateDialog dialog;

	/**
	 * Finds the field by its current text, so old must match only one field. postActionEvent acts
	 * as Enter, so the dialog checks the new value.
	 */
	private void type( String old, String text )
	{
		JTextField field = find( dialog, JTextField.class, f -> old.equals( f.getText() ) );
		onEdt( () -> {
			field.setText( text );
			field.postActionEvent();
			return null;
		} );
	}

	@Test
	public void defaultNameIsUniqueAndFinishFollowsTheVuAndSlaFields()
	{
		LoadUITestUtils utils = injector().getInstance( LoadUITestUtils.class );
		onEdt( () -> utils.createLoadTest( project(), "Load Test", "S" ) );
		// With "Load Test" taken and "load test 1" taken in another case, the default name becomes
		// "Load Test 2". This shows that names clash whatever their case.
		onEdt( () -> utils.createLoadTest( project(), "load test 1", "S" ) );
		// as the quick-create wizard's template step opens it
		LoadUITemplateSelectorCreator selector = injector().getInstance( LoadUIViewFactory.class ).createLoadUITemplateSelectorCreator( false );
		selector.setSelectedTemplate( selector.getTemplates().get( 0 ) );
		selector.setWsdlProject( project() );
		dialog = openWindow( NewLoadUITestFromTemplateDialog.class,
				() -> new NewLoadUITestFromTemplateDialog( project().getTestSuiteList().get( 0 ).getTestCaseList().get( 1 ), selector ).show() );
		AbstractButton finish = button( dialog, "Finish" );

		type( "Load Test 2", "" );
		assertFalse( finish.isEnabled() );
		type( "", "LOAD TEST" );
		for( String vus : new String[] { "0", "", "x" } )
		{
			// Each bad VU value turns Finish off. The restore looks the field up by the bad text,
			// because that is what the field now holds.
			type( "5", vus );
			assertFalse( vus, finish.isEnabled() );
			type( vus, "5" );
			assertTrue( finish.isEnabled() );
		}
		type( "5", "4" );
		// The field holding "0" is emptied, which turns Finish off until SLA assertions are
		// declined.
		type( "0", "" );
		assertFalse( finish.isEnabled() );
		click( button( dialog, "Do not add SLA assertions" ) );
		assertTrue( finish.isEnabled() );
		openWindow( RunLoadTestOrAddAgentDialog.class, finish::doClick );

		// Index 2, because the two load tests made above come first.
		LoadTestModelItem item = project().getLoadUITestList().get( 2 );
		assertEquals( "LOAD TEST 2", item.getName() );
		LoadTestFacade facade = utils.asLoadUITest( item ).getLoadTestFacade();
		assertEquals( 4L, ( ( Number )facade.getScenarios().get( 0 ).getLoadProfile().getValue( LoadProfile.LOAD ) ).longValue() );
		assertEquals( 0, facade.getAssertions().size() );
	}
}
