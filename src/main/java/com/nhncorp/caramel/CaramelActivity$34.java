package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

class CaramelActivity$34
        implements HSPCore.HSPLoginCB
{

    public void onLogin(HSPResult error, boolean isCPIDMappingRequired)
    {

        // The profile load feeds only a log line, so it runs only when the debug level is not
        // NONE.
        if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
        {
            ArrayList<Long> users = new ArrayList<Long>();
            users.add(HSPCore.getInstance().getMemberNo());
            HSPProfile.loadProfiles(users,new CaramelActivity$34$1(this));

        }

        // Sent whatever the login error is, right after the optional profile load starts; it ends
        // in 1 or 0 for _userPublic.
        UnityPlayer.UnitySendMessage("Caramel Controller","FinishNomad","##$$!!!!!"+(CaramelActivity._userPublic?"1":"0"));

    }
}
