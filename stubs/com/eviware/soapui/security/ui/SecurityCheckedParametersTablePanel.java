/* Stand-in for the host workbench's checked-parameters panel of a scan: a table with toolbar and an add/edit dialog. */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTable;

/** The constructor assigns the fields, calls init(), then builds the dialog with buildPathSelector(). */
public class SecurityCheckedParametersTablePanel extends JPanel implements ListSelectionListener
{
	public static final String PARAMETER_NAME = "Parameter Name";
	public static final String LABEL = "Label";
	public static final String PATH = "Parameter Path";

	protected JXToolBar toolbar;
	protected JXTable table;
	protected SecurityParametersTableModel model;
	protected JUndoableTextArea pathPane;
	protected AbstractSecurityScanWithProperties securityScan;
	protected Map<String, TestProperty> properties;
	private final ParameterDialog dialog;

	public SecurityCheckedParametersTablePanel( SecurityParametersTableModel model, Map<String, TestProperty> properties,
			AbstractSecurityScanWithProperties securityScan )
	{
		this.model = model;
		this.properties = properties;
		this.securityScan = securityScan;
		init();
		dialog = new ParameterDialog();
	}

	protected void init()
	{
		setLayout( new BorderLayout() );
		toolbar = UISupport.createToolbar();
		toolbar.add( UISupport.createToolbarButton( new AddNewParameterAction( this ) ) );
		toolbar.add( UISupport.createToolbarButton( new RemoveParameterAction( this ) ) );
		toolbar.add( UISupport.createToolbarButton( new CopyParameterAction( this ) ) );
		add( toolbar, BorderLayout.NORTH );
		table = new JXTable( model );
		table.getSelectionModel().addListSelectionListener( this );
		table.setDefaultEditor( String.class, getDefaultCellEditor() );
		add( new JScrollPane( table ), BorderLayout.CENTER );
		pathPane = new JUndoableTextArea();
	}

	protected JPanel buildPathSelector()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( new JScrollPane( pathPane ), BorderLayout.CENTER );
		return panel;
	}

	protected void enablePathField( boolean status )
	{
		pathPane.setEnabled( status );
	}

	protected TableCellEditor getDefaultCellEditor()
	{
		return new DefaultCellEditor( new JTextField() );
	}

	public JUndoableTextArea getPathPane()
	{
		return pathPane;
	}

	public ParameterDialog getDialog()
	{
		return dialog;
	}

	/** The label field of the dialog. */
	public JTextField getLabel()
	{
		return dialog.label;
	}

	public JXTable getTable()
	{
		return table;
	}

	@Override
	public void valueChanged( ListSelectionEvent e )
	{
		int row = table.getSelectedRow();
		securityScan.refreshRestrictionLabel( row < 0 ? -1 : table.convertRowIndexToModel( row ) );
	}

	/** The add/edit dialog: parameter (a step property), label and path. */
	public class ParameterDialog extends JDialog
	{
		private final JComboBox<String> name = new JComboBox<>( properties.keySet().toArray( new String[0] ) );
		private final JTextField label = new JTextField( 20 );
		private boolean ok;

		ParameterDialog()
		{
			super( UISupport.getMainFrame(), "Checked Parameter", true );
			JPanel fields = new JPanel( new GridLayout( 2, 2, 4, 4 ) );
			fields.add( new JLabel( PARAMETER_NAME ) );
			fields.add( name );
			fields.add( new JLabel( LABEL ) );
			fields.add( label );
			JPanel buttons = new JPanel();
			JButton okButton = new JButton( "OK" );
			okButton.addActionListener( e -> close( true ) );
			JButton cancelButton = new JButton( "Cancel" );
			cancelButton.addActionListener( e -> close( false ) );
			buttons.add( okButton );
			buttons.add( cancelButton );
			getContentPane().add( fields, BorderLayout.NORTH );
			getContentPane().add( buildPathSelector(), BorderLayout.CENTER );
			getContentPane().add( buttons, BorderLayout.SOUTH );
			name.addActionListener( e -> enablePathField( properties.get( getValue( PARAMETER_NAME ) ) != null ) );
			enablePathField( properties.get( getValue( PARAMETER_NAME ) ) != null );
			pack();
		}

		private void close( boolean ok )
		{
			this.ok = ok;
			setVisible( false );
		}

		/** The value of a field: PARAMETER_NAME, LABEL or PATH. */
		public String getValue( String field )
		{
			if( PARAMETER_NAME.equals( field ) )
				return ( String )name.getSelectedItem();
			return LABEL.equals( field ) ? label.getText() : PATH.equals( field ) ? pathPane.getText() : null;
		}

		/** Shows the dialog with these values; true on OK. */
		public boolean show( String parameterName, String labelText, String path )
		{
			if( parameterName != null )
				name.setSelectedItem( parameterName );
			label.setText( labelText );
			pathPane.setText( path );
			ok = false;
			UISupport.showDialog( this );
			return ok;
		}
	}
}
