/*
 * A field annotation kept at runtime, so a storage layer can read each field's column name and
 * type code by reflection.
 */
package map.tile.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a record field is stored in, with its type code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String name();

    int type();
}
