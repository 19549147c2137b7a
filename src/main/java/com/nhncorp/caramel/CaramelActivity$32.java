package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;

import java.util.ArrayList;
import java.util.Map;

class CaramelActivity$32
        implements HSPSocial.HSPQueryIdpIdsCB
{
    @Override
    public void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult error)
    {
        // A failure clears only _users; _ids keeps its earlier value.
        if(!error.isSuccess())
        {
            CaramelActivity._assoc._users = null;
            return;
        }

        // _ids holds the ids mapped from _users[0] and _users[1], in that order; an unmapped user
        // gives null.
        CaramelActivity._assoc._ids = new ArrayList();
        CaramelActivity._assoc._ids.add(idpIds.get(CaramelActivity._assoc._users.get(0)));
        CaramelActivity._assoc._ids.add(idpIds.get(CaramelActivity._assoc._users.get(1)));
        // _users is cleared before the lookup starts.
        CaramelActivity._assoc._users = null;

        CaramelActivity.callStatic("net.gree.asdk.api.GreeUser","loadUserWithId",CaramelActivity._assoc._ids.get(0),CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener",new CaramelActivity$32$1(this
        )));

    }
}
