package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$39$2
        implements HSPMyProfile.HSPDeleteProfileImageCB
{
    final CaramelActivity$39 outer;

    CaramelActivity$39$2(CaramelActivity$39 outer)
    {
        this.outer = outer;
    }

    /**
     * Clears the pending path regardless of result, as the upload callback does.
     */
    public void onDelete(HSPResult result)
    {
        CaramelActivity._uploadingPath = null;
    }
}
