package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$40$1
        implements HSPProfile.HSPLoadDetailedProfileCB
{
    final CaramelActivity$40 outer;

    CaramelActivity$40$1(CaramelActivity$40 outer)
    {
        this.outer = outer;
    }

    /**
     * _comment is always set: today's words on success, an empty string on failure.
     */
    public void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result)
    {
        if (result.isSuccess())
            CaramelActivity._comment = profile.getTodayWords();
        else
            CaramelActivity._comment = "";
    }
}
