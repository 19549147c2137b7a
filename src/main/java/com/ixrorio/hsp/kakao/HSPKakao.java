package com.ixrorio.hsp.kakao;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.kakao.api.Kakao;

/**
 * The Kakao client of the game, made from the launching info's "kakao" IdP.
 */
public final class HSPKakao {
    private static Kakao sKakao;

    public static Kakao getKakaoInstance() {
        if (sKakao == null) {
            sKakao = new Kakao(ResourceUtil.getContext(), LncInfoManager.getIdpInfo("kakao").getId());
        }
        return sKakao;
    }
}
