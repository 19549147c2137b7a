/*
 * Holds the custom NNI_MESSAGE permission name as a constant.
 */
package com.milevo.SKWPMUS;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String NNI_MESSAGE="com.milevo.SKWPMUS.permission.NNI_MESSAGE";
    }
}
