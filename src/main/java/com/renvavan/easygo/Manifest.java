/*
 * Declares the string name of the app's C2D_MESSAGE permission for use in code.
 */
package com.renvavan.easygo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renvavan.easygo.permission.C2D_MESSAGE";
    }
}
