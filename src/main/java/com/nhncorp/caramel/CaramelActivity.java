/*
 * Connects Unity to the HSP platform, Kakao and a GREE SDK that is reached only through
 * reflection. Each public static entry point stores its input in a static field and starts an
 * asynchronous request. Its chain of nested callbacks then writes the outcome back into the public
 * static fields for Unity to read. Many of those fields are reset to null or an empty value when
 * their request ends, whether it succeeds or fails. The lifecycle overrides pass activity results
 * and orientation changes to whichever HSP view is on top.
 */
package com.nhncorp.caramel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cynebex.hsp.auth.login.CyneBexLoginService;
import com.facebook.Session;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.kakao.api.story.BasePostStoryActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's activity. Unity calls its public static methods and reads and sets its public static
 * fields; the nested classes are the callbacks of those methods.
 */
public class CaramelActivity extends UnityPlayerActivity {

    /**
     * State of one requestAssoc chain. _users holds the two member numbers until their IdP ids
     * arrive, and _ids holds those ids until the ignore check ends. Each list is set to null when
     * its step ends, failure included, and _mate holds the result.
     */
    public static class Assoc {
        public ArrayList<Long> _users;
        public ArrayList<String> _ids;
        public int _mate;
    }

    /**
     * A single shared instance, so only one association request may run at a time. A second
     * requestAssoc would overwrite _users that the first chain still reads.
     */
    public static Assoc _assoc = new Assoc();
    /**
     * Set only by RequestFriendsHandler on failure, to a one-element list holding -1.
     */
    public static ArrayList<Long> _users;
    /**
     * Parallel to _mateFriends: the entry at index i here has its app-use flag at index i there.
     */
    public static ArrayList<JSONObject> _friends;
    public static ArrayList<Integer> _mateFriends;
    /**
     * After requestUser, either a one-element list holding the profile image URL, or an empty list
     * on failure.
     */
    public static ArrayList<String> _photos;
    public static boolean _messageBlock;
    public static String _nick;
    /**
     * The nickname waiting to be reported. It is copied to _nick on success and is null again once
     * the request ends.
     */
    public static String _changedNick;
    /**
     * On success _uiId and _id hold the same user id; on failure _uiId is null and _id is "".
     */
    public static String _uiId;
    public static String _id;
    /**
     * Must be non-null when the profile loads, because its length is read then; it is null again
     * after any outcome.
     */
    public static String _uploadingPath;
    /**
     * The member's today's words, or "" when either load fails.
     */
    public static String _comment;
    /**
     * No code in this class assigns it, so the login message carries whatever was set from
     * outside, false by default.
     */
    public static boolean _userPublic;
    /**
     * Both entries are kept here; only the image path travels in the intent to KakaoActivity.
     */
    public static String[] _feedContents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CyneBexLoginService.initialize(this);
    }

    /**
     * Goes to the HSP view on top, or else to the Facebook session, which a mapping opens with no
     * view shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An open HSP view gets the result first; the Facebook session gets it only when no HSP
        // view is showing.
        ContentViewContainer view = HSPUiLauncher.getInstance().getCurrentView();
        if (view != null) {
            view.onActivityResult(requestCode, resultCode, data);
        } else if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContentViewContainer view = HSPUiLauncher.getInstance().getCurrentView();
        if (view != null) {
            // Passes the Configuration orientation constant, not a display rotation, to the view.
            view.onRotate(newConfig.orientation);
        }
    }

    public static void login() {
        // Returns at once; the outcome arrives later in LoginCB.onLogin.
        HSPCore.getInstance().login(new LoginCB());
    }

    /**
     * Order matters: index 0 is the member loaded as a GREE user, and index 1 is the member
     * checked as ignored. For requestAssoc(5, 9), member 5 is loaded and member 9 is checked.
     */
    public static void requestAssoc(long memberNo1, long memberNo2) {
        _assoc._users = new ArrayList<Long>();
        _assoc._users.add(memberNo1);
        _assoc._users.add(memberNo2);
        HSPSocial.queryIdpIds(_assoc._users, new AssocIdpIdsCB());
    }

    public static void changeNick(String nick) {
        _changedNick = nick;
        // The nickname is reported through the loaded profile object, so the profile must be
        // loaded first.
        HSPMyProfile.loadMyProfile(new ChangeNickProfileCB());
    }

    /**
     * An empty path deletes the profile image.
     */
    public static void uploadPhoto(String path) {
        _uploadingPath = path;
        HSPMyProfile.loadMyProfile(new UploadPhotoProfileCB());
    }

    public static void requestComment(long memberNo) {
        ArrayList<Long> users = new ArrayList<Long>();
        users.add(memberNo);
        // A one-element list, because CommentProfilesCB reads only profiles.get(0).
        HSPProfile.loadProfiles(users, new CommentProfilesCB());
    }

    public static void requestFriends() {
        // Runs on Unity's current activity's UI thread and returns before any result. _friends and
        // _mateFriends change later, in RequestFriendsHandler.
        UnityPlayer.currentActivity.runOnUiThread(new RequestFriendsTask());
    }

    public static void requestUser() {
        UnityPlayer.currentActivity.runOnUiThread(new RequestUserTask());
    }

    /**
     * feedContents[0] is the image to post, feedContents[1] the text.
     */
    public static void postStory(String[] feedContents) {
        _feedContents = feedContents;
        // feedContents must hold at least one entry, because index 0 is read here.
        UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, KakaoActivity.class)
                .putExtra(BasePostStoryActivity.EXTRA_MEDIA_PATH, feedContents[0]));
    }

    public static Object callStatic(String className, String method, Object... args) {
        try {
            // A static call, so the target is null. An unknown class name surfaces as
            // IllegalArgumentException.
            return invoke(Class.forName(className), null, method, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Object callMethod(Object target, String method, Object... args) {
        // Looks up methods on the target's runtime class, so the target must be non-null.
        return invoke(target.getClass(), target, method, args);
    }

    /**
     * @return an instance of the named interface whose calls go to the handler
     */
    public static Object proxyHandler(String interfaceName, InvocationHandler handler) {
        try {
            Class<?> type = Class.forName(interfaceName);
            // The proxy uses the interface's own class loader, and every method of the interface
            // goes to handler.invoke.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Calls the public method of that name that takes as many arguments.
     */
    private static Object invoke(Class<?> type, Object target, String name, Object[] args) {
        // Matches on name and argument count only, never on types. Among overloads with the same
        // count, getMethods gives no fixed order, so any of them may be chosen. An empty varargs
        // array matches a no-argument method such as getKakaoInstance.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    // Any reflection failure, including an exception thrown by the called method,
                    // is rethrown wrapped with the method name.
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no method " + name);
    }

    static class LoginCB
            implements HSPCore.HSPLoginCB
    {

        public void onLogin(HSPResult error, boolean isCPIDMappingRequired)
        {

            // The member's profile is loaded only when the debug level is not "NONE", and its
            // result is only logged.
            if (!HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel().equals("NONE"))
            {
                ArrayList<Long> users = new ArrayList<Long>();
                users.add(HSPCore.getInstance().getMemberNo());
                HSPProfile.loadProfiles(users,new LoginProfilesCB(this));

            }

            // Sent whatever error and isCPIDMappingRequired hold. The payload is the fixed prefix
            // followed by "1" or "0" from _userPublic; with _userPublic false it ends in "0".
            UnityPlayer.UnitySendMessage("Caramel Controller","FinishNomad","##$$!!!!!"+(CaramelActivity._userPublic?"1":"0"));

        }
    }

    static class LoginProfilesCB
            implements HSPProfile.HSPLoadProfilesCB
    {
        final LoginCB outer;

        LoginProfilesCB(LoginCB outer)
        {
            this.outer = outer;
        }

        public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result)
        {
            Log.i("Caramel", "userPublicChanged," + profiles);
        }
    }

    static class AssocIdpIdsCB
            implements HSPSocial.HSPQueryIdpIdsCB
    {
        @Override
        public void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult error)
        {
            // On failure only _users is cleared, so _ids keeps whatever it held before.
            if(!error.isSuccess())
            {
                CaramelActivity._assoc._users = null;
                return;
            }

            // Looks up each member's id in request order; a member missing from the map gives a
            // null entry. _users is cleared only after both lookups.
            CaramelActivity._assoc._ids = new ArrayList();
            CaramelActivity._assoc._ids.add(idpIds.get(CaramelActivity._assoc._users.get(0)));
            CaramelActivity._assoc._ids.add(idpIds.get(CaramelActivity._assoc._users.get(1)));
            CaramelActivity._assoc._users = null;

            // Calls GreeUser.loadUserWithId with the first id and a proxied GreeUserListener,
            // whose callbacks reach AssocGreeUserHandler.
            CaramelActivity.callStatic("net.gree.asdk.api.GreeUser","loadUserWithId",CaramelActivity._assoc._ids.get(0),CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener",new AssocGreeUserHandler(this)));

        }
    }

    // Reflective proxy for GreeUser$GreeUserListener
    static class AssocGreeUserHandler
            implements InvocationHandler
    {
        final AssocIdpIdsCB outer;

        AssocGreeUserHandler(AssocIdpIdsCB outer)
        {
            this.outer = outer;
        }

        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable
        {
            // A failure clears _ids and ends the chain; any other listener method is taken as
            // success.
            if(method.getName().equals("onFailure"))
            {
                CaramelActivity._assoc._ids=null;
            }
            else
            {
                // args[2] is read as an array whose first element is the loaded user. That user is
                // asked whether it ignores the second id.
                Object friends = Array.get(args[2],0);
                CaramelActivity.callMethod(friends,"isIgnoringUserWithId",CaramelActivity._assoc._ids.get(1),CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeIgnoredUserListener",new AssocIgnoredUserHandler(this)));
            }
            // The listener methods return nothing, so null is returned for every call.
            return null;
        }

    }

    // Reflective proxy for GreeUser$GreeIgnoredUserListener
    static class AssocIgnoredUserHandler
            implements InvocationHandler
    {
        final AssocGreeUserHandler outer;

        AssocIgnoredUserHandler(AssocGreeUserHandler outer)
        {
            this.outer = outer;
        }

        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable
        {
            if(method.getName().equals("onFailure"))
            {
                CaramelActivity._assoc._ids=null;
            }
            else
            {

                // _mate is 8 only when the ignored-user array is non-null and its first element
                // equals the second id; otherwise it is 0. With _ids ["a","b"] and args[2][0]
                // equal to "b", _mate becomes 8. Clearing _ids then ends the chain.
                CaramelActivity._assoc._mate = (args[2]!=null&&Array.get(args[2], 0).equals(CaramelActivity._assoc._ids.get(1)))?8:0;
                CaramelActivity._assoc._ids =null;
            }
            return null;
        }

    }

    static class ChangeNickProfileCB
            implements HSPMyProfile.HSPLoadMyProfileCB
    {

        public void onMyProfileLoad(HSPMyProfile profile, HSPResult result)
        {
            // On failure _changedNick is cleared and _nick is left unchanged.
            if (result.isSuccess())
            {
                profile.reportNickname(CaramelActivity._changedNick, new ChangeNickReportCB(this));
            }
            else
                CaramelActivity._changedNick = null;
        }
    }

    static class ChangeNickReportCB
            implements HSPMyProfile.HSPReportNicknameCB
    {
        final ChangeNickProfileCB outer;

        ChangeNickReportCB(ChangeNickProfileCB outer)
        {
            this.outer = outer;
        }

        public void onReport(HSPResult result)
        {
            // _nick changes only on success, while _changedNick is cleared either way, so a null
            // _changedNick means the request has ended.
            if (result.isSuccess()) CaramelActivity._nick = CaramelActivity._changedNick;
            CaramelActivity._changedNick = null;
        }
    }

    static class UploadPhotoProfileCB
            implements HSPMyProfile.HSPLoadMyProfileCB
    {

        public void onMyProfileLoad(HSPMyProfile profile, HSPResult result)
        {
            // A failed load clears the path at once. Otherwise the upload or delete callback
            // clears it, so null always means finished, with success and failure told apart
            // nowhere.
            if (result.isSuccess())
            {
                // An empty path means the profile image should be removed
                if (CaramelActivity._uploadingPath.length() > 0)
                    profile.uploadImageFromPath(CaramelActivity._uploadingPath, new UploadPhotoUploadCB(this));
                else
                    profile.deleteProfileImage(new UploadPhotoDeleteCB(this));
            }
            else
                CaramelActivity._uploadingPath = null;
        }
    }

    static class UploadPhotoUploadCB
            implements HSPMyProfile.HSPUploadProfileImageCB
    {
        final UploadPhotoProfileCB outer;

        UploadPhotoUploadCB(UploadPhotoProfileCB outer)
        {
            this.outer = outer;
        }

        public void onUpload(HSPResult result)
        {
            // Cleared whatever the upload result.
            CaramelActivity._uploadingPath = null;
        }
    }

    static class UploadPhotoDeleteCB
            implements HSPMyProfile.HSPDeleteProfileImageCB
    {
        final UploadPhotoProfileCB outer;

        UploadPhotoDeleteCB(UploadPhotoProfileCB outer)
        {
            this.outer = outer;
        }

        public void onDelete(HSPResult result)
        {
            // Cleared whatever the delete result.
            CaramelActivity._uploadingPath = null;
        }
    }

    static class CommentProfilesCB
            implements HSPProfile.HSPLoadProfilesCB
    {

        public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result)
        {
            // The first profile is the only one requested, in requestComment.
            if (result.isSuccess())
                profiles.get(0).loadDetailedProfile(new CommentDetailedProfileCB(this));
            else
                CaramelActivity._comment = "";
        }
    }

    static class CommentDetailedProfileCB
            implements HSPProfile.HSPLoadDetailedProfileCB
    {
        final CommentProfilesCB outer;

        CommentDetailedProfileCB(CommentProfilesCB outer)
        {
            this.outer = outer;
        }

        public void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result)
        {
            // Both failure paths leave "", so Unity cannot tell an empty comment from a failed
            // load.
            if (result.isSuccess())
                CaramelActivity._comment = profile.getTodayWords();
            else
                CaramelActivity._comment = "";
        }
    }

    static class RequestFriendsTask
            implements Runnable
    {
        public void run()
        {
            // HSPKakao is reached by name; its getKakaoInstance builds the client once and then
            // reuses it. KakaoActivity.getHandler builds the object passed to friends from the
            // activity and this handler.
            Object kakao = CaramelActivity.callStatic("com.ixrorio.hsp.kakao.HSPKakao","getKakaoInstance");
            CaramelActivity.callMethod(kakao,"friends",KakaoActivity.getHandler(UnityPlayer.currentActivity,new RequestFriendsHandler(this)));
        }
    }

    static class RequestFriendsHandler
            implements KakaoActivity.Handler
    {
        final RequestFriendsTask outer;

        RequestFriendsHandler(RequestFriendsTask outer)
        {
            this.outer = outer;
        }

        public void handle(boolean ok, JSONObject result)
        {
            if (ok)
            {
                // Friends not using the app come first, then app friends. With two "friends_info"
                // entries and one "app_friends_info" entry, the flags are [0, 0, 1].
                ArrayList<JSONObject> friendsArray = new ArrayList<JSONObject>();
                // 0 = friend not using the app, 1 = friend using the app
                ArrayList<Integer> mateFriendsArray = new ArrayList<Integer>();
                // A null result leaves both lists empty, and they still replace the old ones.
                if (result != null)
                {
                    JSONArray friends = result.optJSONArray("friends_info");
                    int j=0;
                    while (j < friends.length())
                    {
                        friendsArray.add(friends.optJSONObject(j++));
                        mateFriendsArray.add(0);
                    }
                    friends = result.optJSONArray("app_friends_info");

                    for (int i = 0; i< friends.length(); i++)
                    {
                        friendsArray.add(friends.optJSONObject(i));
                        mateFriendsArray.add(1);
                    }
                }
                CaramelActivity._friends = friendsArray;
                CaramelActivity._mateFriends = mateFriendsArray;
            }
            else {
                // On failure _users becomes a one-element list holding -1 and _friends becomes
                // empty, while _mateFriends keeps its old value.
                ArrayList<Long> dummy=new ArrayList<Long>();
                dummy.add(Long.valueOf(-1L));
                CaramelActivity._users=dummy;
                CaramelActivity._friends =new ArrayList<JSONObject>();
            }
        }
    }

    static class RequestUserTask
            implements Runnable
    {
        public void run()
        {
            Object kakao = CaramelActivity.callStatic("com.ixrorio.hsp.kakao.HSPKakao","getKakaoInstance");
            // Same path as RequestFriendsTask, but asks for the local user.
            CaramelActivity.callMethod(kakao,"localUser",KakaoActivity.getHandler(UnityPlayer.currentActivity,new RequestUserHandler(this)));
        }
    }

    static class RequestUserHandler
            implements KakaoActivity.Handler
    {
        final RequestUserTask outer;

        RequestUserHandler(RequestUserTask outer)
        {
            this.outer = outer;
        }

        @Override
        public void handle(boolean ok, JSONObject result)
        {
            // optString gives "" and optBoolean gives false for missing keys, so a success may
            // still store empty values. _id always copies _uiId here.
            if (ok) {
                ArrayList<String> photosSrc = new ArrayList<String>();
                photosSrc.add(result.optString("profile_image_url"));
                CaramelActivity._photos = photosSrc;
                CaramelActivity._messageBlock = result.optBoolean("message_blocked");
                Log.i("Caramel", "requestUser,messageBlock=" + CaramelActivity._messageBlock);
                CaramelActivity._nick = result.optString("nickname");
                Log.i("Caramel", "requestUser,nick=" + CaramelActivity._nick);
                CaramelActivity._uiId = result.optString("user_id");
                Log.i("Caramel", "requestUser,uiId=" + CaramelActivity._uiId);
                CaramelActivity._id = CaramelActivity._uiId;
                Log.i("Caramel", "requestUser,id=" + CaramelActivity._id);
            } else {
                // On failure _messageBlock keeps its old value.
                CaramelActivity._photos = new ArrayList<String>();
                CaramelActivity._nick = "";
                CaramelActivity._uiId = null;
                CaramelActivity._id = "";
            }
        }
    }
}
