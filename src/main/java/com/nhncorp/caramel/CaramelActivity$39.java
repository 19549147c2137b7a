package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$39
        implements HSPMyProfile.HSPLoadMyProfileCB
{

    /**
     * _uploadingPath must be non-null here; it is cleared on load failure or by whichever callback
     * finishes.
     */
    public void onMyProfileLoad(HSPMyProfile profile, HSPResult result)
    {
        if (result.isSuccess())
        {
            // An empty path means the profile image should be removed
            if (CaramelActivity._uploadingPath.length() > 0)
                profile.uploadImageFromPath(CaramelActivity._uploadingPath, new CaramelActivity$39$1(this));
            else
                profile.deleteProfileImage(new CaramelActivity$39$2(this));
        }
        else
            CaramelActivity._uploadingPath = null;
    }
}
