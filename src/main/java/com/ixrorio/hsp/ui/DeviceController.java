/*
 * Reports the screen orientation from the configuration of ResourceUtil's context.
 */
package com.ixrorio.hsp.ui;

public final class DeviceController {
    public static int getOrientation() {
        return ResourceUtil.getContext().getResources().getConfiguration().orientation;
    }
}
