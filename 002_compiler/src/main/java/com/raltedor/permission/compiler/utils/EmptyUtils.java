/*
 * Treats a null collection or map as empty, so one call covers both a missing and an empty
 * argument.
 */
package com.raltedor.permission.compiler.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks used by the annotation processor.
 */
public class EmptyUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
