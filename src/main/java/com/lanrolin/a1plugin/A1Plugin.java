/*
 * Bridges Unity script calls to an HSP account service and to the Facebook SDK, reporting outcomes
 * back through UnityPlayer.UnitySendMessage to the Unity object named by CARAMEL_CONTROLLER. A
 * Facebook app request first runs on the activity's UI thread, reuses the open active session or
 * opens one from the HSP OAuth token, and then shows a requests dialog. The dialog's listener
 * sends a Success, Cancelled or Failed message carrying the caller's callbackKey, so Unity can
 * match each reply to its request.
 */
package com.lanrolin.a1plugin;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.unity3d.player.UnityPlayer;

public class A1Plugin {
	static final String TAG = "A1Plugin";
	
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call here; it must match
	 * the object's name in the scene, or no callback arrives.
	 */
	static final String CARAMEL_CONTROLLER = "Caramel Controller";
	
	
	public static String getVersion() {
		return "0.0.9";
	}
	
	/**
	 * Only failures reach Unity, sent as the result code in string form; a successful mapping is
	 * just logged.
	 */
	public static void requestMappingToAccount(boolean isForceMapping) {
		//request to mapping id
		HSPCore.getInstance().requestMappingToAccount(HSPMappingType.FACEBOOK, isForceMapping, new HSPCore.HSPReMappingAndMemberNoCB(){
	  		@Override
			public void onIdpIDMap(HSPResult result, long hspUsn) {
	  			if (result.isSuccess()) {
	  				Log.d(TAG, "success to mapping id");
	  			} else {
	  				Log.d(TAG, "failed to mapping id. result = " + result.toString());
	  				UnityPlayer.UnitySendMessage(CARAMEL_CONTROLLER, "requestMappingToAccountResponse", String.valueOf(result.getCode()));
	  			}
			}
	  	});
	}
	
	public static void FacebookAppRequest(final String message, final String to, final String title, final String data, final String objectId, final long callbackKey) {
		// The session lookup, the session opening and the dialog all run inside this Runnable on
		// the Unity activity's UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  Session currentSession = Session.getActiveSession();
		    	  if (currentSession != null && currentSession.isOpened()) {
		    		  Log.d(TAG, "getActiveSession is not null and opeend!");
		    		  
		    		  SendRequest(currentSession, message, to, title, data, objectId, callbackKey);
		    	  } else {
		    		  // open a Facebook session from the HSP OAuth token
		    		  LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("facebook");
		    		  // The Facebook application id comes from HSP's stored "facebook" provider
		    		  // info and is set before the session opens.
		    		  String fbConsumerKey = lncIdpInfo.getId();

		    		  Settings.setApplicationId(fbConsumerKey);
		    		  // The HSP OAuth access token is reused as the Facebook token, with every
		    		  // other field passed as null.
		    		  AccessToken accessToken = AccessToken.createFromExistingAccessToken(HSPCore.getInstance().getOAuthAccessToken(), null, null, null, null);
		    		  Session.openActiveSessionWithAccessToken(UnityPlayer.currentActivity, accessToken, new Session.StatusCallback() {
		    			  @Override
		    			  public void call(Session session, SessionState state, Exception exception) {
		    				  // If the session does not open, nothing is sent to Unity, so this
		    				  // callbackKey gets no reply.
		    				  if (session != null && session.isOpened()) {
		    					  Session.setActiveSession(session);
		    					  SendRequest(session, message, to, title, data, objectId, callbackKey);
		    				  }
		    			  }
		    		  });
		    	  }
		      }
		});
	}
	
	/**
	 * Builds the request parameters and shows the dialog. Null or empty optional fields are
	 * omitted; for example, title "" adds no "title" key.
	 */
	static void SendRequest(Session session, final String message, final String to, final String title, final String data, final String objectId, final long callbackKey) {
		Log.d(TAG, "SendRequest msg:" + message + ", title:"+ title + ", objectID:" + objectId + ", data:" + data);
		
		final Bundle params = new Bundle();
		
		params.putString("message", message);
		params.putString("to", to);
		
		if (title != null && !title.equals(""))
			params.putString("title", title);
		if (data != null && !data.equals(""))
			params.putString("data", data);
		// A non-empty objectId adds both object_id and action_type "send".
		if (objectId != null && !objectId.equals("")) {
			params.putString("action_type", "send");
			params.putString("object_id", objectId);
		}
  		
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(UnityPlayer.currentActivity,
				session, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
  				@Override
  				public void onComplete(Bundle values, FacebookException error) {
  					if (error != null) {
  						Log.d(TAG,"facebookAppRequestResponse Error : " + error.toString());
  						// cancellation by the user or service error 4201 count as cancelled
  						if (!(error instanceof FacebookOperationCanceledException) &&
  								!((error instanceof FacebookServiceException) && 
  										((FacebookServiceException)error).getRequestError().getErrorCode() == 4201)) {
							UnityPlayer.UnitySendMessage(CARAMEL_CONTROLLER, "facebookAppRequestResponseFailed", String.valueOf(callbackKey));	
  						} else {
  							UnityPlayer.UnitySendMessage(CARAMEL_CONTROLLER, "facebookAppRequestResponseCancelled", String.valueOf(callbackKey));
  						}
  					}
  					else {
  						String requestValue = values.getString("request");
  						Log.d(TAG, "facebookAppRequestResponse : requestValue : " + values.toString());
  						
  						// A completed dialog with no "request" value in its result is reported as
  						// cancelled, not as success.
  						if (requestValue == null) {
  							UnityPlayer.UnitySendMessage(CARAMEL_CONTROLLER, "facebookAppRequestResponseCancelled", String.valueOf(callbackKey));
  						} else {
							UnityPlayer.UnitySendMessage(CARAMEL_CONTROLLER, "facebookAppRequestResponseSuccess", String.valueOf(callbackKey));
  						}
  					}
  				}
			})
  			.build();
		
		// The outcome arrives later through the listener, not from this call.
		requestsDialog.show();
	}
}
