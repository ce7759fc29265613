/*
 * Runtime-retained annotation for fields, giving each an integer index and a name that reflection
 * can read.
 */
package map.tile.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldInfo {

    int index();

    String name();
}
