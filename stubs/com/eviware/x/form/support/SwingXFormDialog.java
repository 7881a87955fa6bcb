/* Stand-in for the workbench's Swing form built by ADialogBuilder: one panel of fields, shown modally through the workbench dialogs. */
package com.eviware.x.form.support;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class SwingXFormDialog implements XFormDialog
{
	private final String title;
	private final JPanel panel = new JPanel( new MigLayout( "wrap 2, fillx", "[][grow,fill]" ) );
	private final Map<String, JComponent> components = new LinkedHashMap<>();
	private final Map<String, ButtonGroup> radioGroups = new LinkedHashMap<>();

	public SwingXFormDialog( String title, String description, List<AField> fields )
	{
		this.title = title;
		if( description != null && !description.isEmpty() )
			panel.add( new JLabel( description ), "span 2, gapbottom 8" );
		for( AField field : fields )
			addField( field );
	}

	private void addField( AField field )
	{
		String name = field.name();
		JComponent component;
		switch( field.type() )
		{
			case ENUMERATION :
				component = new JComboBox<Object>( field.values() );
				break;
			case RADIOGROUP :
				component = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
				setRadioOptions( name, component, field.values() );
				break;
			case MULTILIST :
				JList<Object> list = new JList<>( field.values() );
				list.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
				list.setVisibleRowCount( 6 );
				component = list;
				break;
			case COMPONENT :
				component = new JPanel( new BorderLayout() );
				break;
			default :
				component = new JTextField( 20 );
		}
		component.setName( name );
		if( field.description() != null && !field.description().isEmpty() )
			component.setToolTipText( field.description() );
		components.put( name, component );
		JComponent shown = component instanceof JList ? new JScrollPane( component ) : component;
		if( name.startsWith( "###" ) )
			panel.add( shown, "span 2" );
		else
		{
			panel.add( new JLabel( name.replaceAll( "_+$", "" ) ) );
			panel.add( shown );
		}
	}

	private void setRadioOptions( String field, JComponent container, Object[] options )
	{
		ButtonGroup group = new ButtonGroup();
		radioGroups.put( field, group );
		container.removeAll();
		for( int i = 0; i < options.length; i++ )
		{
			JRadioButton button = new JRadioButton( String.valueOf( options[i] ), i == 0 );
			group.add( button );
			container.add( button );
		}
		container.revalidate();
	}

	private JComponent component( String field )
	{
		JComponent component = components.get( field );
		if( component == null )
			throw new IllegalArgumentException( "No field " + field + " in form " + title );
		return component;
	}

	@SuppressWarnings( "unchecked" )
	public void setOptions( String field, Object[] options )
	{
		JComponent component = component( field );
		if( component instanceof JComboBox )
			( ( JComboBox<Object> )component ).setModel( new DefaultComboBoxModel<>( options ) );
		else if( component instanceof JList )
			( ( JList<Object> )component ).setListData( options );
		else if( radioGroups.containsKey( field ) )
			setRadioOptions( field, component, options );
	}

	@SuppressWarnings( "unchecked" )
	public void setValue( String field, String value )
	{
		JComponent component = component( field );
		if( component instanceof JComboBox )
		{
			JComboBox<Object> combo = ( JComboBox<Object> )component;
			for( int i = 0; i < combo.getItemCount(); i++ )
				if( Objects.equals( String.valueOf( combo.getItemAt( i ) ), value ) )
					combo.setSelectedIndex( i );
		}
		else if( component instanceof JList )
		{
			JList<Object> list = ( JList<Object> )component;
			for( int i = 0; i < list.getModel().getSize(); i++ )
				if( Objects.equals( String.valueOf( list.getModel().getElementAt( i ) ), value ) )
					list.setSelectedIndex( i );
		}
		else if( radioGroups.containsKey( field ) )
		{
			for( Enumeration<AbstractButton> e = radioGroups.get( field ).getElements(); e.hasMoreElements(); )
			{
				AbstractButton button = e.nextElement();
				if( button.getText().equals( value ) )
					button.setSelected( true );
			}
		}
		else if( component instanceof JTextField )
			( ( JTextField )component ).setText( value );
	}

	public String getValue( String field )
	{
		String[] values = getValues( field );
		return values.length == 0 ? null : values[0];
	}

	public String[] getValues( String field )
	{
		JComponent component = component( field );
		List<String> values = new ArrayList<>();
		if( component instanceof JComboBox )
		{
			Object selected = ( ( JComboBox<?> )component ).getSelectedItem();
			if( selected != null )
				values.add( String.valueOf( selected ) );
		}
		else if( component instanceof JList )
		{
			for( Object selected : ( ( JList<?> )component ).getSelectedValuesList() )
				values.add( String.valueOf( selected ) );
		}
		else if( radioGroups.containsKey( field ) )
		{
			for( Enumeration<AbstractButton> e = radioGroups.get( field ).getElements(); e.hasMoreElements(); )
			{
				AbstractButton button = e.nextElement();
				if( button.isSelected() )
					values.add( button.getText() );
			}
		}
		else if( component instanceof JTextField )
			values.add( ( ( JTextField )component ).getText() );
		return values.toArray( new String[0] );
	}

	public void setComponent( String field, JComponent content )
	{
		JComponent component = component( field );
		component.removeAll();
		component.add( content, BorderLayout.CENTER );
		component.revalidate();
	}

	public JComponent getPanel()
	{
		return panel;
	}

	/**
	 * Shows the form through the workbench dialogs (UISupport.getDialogs()); true on OK.
	 */
	public boolean show()
	{
		return UISupport.showForm( this, title );
	}

	public String getTitle()
	{
		return title;
	}
}
