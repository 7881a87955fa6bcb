/* Stand-in for the platform's bus-listener marker: Guice-created instances of marked classes are registered on the bus. */
package com.welvitro.ready.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
@Inherited
public @interface ReadyApiEventHandler
{
}
