/*
 * The IdPs an account can be mapped to; Facebook is the only one.
 */
package com.ixrorio.hsp;

public enum HSPMappingType {
    FACEBOOK
}
