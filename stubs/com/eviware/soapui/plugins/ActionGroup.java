/* Stand-in for the host workbench's plugin annotation: a toolbar group made of mapped actions. */
package com.eviware.soapui.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface ActionGroup
{
	ActionMapping[] actions();
}
