/*
 * Asks the HSP SDK to map the current account to Facebook and handles the outcome in an
 * asynchronous callback. Success is only logged, while failure is also reported to Unity as the
 * string "FAILED".
 */
package com.lanrolin.a1plugin;

import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

public class A1Activity {

	final static String TAG 			= "A1Plugin";
	/**
	 * Name of the Unity GameObject that UnitySendMessage targets.
	 */
	final static String CARAMEL_CONTROLLER = "Caramel Controller";

	public static String getVersion(){
		return "0.0.4";
	}

	public static void requestMappingToAccount(){
		HSPCore.getInstance().requestMappingToAccount(HSPMappingType.FACEBOOK,
				new  HSPCore.HSPRequestMappingToAccountCB() {
			@Override
			public void onIdpIDMap(HSPResult result) {
				if (result.isSuccess())
				{
					Log.d(TAG, "success to mapping id");
				}
				else
				{
					Log.d(TAG, "failed to mapping id. result = " + result);
					// Unity calls the method of this name on that object.
					UnityPlayer.UnitySendMessage(CARAMEL_CONTROLLER , 
							"requestMappingToAccountResponse", "FAILED");
				}
			}
		});
	}
}
