/*
 * Exposes the custom permission name as Manifest.permission.JPUSH_MESSAGE for code that refers to
 * it.
 */
package com.nortetia;

final public class Manifest {
    final public static class permission {
        public static final String JPUSH_MESSAGE = "com.nortetia.permission.JPUSH_MESSAGE";
    }
}
