/* Stand-in for the platform's field validators: number checks and marking of an invalid text field (colour and tooltip). */
package com.welvitro.ready.ui.validate;

import javax.swing.JTextField;
import javax.swing.UIManager;

import com.welvitro.ready.ui.style.GlobalStyles;

public final class Validators
{
	private Validators()
	{
	}

	/** Marks the field invalid for a non-null error (returns false), else restores it (returns true). */
	public static boolean validateField( JTextField field, String error )
	{
		if( error != null )
		{
			field.setBackground( GlobalStyles.getErrorColor() );
			field.setToolTipText( error );
			return false;
		}
		field.setBackground( UIManager.getColor( "TextField.background" ) );
		field.setToolTipText( null );
		return true;
	}

	/** Null for a whole number above zero, else a short error text. */
	public static String positiveNotZero( String text )
	{
		Long value = parse( text );
		if( value == null )
			return "Enter a whole number";
		return value > 0 ? null : "Enter a number greater than 0";
	}

	public static boolean validLong( Object v )
	{
		return parse( v ) != null;
	}

	public static boolean positive( Object v )
	{
		Long value = parse( v );
		return value != null && value >= 0;
	}

	public static boolean moreThan( Object v, long limit )
	{
		Long value = parse( v );
		return value != null && value > limit;
	}

	private static Long parse( Object v )
	{
		if( v == null )
			return null;
		String text = v.toString().trim();
		if( text.isEmpty() )
			return null;
		try
		{
			return Long.parseLong( text );
		}
		catch( NumberFormatException e )
		{
			return null;
		}
	}
}
