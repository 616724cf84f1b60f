/*
 * Holds the app's custom permission names as string constants, grouped under a nested permission
 * class.
 */
package com.ixberix.vidasana;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.ixberix.vidasana.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.ixberix.vidasana.permission.MAPS_RECEIVE";
    } 
}
