package com.nhncorp.caramel;

import com.unity3d.player.UnityPlayer;

class CaramelActivity$44
        implements Runnable
{
    /**
     * Requests the local Kakao user through reflection; the results land in static CaramelActivity
     * fields.
     */
    public void run()
    {
        Object kakao = CaramelActivity.callStatic("com.ixrorio.hsp.kakao.HSPKakao","getKakaoInstance");
        CaramelActivity.callMethod(kakao,"localUser",KakaoActivity.getHandler(UnityPlayer.currentActivity,new CaramelActivity$44$1(this)));
    }
}
