/*
 * Drives the checked-parameters table of a security test's configure dialog and checks that each
 * toolbar action changes the scan models. projectXml adds one SOAP request step and a security
 * test with two scans on that step, so cloning has a second scan to reach. The single test opens
 * Configure for the first scan and then runs, in order: extract, remove, copy, clone and an add
 * through the XPath picker. Each action is followed by asserts on the scans' parameter labels or
 * on the dialog messages recorded by the base class. Prompt answers are queued before the action
 * that asks for them.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.panels.SecurityTestDesktopPanel;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.welvitro.loadui.test.WorkbenchTest;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTree;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProSecurityCheckedParametersTableTest extends WorkbenchTest
{
	/**
	 * A namespaced envelope whose body holds two leaf elements, item and qty. Extraction yields
	 * exactly these two, and the XPath picker later builds its namespace declaration from the s
	 * prefix.
	 */
	private static final String SOAP = "<s:Envelope xmlns:s=\"urn:s\"><s:Body><order><item>pen</item><qty>2</qty></order></s:Body></s:Envelope>";

	@Override
	protected String projectXml()
	{
		// Every closing testSuite tag gets the test case spliced in before it. Both scans name the
		// step by its id, soap. The endpoint uses the test server's URL, which reappears in the
		// XPath error asserted below.
		return super.projectXml().replace( "</testSuite>", "<testCase name=\"Soap\"><testStep type=\"request\" id=\"soap\" name=\"Order pen\">"
				+ "<endpoint>" + server.url( "/greetings" ) + "</endpoint><body><![CDATA[" + SOAP + "]]></body></testStep>"
				+ "<securityTest name=\"Sec\"><scan type=\"Boundary Scan\" stepId=\"soap\"/><scan type=\"Invalid Types\" stepId=\"soap\"/>"
				+ "</securityTest></testCase></testSuite>" );
	}

	@Test
	public void checkedParametersAreAddedRemovedCopiedClonedExtractedAndPickedByXPath()
	{
		// The path walks project, suite, test case and security test, using the names given in
		// projectXml.
		SecurityTest securityTest = ( SecurityTest )navigatorItem( "Shop", "Suite", "Soap", "Sec" );
		SecurityTestDesktopPanel panel = onEdt( () -> {
			frame.showDesktopPanel( securityTest );
			SecurityTestDesktopPanel shown = ( SecurityTestDesktopPanel )frame.getDesktop().getSelectedPanel();
			// Row 1 of the step tree is selected before Configure is pressed, and the table found
			// below is read against the first scan's holder.
			shown.getTestStepList().getTree().setSelectionRow( 1 );
			return shown;
		} );
		JDialog configure = openWindow( JDialog.class, button( panel, "Configure" )::doClick );
		ProSecurityCheckedParametersTable table = find( configure, ProSecurityCheckedParametersTable.class, t -> true );
		// Only scan 0's holder is compared with the table until the clone step, so the dialog must
		// be editing that scan.
		SecurityParametersTableModel model = securityTest.getSecurityScanList().get( 0 ).getParameterHolder();

		// Extraction fills the model from the request's leaf elements in document order, giving
		// item then qty.
		click( tool( table, "Extract all parameters" ) );
		assertEquals( "[item, qty]", labels( model ) );
		// Row 1 is qty; removing it leaves item alone, and row 0 then selects item for the copy.
		select( table, 1 );
		click( tool( table, "Removes the selected parameters" ) );
		select( table, 0 );
		// The copy asks for a name through a prompt; queuing the answer first lets the recorded
		// dialogs supply it without a user.
		dialogs.prompts.add( "item copy" );
		click( tool( table, "Copies the selected parameter" ) );
		assertEquals( "[item, item copy]", labels( model ) );
		// Both rows go to the other scan on the same step, and the count is reported once as an
		// info message.
		click( tool( table, "Clones the parameters to the other scans of this test step" ) );
		assertEquals( "[2 parameters cloned]", dialogs.infos.toString() );
		assertEquals( "[item, item copy]", labels( securityTest.getSecurityScanList().get( 1 ).getParameterHolder() ) );

		JDialog add = openWindow( SecurityCheckedParametersTablePanel.ParameterDialog.class, tool( table,
				"Adds a parameter to the security scan" )::doClick );
		JComboBox<?> property = find( add, JComboBox.class, c -> true );
		AbstractButton selectXPath = tool( add, "Prompts to select the source XPath expression if the specified property holds an XML Value" );
		// Endpoint holds a URL, not XML, so asking for its XPath fails and the error quotes that
		// value. Switching to Request afterwards prepares the pick that works.
		onEdt( () -> {
			property.setSelectedItem( "Endpoint" );
			selectXPath.doClick();
			property.setSelectedItem( "Request" );
			return null;
		} );
		assertEquals( "[Failed to select XPath for source property value [" + server.url( "/greetings" ) + "]]",
				dialogs.errors.toString() );
		// With Request chosen the picker shows the envelope. Row 1 of its tree is the Body
		// element, which yields the label Body and a path that declares the s namespace.
		JDialog picker = openWindow( NodePathSelectDialog.class, selectXPath::doClick );
		JTree xml = find( picker, JTree.class, t -> true );
		onEdt( () -> {
			xml.setSelectionRow( 1 );
			return null;
		} );
		click( button( picker, "OK" ) );
		// The label is polled until it reads Body rather than read once after OK.
		waitFor( "the label", () -> "Body".equals( table.getLabel().getText() ) );
		click( button( add, "OK" ) );
		// Two rows remain from the copy, so the added parameter lands at row 2 and the count
		// reaches 3.
		waitFor( "the picked parameter", () -> model.getRowCount() == 3 );
		SecurityParametersTableModel.Parameter picked = model.getParameterAt( 2 );
		assertEquals( "Body Request declare namespace s='urn:s'; /s:Envelope/s:Body", picked.label + " " + picked.name + " "
				+ picked.path );
	}

	/**
	 * Collects the labels in model order and uses List's toString form, for example [item, qty].
	 */
	private static String labels( SecurityParametersTableModel model )
	{
		List<String> labels = new ArrayList<>();
		for( SecurityParametersTableModel.Parameter parameter : model.getParameters() )
			labels.add( parameter.label );
		return labels.toString();
	}

	/**
	 * Selects exactly one row, from row to row, so the next toolbar action applies to that row
	 * only.
	 */
	private static void select( ProSecurityCheckedParametersTable table, int row )
	{
		onEdt( () -> {
			table.getTable().setRowSelectionInterval( row, row );
			return null;
		} );
	}

	/**
	 * Looks a button up by its exact tooltip text, which is how every toolbar action in this test
	 * is told apart.
	 */
	private static AbstractButton tool( Container container, String tooltip )
	{
		return find( container, AbstractButton.class, b -> tooltip.equals( b.getToolTipText() ) );
	}
}
