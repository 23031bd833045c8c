/** Stand-in for the afinal library's ViewInject: marks a field FinalActivity fills with findViewById(id). */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * Only an id; afinal's ViewInject can also name click handlers.
	 */
	int id();
}
