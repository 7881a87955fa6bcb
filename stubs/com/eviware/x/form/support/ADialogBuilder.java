/* Stand-in for the workbench's form builder: a Swing form dialog from an @AForm interface and its @AField constants. */
package com.eviware.x.form.support;

import com.eviware.x.form.XFormDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ADialogBuilder
{
	/**
	 * Fields in declaration order: ENUMERATION a combo box, RADIOGROUP radio buttons of its values,
	 * MULTILIST a multi-select list, COMPONENT an empty placeholder, STRING a text field.
	 */
	public static XFormDialog buildDialog( Class<?> formInterface )
	{
		AForm form = formInterface.getAnnotation( AForm.class );
		List<AField> fields = new ArrayList<>();
		for( Field field : formInterface.getDeclaredFields() )
		{
			AField aField = field.getAnnotation( AField.class );
			if( aField != null )
				fields.add( aField );
		}
		return new SwingXFormDialog( form == null ? formInterface.getSimpleName() : form.name(), form == null ? ""
				: form.description(), fields );
	}
}
