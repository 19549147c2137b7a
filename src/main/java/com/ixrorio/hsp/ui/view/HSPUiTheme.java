package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * UI theme items, each shipped by the app as the string resource of the item's name.
 */
public final class HSPUiTheme {
    /**
     * @return the item, or null when the app ships none
     */
    public String getUiThemeItem(String item) {
        return ResourceUtil.getString(item);
    }
}
