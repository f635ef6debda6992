// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the resources that a component reads through its IResourceRetriever.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Resource {
	String[] value();
}
