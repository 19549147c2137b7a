package com.nhncorp.caramel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cynebex.hsp.auth.login.CyneBexLoginService;
import com.facebook.Session;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.kakao.api.story.BasePostStoryActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The game's activity. Unity calls its public static methods and reads and sets its public static
 * fields. It declares no anonymous class: its callback classes are the CaramelActivity$NN files.
 */
public class CaramelActivity extends UnityPlayerActivity {

    public static class Assoc {
        public ArrayList<Long> _users;
        public ArrayList<String> _ids;
        public int _mate;
    }

    public static Assoc _assoc = new Assoc();
    public static ArrayList<Long> _users;
    public static ArrayList<JSONObject> _friends;
    public static ArrayList<Integer> _mateFriends;
    public static ArrayList<String> _photos;
    public static boolean _messageBlock;
    public static String _nick;
    public static String _changedNick;
    public static String _uiId;
    public static String _id;
    public static String _uploadingPath;
    public static String _comment;
    public static boolean _userPublic;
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
            view.onRotate(newConfig.orientation);
        }
    }

    public static void login() {
        HSPCore.getInstance().login(new CaramelActivity$34());
    }

    public static void requestAssoc(long memberNo1, long memberNo2) {
        _assoc._users = new ArrayList<Long>();
        _assoc._users.add(memberNo1);
        _assoc._users.add(memberNo2);
        HSPSocial.queryIdpIds(_assoc._users, new CaramelActivity$32());
    }

    public static void changeNick(String nick) {
        _changedNick = nick;
        HSPMyProfile.loadMyProfile(new CaramelActivity$38());
    }

    /**
     * An empty path deletes the profile image.
     */
    public static void uploadPhoto(String path) {
        _uploadingPath = path;
        HSPMyProfile.loadMyProfile(new CaramelActivity$39());
    }

    public static void requestComment(long memberNo) {
        ArrayList<Long> users = new ArrayList<Long>();
        users.add(memberNo);
        HSPProfile.loadProfiles(users, new CaramelActivity$40());
    }

    public static void requestFriends() {
        UnityPlayer.currentActivity.runOnUiThread(new CaramelActivity$42());
    }

    public static void requestUser() {
        UnityPlayer.currentActivity.runOnUiThread(new CaramelActivity$44());
    }

    /**
     * feedContents[0] is the image to post, feedContents[1] the text.
     */
    public static void postStory(String[] feedContents) {
        _feedContents = feedContents;
        UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, KakaoActivity.class)
                .putExtra(BasePostStoryActivity.EXTRA_MEDIA_PATH, feedContents[0]));
    }

    public static Object callStatic(String className, String method, Object... args) {
        try {
            return invoke(Class.forName(className), null, method, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Object callMethod(Object target, String method, Object... args) {
        return invoke(target.getClass(), target, method, args);
    }

    /**
     * @return an instance of the named interface whose calls go to the handler
     */
    public static Object proxyHandler(String interfaceName, InvocationHandler handler) {
        try {
            Class<?> type = Class.forName(interfaceName);
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Calls the public method of that name that takes as many arguments.
     */
    private static Object invoke(Class<?> type, Object target, String name, Object[] args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no method " + name);
    }
}
