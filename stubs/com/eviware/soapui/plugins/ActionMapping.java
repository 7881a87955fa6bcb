/* Stand-in for the host workbench's plugin annotation: one action of an action group. */
package com.eviware.soapui.plugins;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention( RetentionPolicy.RUNTIME )
public @interface ActionMapping
{
	Class<?> actionClass();

	String name();

	boolean isToolbarAction() default false;

	String description() default "";

	String iconPath() default "";
}
