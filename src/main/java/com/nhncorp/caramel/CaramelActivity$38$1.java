package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

class CaramelActivity$38$1
        implements HSPMyProfile.HSPReportNicknameCB
{
    final CaramelActivity$38 outer;

    CaramelActivity$38$1(CaramelActivity$38 outer)
    {
        this.outer = outer;
    }

    /**
     * _nick takes the pending nickname only on success; the pending value is always cleared
     * afterwards.
     */
    public void onReport(HSPResult result)
    {
        if (result.isSuccess()) CaramelActivity._nick = CaramelActivity._changedNick;
        CaramelActivity._changedNick = null;
    }
}
