package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives a request's result on the main looper; context carries the response data, if any.
 */
public interface HSPResHandler {
    void onReceive(Object context, HSPResult result, byte[] recData);
}
