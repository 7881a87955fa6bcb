/* Stand-in for the workbench's form field annotation, placed on the String constants of a form interface. */
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface AField
{
	String name();

	String description();

	AFieldType type() default AFieldType.STRING;

	String[] values() default {};

	enum AFieldType
	{
		/**
		 * Only these five field types exist in this stub, while the workbench's own AFieldType
		 * also offers others such as BOOLEAN, INT, FILE and PASSWORD.
		 */
		STRING, ENUMERATION, RADIOGROUP, MULTILIST, COMPONENT
	}
}
