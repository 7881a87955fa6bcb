/*
 * Runs the New SecurityTest wizard's scan page three times on one test case. A recording dialog
 * logs each page's title and options, then applies the next queued answer; an empty queue cancels
 * the page. The first run adds Invalid Types to every step, and the second adds Boundary Scan to
 * one chosen step. The third run is cancelled, so two security tests exist and the last one
 * created is shown.
 */
package com.eviware.soapui.security.actions.wizard;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.panels.ProSecurityTestDesktopPanel;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.welvitro.loadui.test.RecordingDialogs;
import com.welvitro.loadui.test.WorkbenchTest;

import java.awt.Component;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SecurityScansDialogPanelTest extends WorkbenchTest
{
	/**
	 * One answer per form shown, in order; poll returns null once the queue is empty, which makes
	 * showForm return false and cancels.
	 */
	private final Deque<Consumer<XFormDialog>> answers = new ArrayDeque<>();
	/**
	 * One entry per form shown, including the cancelled one.
	 */
	private final List<String> pages = new ArrayList<>();

	@Test
	public void scansPageAddsTheChosenScansToAllStepsOrToOneStep()
	{
		// The recorder is stored in the inherited dialogs field as well as installed, so both
		// refer to the same instance.
		UISupport.setDialogs( dialogs = new RecordingDialogs()
		{
			@Override
			public boolean showForm( XFormDialog form, String title )
			{
				pages.add( title + " " + fields( form ) );
				Consumer<XFormDialog> answer = answers.poll();
				if( answer != null )
					answer.accept( form );
				return answer != null;
			}
		} );
		WsdlTestCase testCase = ( WsdlTestCase )navigatorItem( "Shop", "Suite", "Order" );
		// A second step makes the all-steps choice distinguishable from the single-step choice.
		testCase.addTestStep( WsdlTestStepRegistry.HTTP_REQUEST, "Read back" );

		// Sets only the scan, so the default all-steps option applies.
		answers.add( form -> form.setValue( SecurityScansDialogPanel.SECURITYSCAN, "Invalid Types" ) );
		newSecurityTest( testCase );
		answers.add( form -> {
			form.setValue( SecurityScansDialogPanel.SECURITY_SCANS, "Select Security Scans for each Test step" );
			form.setValue( SecurityScansDialogPanel.TEST_STEPS, "Read back" );
			form.setValue( SecurityScansDialogPanel.SECURITYSCAN, "Boundary Scan" );
		} );
		newSecurityTest( testCase );
		// The queue is now empty, so this run is cancelled and creates no third security test.
		newSecurityTest( testCase );

		// The starred radio is the default; the page looks the same every time, so earlier choices
		// do not carry over.
		String page = "1. Security Scans [Add the selected Security Scans to all Test steps*, Select Security Scans for each Test step,"
				+ " Post greeting, Read back, Boundary Scan, Invalid Types]";
		assertEquals( List.of( page, page, page ), pages );
		// With the default option the scan is added once per step, in step order.
		assertEquals( "SecurityTest: Invalid Types on Post greeting, Invalid Types on Read back", scans( testCase, 0 ) );
		// The second security test gets the suffix 2 and holds the scan only on the chosen step.
		assertEquals( "SecurityTest 2: Boundary Scan on Read back", scans( testCase, 1 ) );
		assertEquals( 2, testCase.getSecurityTestList().size() );
		ProSecurityTestDesktopPanel shown = ( ProSecurityTestDesktopPanel )frame.getDesktop().getSelectedPanel();
		assertEquals( "SecurityTest 2", shown.getSecurityTest().getName() );
	}

	private void newSecurityTest( WsdlTestCase testCase )
	{
		onEdt( () -> {
			click( find( frame.buildPopup( testCase ), JMenuItem.class, m -> "New SecurityTest".equals( m.getText() ) ) );
			return null;
		} );
	}

	/** The radio options (the selected one starred), the steps and the scans the page offers. */
	private static String fields( XFormDialog form )
	{
		List<String> fields = new ArrayList<>();
		for( Component c : form.getPanel().getComponents() )
		{
			// Radio buttons are searched one level down inside each container on the panel, while
			// combo items are read from the panel's direct children.
			if( c instanceof java.awt.Container container )
				for( Component radio : container.getComponents() )
					if( radio instanceof JRadioButton button )
						fields.add( button.getText() + ( button.isSelected() ? "*" : "" ) );
			if( c instanceof JComboBox<?> combo )
				for( int i = 0; i < combo.getItemCount(); i++ )
					fields.add( String.valueOf( combo.getItemAt( i ) ) );
		}
		// The scan list is found anywhere in the panel by its component name.
		JList<?> scans = find( form.getPanel(), JList.class, l -> SecurityScansDialogPanel.SECURITYSCAN.equals( l.getName() ) );
		for( int i = 0; i < scans.getModel().getSize(); i++ )
			fields.add( String.valueOf( scans.getModel().getElementAt( i ) ) );
		return fields.toString();
	}

	/**
	 * Formats the security test at index as its name followed by each scan and its step, in list
	 * order.
	 */
	private static String scans( WsdlTestCase testCase, int index )
	{
		SecurityTest securityTest = testCase.getSecurityTestList().get( index );
		List<String> scans = new ArrayList<>();
		for( AbstractSecurityScanWithProperties scan : securityTest.getSecurityScanList() )
			scans.add( scan.getName() + " on " + scan.getTestStep().getName() );
		return securityTest.getName() + ": " + String.join( ", ", scans );
	}
}
