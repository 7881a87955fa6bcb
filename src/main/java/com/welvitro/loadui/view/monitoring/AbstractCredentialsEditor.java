/*
 * Builds a settings form for a monitor's credentials by bean introspection. getEditableProperties
 * lists the getter-and-setter properties declared below AbstractMonitorCredentials and puts them
 * in order. The private BeanEditor then adds a label and a field for each property, choosing the
 * field by the property type. Each field writes back through the setter on every edit, and typed
 * text is first passed through convert, so the credentials object holds what the form shows unless
 * a value fails to convert. Reflection failures are logged and never thrown.
 */
package com.welvitro.loadui.view.monitoring;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.MonitoringServer;

import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Form for the settings of one monitor. The form has one row per readable and writable property of
 * the credentials' concrete class (so one form per monitor type): a text field for text and
 * numbers, a password field for passwords, a check box for flags and a combo box for choices.
 * Every change is written straight into the credentials object.
 */
public abstract class AbstractCredentialsEditor extends JPanel
{
	/** The MigLayout column constraints shared with the dialogs that hold the form. */
	public static final String LAYOUT_COLUMNS_CONSTRAINTS = "[120!][grow, fill]";

	private static final MessageSupport messages = MessageSupport.getMessages( AbstractCredentialsEditor.class );
	private static final Log log = LogFactory.getLog( AbstractCredentialsEditor.class );

	/** Rows come in this order; properties not named here follow by name. */
	private static final List<String> ORDER = Arrays.asList( "port", "user", "userName", "password",
			"communityString", "version", "racSupport", "isHttps", "useClientSSLAuth", "keyStoreLocation",
			"keyStorePassword", "clientAuthPassword" );

	protected AbstractCredentialsEditor()
	{
		// "wrap 2" puts each label and the field added after it on one row; the label column is
		// fixed at 120 pixels and the field column takes the rest.
		super( new MigLayout( "wrap 2, ins 0, gap 8! 8!", LAYOUT_COLUMNS_CONSTRAINTS ) );
	}

	/**
	 * Builds the form for the given credentials. The server, when given, is the one the monitor
	 * belongs to; the form does not need it.
	 */
	public static Component createCredentialsEditor( MonitoringServer server, AbstractMonitorCredentials credentials )
	{
		return new BeanEditor( credentials );
	}

	private static class BeanEditor extends AbstractCredentialsEditor
	{
		/**
		 * The object every field reads from when it is built and writes to on each edit.
		 */
		private final AbstractMonitorCredentials credentials;

		BeanEditor( AbstractMonitorCredentials credentials )
		{
			this.credentials = credentials;
			// Rows follow the order from getEditableProperties; if introspection fails the list is
			// empty and so is the form.
			for( PropertyDescriptor property : getEditableProperties( credentials.getClass() ) )
			{
				// The caption key is the property name after the class prefix, e.g.
				// "AbstractCredentialsEditor.port".
				add( new JLabel( messages.get( "AbstractCredentialsEditor." + property.getName() ) ) );
				add( createField( property ) );
			}
		}

		private JComponent createField( PropertyDescriptor property )
		{
			Class<?> type = property.getPropertyType();
			Object value = read( property.getReadMethod() );
			// Both the primitive and the boxed flag get a check box; a null read value leaves it
			// unchecked.
			if( type == boolean.class || type == Boolean.class )
			{
				JCheckBox checkBox = new JCheckBox( "", Boolean.TRUE.equals( value ) );
				checkBox.addActionListener( e -> write( property.getWriteMethod(), checkBox.isSelected() ) );
				return checkBox;
			}
			if( type.isEnum() )
			{
				// Offers every constant of the enum in declaration order and writes the picked
				// constant back on each selection.
				JComboBox<Object> comboBox = new JComboBox<>( type.getEnumConstants() );
				comboBox.setSelectedItem( value );
				comboBox.addActionListener( e -> write( property.getWriteMethod(), comboBox.getSelectedItem() ) );
				return comboBox;
			}
			// Matched ignoring case, so "password", "keyStorePassword" and "clientAuthPassword"
			// all get masked fields.
			boolean secret = property.getName().toLowerCase().contains( "password" );
			JTextField field = secret ? new JPasswordField() : new JTextField();
			// A null value shows as empty text rather than "null".
			field.setText( value == null ? "" : String.valueOf( value ) );
			field.setName( property.getName() );
			field.getDocument().addDocumentListener( new DocumentListener()
			{
				@Override
				public void insertUpdate( DocumentEvent e )
				{
					changed();
				}

				@Override
				public void removeUpdate( DocumentEvent e )
				{
					changed();
				}

				@Override
				public void changedUpdate( DocumentEvent e )
				{
					changed();
				}

				private void changed()
				{
					// Runs on every insert or removal, so the setter is called once per keystroke.
					// Typing "80a" into an int port writes 8, then 80, and the last key converts
					// to null, which leaves 80 in place.
					Object converted = convert( field.getText().trim(), type );
					if( converted != null )
					{
						write( property.getWriteMethod(), converted );
					}
				}
			} );
			return field;
		}

		/**
		 * A getter that throws is read as null, which gives an empty or unchecked field.
		 */
		private Object read( Method getter )
		{
			try
			{
				return getter.invoke( credentials );
			}
			catch( ReflectiveOperationException e )
			{
				log.error( "Cannot read a monitor setting", e );
				return null;
			}
		}

		/**
		 * A failed setter is only logged; the field keeps its text, so the form can then differ
		 * from the credentials.
		 */
		private void write( Method setter, Object value )
		{
			try
			{
				setter.invoke( credentials, value );
			}
			catch( ReflectiveOperationException e )
			{
				log.error( "Cannot write a monitor setting", e );
			}
		}
	}

	/**
	 * Converts typed text to a property type; null when the text does not fit (the old value then
	 * stays).
	 */
	static Object convert( String text, Class<?> type )
	{
		// The text arrives trimmed. Empty text, or a number out of range such as "3000000000" for
		// an int, throws NumberFormatException and gives null.
		try
		{
			if( type == int.class || type == Integer.class )
			{
				return Integer.valueOf( text );
			}
			if( type == long.class || type == Long.class )
			{
				return Long.valueOf( text );
			}
		}
		catch( NumberFormatException e )
		{
			return null;
		}
		// String properties take the text as it is, empty text included; any other type, e.g.
		// double, always yields null, so its field never writes.
		return type == String.class ? text : null;
	}

	/**
	 * The readable and writable properties of a credentials class, in form order.
	 */
	public static List<PropertyDescriptor> getEditableProperties( Class<?> credentialsClass )
	{
		List<PropertyDescriptor> properties = new ArrayList<>();
		try
		{
			// Stopping at AbstractMonitorCredentials leaves out properties declared there and in
			// its superclasses, so only the concrete class's own settings appear.
			BeanInfo info = Introspector.getBeanInfo( credentialsClass, AbstractMonitorCredentials.class );
			for( PropertyDescriptor property : info.getPropertyDescriptors() )
			{
				// Read-only and write-only properties are skipped, because a field needs both a
				// getter to load and a setter to store.
				if( property.getReadMethod() != null && property.getWriteMethod() != null )
				{
					properties.add( property );
				}
			}
		}
		catch( IntrospectionException e )
		{
			log.error( "Cannot list the monitor settings", e );
		}
		// Names listed in ORDER sort by their position there. Any other name gets ORDER.size(),
		// which is 12, and those ties sort by name, so unlisted "domain" and "host" come after
		// "clientAuthPassword", with domain first.
		properties.sort( Comparator.comparing( ( PropertyDescriptor p ) -> ORDER.contains( p.getName() ) ? ORDER
				.indexOf( p.getName() ) : ORDER.size() ).thenComparing( PropertyDescriptor::getName ) );
		return properties;
	}
}
