/*
 * Base for panels that edit one long-valued property. Subclasses supply post, which sends a
 * committed number, and call showValue when the value changes elsewhere. The value field holds the
 * last known number: commit posts only when the parsed text differs from it, and showValue updates
 * it together with the text.
 */
package com.eviware.loadui.ui.view.parts;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.validate.Validators;

import groovy.lang.Closure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * A caption and a number field. Enter or leaving the field commits its text when the validation
 * closure (called with the text) answers true; otherwise the field is marked and nothing is
 * committed.
 */
public abstract class LongPropertyPicker extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( LongPropertyPicker.class );

	protected final ReadyApiEventBus eventBus;
	protected final String propertyName;
	private final Closure<?> validation;
	private final JTextField field;
	/**
	 * Last value committed or shown; every commit compares against it, so unchanged text posts
	 * nothing.
	 */
	private long value;

	protected LongPropertyPicker( ReadyApiEventBus eventBus, long value, String propertyName, String caption,
			Closure<?> validation )
	{
		super( new MigLayout( "ins 0", "[]8[grow, fill]", "" ) );
		this.eventBus = eventBus;
		this.propertyName = propertyName;
		this.validation = validation;
		this.value = value;

		field = new JTextField( String.valueOf( value ), 6 );
		field.setName( propertyName );
		field.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				commit();
			}
		} );
		// Pressing Enter and then leaving the field commits twice, but the second commit finds the
		// same value and posts nothing.
		field.addFocusListener( new FocusAdapter()
		{
			@Override
			public void focusLost( FocusEvent e )
			{
				commit();
			}
		} );
		add( new JLabel( caption ) );
		add( field );
	}

	/**
	 * A validation that accepts whole numbers of 0 or more.
	 */
	public static Closure<Boolean> nonNegative( Object owner )
	{
		return new Closure<Boolean>( owner )
		{
			public Boolean doCall( Object text )
			{
				return Validators.positive( text );
			}
		};
	}

	private void commit()
	{
		String text = field.getText().trim();
		// Any result other than Boolean.TRUE, including null or a non-boolean, counts as invalid,
		// and value keeps its previous number.
		if( !Boolean.TRUE.equals( validation.call( text ) ) )
		{
			Validators.validateField( field, messages.get( "LongPropertyPicker.Invalid" ) );
			return;
		}
		// Clears a mark left by an earlier invalid entry.
		Validators.validateField( field, null );
		long newValue = Long.parseLong( text );
		if( newValue != value )
		{
			value = newValue;
			post( newValue );
		}
	}

	/**
	 * Posts the command that sets the committed value.
	 */
	protected abstract void post( long newValue );

	/**
	 * Shows a value set elsewhere, on the event thread.
	 */
	protected void showValue( final Object newValue )
	{
		// Non-numbers, including null, are ignored.
		if( !( newValue instanceof Number ) )
			return;
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				// value is set before the text so that a later commit of the same text does not
				// post it back.
				value = ( ( Number )newValue ).longValue();
				field.setText( String.valueOf( value ) );
				Validators.validateField( field, null );
			}
		} );
	}
}
