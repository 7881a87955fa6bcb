/* Stand-in for the host workbench's plugin annotation: a builder of desktop panels for a model item type. */
package com.eviware.soapui.plugins.auto;

import com.eviware.soapui.model.ModelItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginPanelBuilder
{
	Class<? extends ModelItem> targetModelItem();

	/** True: used only while the module is active. */
	boolean moduleSpecific() default false;
}
