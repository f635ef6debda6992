// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the interfaces that a component needs connected before it is activated.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Require {
	Class<?>[] value();
}
