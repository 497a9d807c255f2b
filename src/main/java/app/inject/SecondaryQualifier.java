/*
 * An injection qualifier for parameters, methods and fields that marks the alternative binding to
 * the primary one.
 */
package app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface SecondaryQualifier {
}
