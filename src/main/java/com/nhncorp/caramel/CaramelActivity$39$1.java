package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$39$1
        implements HSPMyProfile.HSPUploadProfileImageCB
{
    final CaramelActivity$39 outer;

    CaramelActivity$39$1(CaramelActivity$39 outer)
    {
        this.outer = outer;
    }

    /**
     * Clears the pending path whatever the upload result, which ends the request.
     */
    public void onUpload(HSPResult result)
    {
        CaramelActivity._uploadingPath = null;
    }
}
