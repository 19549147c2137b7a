package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$38
        implements HSPMyProfile.HSPLoadMyProfileCB
{

    /**
     * On load failure _changedNick is cleared, because no report follows.
     */
    public void onMyProfileLoad(HSPMyProfile profile, HSPResult result)
    {
        if (result.isSuccess())
        {
            profile.reportNickname(CaramelActivity._changedNick, new CaramelActivity$38$1(this));
        }
        else
            CaramelActivity._changedNick = null;
    }
}
