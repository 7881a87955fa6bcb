/* Stand-in for the workbench's plain item panel: name, kind, description and the item's request or step properties. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ModelItemInfoPanel extends ModelItemDesktopPanel<ModelItem>
{
	public ModelItemInfoPanel( ModelItem modelItem )
	{
		super( modelItem );
		JPanel panel = new JPanel( new MigLayout( "wrap 2, insets 10", "[][grow,fill]" ) );
		panel.add( UISupport.buildBoldLabel( "Name" ) );
		panel.add( new JLabel( modelItem.getName() ) );
		panel.add( UISupport.buildBoldLabel( "Kind" ) );
		panel.add( new JLabel( modelItem.getClass().getSimpleName() ) );
		if( modelItem.getDescription() != null && !modelItem.getDescription().isEmpty() )
		{
			panel.add( UISupport.buildBoldLabel( "Description" ) );
			panel.add( new JLabel( modelItem.getDescription() ) );
		}
		if( modelItem instanceof Request request )
		{
			addText( panel, "Endpoint", request.getEndpoint() );
			addText( panel, "Method", request.getMethod() );
			addText( panel, "Body", request.getRequestContent() );
		}
		if( modelItem instanceof WsdlTestStep step )
			for( TestProperty property : step.getProperties().values() )
				addText( panel, property.getName(), property.getValue() );
		add( new JScrollPane( panel ), BorderLayout.CENTER );
	}

	private static void addText( JPanel panel, String label, String value )
	{
		panel.add( UISupport.buildBoldLabel( label ), "top" );
		JTextArea text = new JTextArea( value == null ? "" : value );
		text.setEditable( false );
		text.setFont( UISupport.getEditorFont() );
		panel.add( text );
	}
}
