/*
 * Builds the parameter table panel for a security scan with properties. A toolbar of add, remove,
 * copy, clone and extract actions sits above a table over the parameters model. A separate path
 * editor has a button that opens an XPath picker over the selected property's XML value. The
 * chosen XPath fills the path pane, and when the label is blank the matched node's local name
 * becomes the label. String cells are edited with a ProXPathCellEditor built from the same
 * property map the picker reads.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.actions.CloneParametersAction;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.security.support.ParameterExtractor;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.xml.XmlObjectTreeModel;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

public class ProSecurityCheckedParametersTable extends SecurityCheckedParametersTablePanel
{
	/**
	 * Assigned in buildPathToolbar, and enablePathField dereferences it, so the path selector must
	 * be built before enablePathField is called.
	 */
	private JButton selectXPathButton;
	public ProSecurityCheckedParametersTable( SecurityParametersTableModel model, Map<String, TestProperty> properties,
			AbstractSecurityScanWithProperties securityScan )
	{
		super( model, properties, securityScan );
	}

	/**
	 * Places the toolbar on top and the scrollable path pane in the center, with an empty border
	 * of 3 on every side except the top.
	 */
	protected JPanel buildPathSelector()
	{
		JPanel pathPanel = new JPanel( new BorderLayout() );
		pathPanel.add( new JScrollPane( getPathPane() ), BorderLayout.CENTER );
		pathPanel.add( buildPathToolbar(), BorderLayout.NORTH );
		pathPanel.setBorder( BorderFactory.createEmptyBorder( 0, 3, 3, 3 ) );
		return pathPanel;
	}

	/**
	 * Lays out the toolbar and the table. pathPane is created here but not added to the layout,
	 * which buildPathSelector does.
	 */
	protected void init()
	{
		setLayout( new BorderLayout() );
		toolbar = UISupport.createToolbar();
		toolbar.add( UISupport.createToolbarButton( new AddNewParameterAction( this ) ) );
		toolbar.add( UISupport.createToolbarButton( new RemoveParameterAction( this ) ) );
		toolbar.add( UISupport.createToolbarButton( new CopyParameterAction( this ) ) );
		toolbar.add( UISupport.createToolbarButton( new CloneParametersAction( securityScan ) ) );
		toolbar.add( UISupport.createToolbarButton( new ExtractParameterAction() ) );
		toolbar.addGlue();
		add( toolbar, BorderLayout.NORTH );

		// Selection changes are reported to this panel, and String cells use getDefaultCellEditor.
		table = JTableFactory.getInstance().makeJXTable( model );
		table.getSelectionModel().addListSelectionListener( this );
		table.setDefaultEditor( String.class, getDefaultCellEditor() );
		add( new JScrollPane( table ), BorderLayout.CENTER );


		pathPane = new JUndoableTextArea();
		// The two checks are independent, and a scan of neither type is left unchanged.
		if( securityScan instanceof BoundarySecurityScan )
		{
			( ( BoundarySecurityScan )securityScan ).refreshRestrictionLabel( -1 );
		}
		if( securityScan instanceof InvalidTypesSecurityScan )
		{
			( ( InvalidTypesSecurityScan )securityScan ).refreshRestrictionLabel( -1 );
		}
	}


	private JXToolBar buildPathToolbar()
	{
		JXToolBar pathToolbar = UISupport.createToolbar();
		pathToolbar.addRelatedGap();
		// The result of addFixed is cast back to JButton and kept so enablePathField can toggle
		// it.
		selectXPathButton = ( JButton )pathToolbar.addFixed( UISupport.createToolbarButton( new SelectSourceXPathAction() ) );

		return pathToolbar;
	}

	private class SelectSourceXPathAction extends AbstractAction
	{
		public SelectSourceXPathAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION,
					"Prompts to select the source XPath expression if the specified property holds an XML Value" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// Looks up the property named in the dialog's Parameter Name field, and an unknown
			// name does nothing.
			String parameterName = getDialog().getValue( "Parameter Name" );
			if( properties.get( parameterName ) != null )
			{
				TestProperty property = properties.get( parameterName );
				String propertyValue = property.getValue();

				// An empty value falls back to the default. For example, value "" with default
				// "<a/>" asks for confirmation and then uses "<a/>". An empty default shows an
				// error and stops.
				if( StringUtils.isNullOrEmpty( propertyValue ) )
				{
					propertyValue = property.getDefaultValue();

					if( StringUtils.isNullOrEmpty( propertyValue ) )
					{
						UISupport.showErrorMessage( "Missing property value to select from" );
						return;
					}
					else if( !UISupport.confirm( "Use default property value for selection instead?",
							"Missing Property Value" ) )
					{
						return;
					}
				}

				try
				{
					// Parsing here rejects non-XML values before the picker opens, and a parse
					// failure goes to the catch block.
					XmlUtils.createXmlObject( propertyValue );

					String xpath = NodePathSelectDialog.selectNodePath( "Select Source XPath",
							"Select XPath expression for source property", propertyValue, getPathPane().getText(),
							PathLanguage.XPATH );
					// A null result leaves both the path pane and the label unchanged.
					if( xpath != null )
					{
						getPathPane().setText( xpath );
						// The value is parsed again to find the nodes the chosen XPath matches,
						// and only the first match is used.
						XmlObjectTreeModel.XmlTreeNode[] treeNodes = new XmlObjectTreeModel( XmlUtils
								.createXmlObject( propertyValue ) ).selectTreeNodes( xpath );

						if( treeNodes.length > 0 )
						{
							String name = treeNodes[0].getNodeName();
							// Strips everything up to the first colon, so "ns:Amount" becomes
							// "Amount".
							if( name.indexOf( ":" ) > -1 )
							{
								name = treeNodes[0].getNodeName().substring( name.indexOf( ":" ) + 1 );
							}

							// The label is filled only when it is null, empty or whitespace, so
							// existing label text is kept.
							if( getLabel().getText() == null || getLabel().getText().trim().length() == 0 )
							{
								getLabel().setText( name );
							}
						}
					}
				}
				catch( Exception e1 )
				{
					// Any exception from parsing, selection or node lookup ends here, and the raw
					// property value is shown in the message.
					UISupport.showErrorMessage( "Failed to select XPath for source property value [" + propertyValue
							+ "]" );
				}
			}
		}
	}

	@Override
	protected void enablePathField( boolean status )
	{
		super.enablePathField( status );
		// Keeps the XPath button enabled exactly when the path field is.
		selectXPathButton.setEnabled( status );
	}

	protected TableCellEditor getDefaultCellEditor()
	{
		return new ProXPathCellEditor( properties );
	}

	class ExtractParameterAction extends AbstractAction
	{
		public ExtractParameterAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/extract-parameters.gif" ) );
			putValue( SHORT_DESCRIPTION, "Extract all parameters" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// Extracts parameters from the scan's test step into this table's model.
			ParameterExtractor.extract( securityScan.getTestStep(), model );
		}
	}



}
