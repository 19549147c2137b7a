package com.nhncorp.caramel;

import com.unity3d.player.UnityPlayer;

class CaramelActivity$42
        implements Runnable
{
    /**
     * Gets the Kakao instance through reflection and requests the friend list.
     */
    public void run()
    {
        Object kakao = CaramelActivity.callStatic("com.ixrorio.hsp.kakao.HSPKakao","getKakaoInstance");
        CaramelActivity.callMethod(kakao,"friends",KakaoActivity.getHandler(UnityPlayer.currentActivity,new CaramelActivity$42$1(this)));
    }
}
