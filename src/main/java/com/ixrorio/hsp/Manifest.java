/*
 * Holds the app's custom permission name as a string constant.
 */
package com.ixrorio.hsp;

public final class Manifest
{
    public static final class permission
    {
        public static final String NNI_MESSAGE="com.milevo.SKWPMUS.permission.NNI_MESSAGE";
    }
}
