package com.nhncorp.caramel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CaramelActivity$42$1
        implements KakaoActivity.Handler
{
    final CaramelActivity$42 outer;

    CaramelActivity$42$1(CaramelActivity$42 outer)
    {
        this.outer = outer;
    }

    /**
     * On success, builds parallel lists in which each _friends entry has its flag at the same
     * index in _mateFriends.
     */
    public void handle(boolean ok, JSONObject result)
    {
        if (ok)
        {
            ArrayList<JSONObject> friendsArray = new ArrayList<JSONObject>();
            // 0 = friend not using the app, 1 = friend using the app
            ArrayList<Integer> mateFriendsArray = new ArrayList<Integer>();
            // A null result leaves both lists empty.
            if (result != null)
            {
                // Non-app friends come first, then app friends; for example, 3 and 2 friends give
                // flags 0,0,0,1,1.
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
            // On error _users becomes the single value -1 and _friends an empty list; _mateFriends
            // keeps its value.
            ArrayList<Long> dummy=new ArrayList<Long>();
            dummy.add(Long.valueOf(-1L));
            CaramelActivity._users=dummy;
            CaramelActivity._friends =new ArrayList<JSONObject>();
        }
    }
}
