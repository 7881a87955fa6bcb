/*
 * Drives the New Load Test dialog from the project's menu. The first test checks that a taken name
 * disables Create and that a free name creates a load test with a first scenario, shown in the
 * navigator and opened in a LoadUITestPanel; the second checks that the template tiles stop
 * telling a listener once it is removed.
 */
package com.eviware.loadui.ui.actions.project;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.loadui.test.LoadWorkbenchTest;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;
import com.welvitro.loadui.view.test.add.creators.TemplateSelector;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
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
		// A load test named "Browse load" is made first so that the dialog has a taken name to
		// clash with.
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
		// "Checkout" is free, so Create is enabled and its click must close the dialog.
		click( create );

		assertFalse( dialog.isShowing() );
		ModelItem test = navigatorItem( "Shop", "Checkout" );
		assertEquals( "Scenario 1", navigatorItem( "Shop", "Checkout", "Scenario 1" ).getName() );
		assertEquals( test, frame.getDesktop().getSelectedPanel().getModelItem() );
		assertTrue( frame.getDesktop().getSelectedPanel().getComponent() instanceof LoadUITestPanel );
	}

	@Test
	public void templateTilesTellTheirListenersOfEveryPropertyUntilRemoved()
	{
		NewLoadUITestDialog dialog = openWindow( NewLoadUITestDialog.class, menuItem( project(), "New Load Test" )::doClick );
		TemplateSelector tiles = find( dialog, TemplateSelector.class, t -> true );
		List<String> events = new ArrayList<>();
		PropertyChangeListener listener = event -> events.add( event.getPropertyName() );
		onEdt( () -> {
			tiles.addPropertyChangeListener( listener );
			// Disabling the tiles fires an "enabled" change while the listener is attached; after
			// removal, the press on the Ramp Load tile must not reach it.
			tiles.setEnabled( false );
			tiles.removePropertyChangeListener( listener );
			Component tile = find( dialog, JLabel.class, l -> "Ramp Load".equals( l.getText() ) ).getParent();
			// The tile is the label's parent; the press lands at (5, 5) inside it with a click
			// count of 1.
			tile.dispatchEvent( new MouseEvent( tile, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false ) );
			return null;
		} );
		// the tile's selection is told on the event thread
		onEdt( () -> null );
		assertEquals( "[enabled]", events.toString() );
	}
}
