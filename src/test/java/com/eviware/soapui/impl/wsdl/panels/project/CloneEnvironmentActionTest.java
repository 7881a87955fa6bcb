/*
 * Opens the environments dialog for a project holding Dev and Live and drives its clone button.
 * The setup selects Dev, so every clone copies Dev, including its endpoint value. Names come from
 * queued prompts: a name already in use causes another prompt, and an empty answer adds nothing.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.ui.workbench.EnvironmentsDialog;
import com.welvitro.loadui.test.WorkbenchTest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.jdesktop.swingx.JXList;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CloneEnvironmentActionTest extends WorkbenchTest
{
	/**
	 * These fields are set afresh by the setup before each test.
	 */
	private WsdlProjectPro project;
	private JXList list;
	private AbstractButton clone;

	@Before
	public void openEnvironments()
	{
		project = ( WsdlProjectPro )project();
		// Only Dev gets an endpoint value, so finding it on the copy proves the copy came from
		// Dev.
		project.addNewEnvironment( "Dev" ).setValue( "endpoint", server.url( "/" ) );
		project.addNewEnvironment( "Live" );
		EnvironmentsDialog dialog = openWindow( EnvironmentsDialog.class, button( frame.buildPopup( project ),
				"Environments" )::doClick );
		list = find( dialog, JXList.class, l -> true );
		clone = find( dialog, AbstractButton.class, b -> b.getAction() instanceof CloneEnvironmentAction );
		// Clone stays disabled until an environment is selected.
		assertFalse( clone.isEnabled() );
		onEdt( () -> {
			list.setSelectedIndex( 0 );
			return null;
		} );
	}

	/**
	 * Reads the list model's display strings on the event thread.
	 */
	private List<String> shown()
	{
		return onEdt( () -> {
			List<String> names = new ArrayList<>();
			for( int i = 0; i < list.getModel().getSize(); i++ )
				names.add( String.valueOf( list.getModel().getElementAt( i ) ) );
			return names;
		} );
	}

	@Test
	public void cloneAddsACopyOfTheSelectedEnvironment()
	{
		dialogs.prompts.add( "Test" );
		click( clone );
		waitFor( "the copy in the list", () -> list.getModel().getSize() == 3 );
		assertEquals( "[Dev, Live, Test]", shown().toString() );
		assertEquals( server.url( "/" ), project.getEnvironmentByName( "Test" ).getValue( "endpoint" ) );
	}

	@Test
	public void cloneAsksUntilTheNameIsUniqueAndCancelAddsNothing()
	{
		// Dev and Live are taken, so the action asks three times before accepting Dev 2; after the
		// first refusal the question asks for a unique name.
		dialogs.prompts.addAll( List.of( "Dev", "Live", "Dev 2" ) );
		click( clone );
		assertEquals( "[Specify name of Environment, Specify unique name of Environment, "
				+ "Specify unique name of Environment]", dialogs.questions.toString() );
		waitFor( "the copy in the list", () -> list.getModel().getSize() == 3 );

		// Neither clone below adds an environment: the first is given the now-taken name Dev 2,
		// the second an empty answer, so three remain.
		dialogs.prompts.add( "Dev 2" );
		click( clone );
		dialogs.prompts.add( "" );
		click( clone );
		assertEquals( 3, project.getEnvironmentList().size() );
		assertEquals( "[Dev, Live, Dev 2]", shown().toString() );
	}
}
