package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

class CaramelActivity$40
        implements HSPProfile.HSPLoadProfilesCB
{

    /**
     * Only the first profile's detail is loaded; a failure sets _comment to empty.
     */
    public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result)
    {
        if (result.isSuccess())
            profiles.get(0).loadDetailedProfile(new CaramelActivity$40$1(this));
        else
            CaramelActivity._comment = "";
    }
}
