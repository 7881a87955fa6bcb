package com.eviware.loadui.ui.actions.project;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewLoadUITestActionTest extends LoadWorkbenchTest
{
	@Test
	public void newLoadTestAppearsInTheNavigatorAndOpensInItsEditor()
	{
		newLoadTest( "Browse load" );
		NewLoadUITestDialog dialog = openWindow( NewLoadUITestDialog.class, menuItem( project(), "New Load Test" )::doClick );
		JTextField name = find( dialog, JTextField.class, field -> "LoadTestName".equals( field.getName() ) );
		AbstractButton create = find( dialog, AbstractButton.class, button -> "Create".equals( button.getName() ) );
		// names are unique in the project, case and blanks ignored
		onEdt( () -> {
			name.setText( " browse LOAD " );
			return null;
		} );
		assertFalse( create.isEnabled() );
		onEdt( () -> {
			name.setText( "Checkout" );
			return null;
		} );
		click( create );

		assertFalse( dialog.isShowing() );
		ModelItem test = navigatorItem( "Shop", "Checkout" );
		assertEquals( "Scenario 1", navigatorItem( "Shop", "Checkout", "Scenario 1" ).getName() );
		assertEquals( test, frame.getDesktop().getSelectedPanel().getModelItem() );
		assertTrue( frame.getDesktop().getSelectedPanel().getComponent() instanceof LoadUITestPanel );
	}
}
