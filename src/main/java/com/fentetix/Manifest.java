package com.fentetix;

/**
 * Permission name is prefixed with the application id com.fentetix.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fentetix.permission.JPUSH_MESSAGE";
    }
}
