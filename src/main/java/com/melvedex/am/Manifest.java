/*
 * Holds one string constant, the C2D_MESSAGE permission name, in a nested class.
 */
package com.melvedex.am;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melvedex.prospectingapp.permission.C2D_MESSAGE";
    }

}
