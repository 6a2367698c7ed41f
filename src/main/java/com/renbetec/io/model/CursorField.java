package com.renbetec.io.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * Marks a field of a model object that is filled from the cursor column of the given name.
 *
 * @see com.renbetec.util.CursorMapper
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CursorField {
    /**
     * Column name as it appears in the cursor; it must match the column spelling exactly.
     */
    String fieldName();
}
