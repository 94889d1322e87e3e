/*
 * Holds two permission name strings as constants inside a nested permission class.
 */
package com.briverix.readingtea;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = ".permission.C2D_MESSAGE";
        public static final java.lang.String readingtea = "getui.permission.GetuiService.com.briverix.readingtea";
    }
}
