/* Stand-in for the platform's toolbar metadata: the component classes the toolbar creates (through the injector) for a group. */
package com.welvitro.ready.ui.toolbar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface ToolbarComponentGroupConfiguration
{
	Class<?>[] components();
}
