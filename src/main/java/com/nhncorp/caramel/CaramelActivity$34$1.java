package com.nhncorp.caramel;

import android.util.Log;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

class CaramelActivity$34$1
        implements HSPProfile.HSPLoadProfilesCB
{
    final CaramelActivity$34 outer;

    CaramelActivity$34$1(CaramelActivity$34 outer)
    {
        this.outer = outer;
    }

    /**
     * Only logs the loaded profiles; the result is not checked.
     */
    public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result)
    {
        Log.i("Caramel", "userPublicChanged," + profiles);
    }
}
