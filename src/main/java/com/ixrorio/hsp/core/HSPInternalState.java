package com.ixrorio.hsp.core;

/**
 * Lock held while a login request runs, so that a second one is refused.
 */
public final class HSPInternalState {
    private static boolean sLocked;

    /**
     * @return false when the lock is already held
     */
    public static synchronized boolean lock() {
        if (sLocked) {
            return false;
        }
        sLocked = true;
        return true;
    }

    public static synchronized void unlock() {
        sLocked = false;
    }
}
