/*
 * Checks the Kakao features of CaramelActivity against the platform server's Kakao API: the
 * friends list, the user's own profile and posting a story. Each test starts a request and waits
 * on the static field the app fills when the answer arrives. It then stops the server and repeats
 * the request to see the values used on failure. story() passes an image path and text to
 * postStory and builds the KakaoActivity the app starts, so the test can tap its post button.
 */
package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class KakaoTest extends Host {

    @Test
    public void friendsListNonAppFriendsFirst() throws Exception {
        launch();
        // Cleared first, so the wait below sees this request's answer rather than a value left
        // from before.
        CaramelActivity._friends = null;
        CaramelActivity.requestFriends();
        waitFor(() -> CaramelActivity._friends != null);
        List<String> ids = new ArrayList<String>();
        for (JSONObject friend : CaramelActivity._friends) {
            ids.add(friend.getString("user_id"));
        }
        assertEquals(Arrays.asList("k-2", "k-4", "k-3"), ids);
        // _mateFriends has one entry for each friend, in the same order as _friends.
        assertEquals(Arrays.asList(0, 0, 1), CaramelActivity._mateFriends);

        server.stop();
        CaramelActivity.requestFriends();
        // Without a server the friends list ends empty and _users holds only -1.
        waitFor(() -> CaramelActivity._friends.isEmpty());
        assertEquals(Arrays.asList(-1L), CaramelActivity._users);
    }

    @Test
    public void userFillsTheProfileOrEmptyValues() throws Exception {
        launch();
        // Cleared first, so the wait ends on this request's answer.
        CaramelActivity._uiId = null;
        CaramelActivity.requestUser();
        waitFor(() -> CaramelActivity._uiId != null);
        assertEquals("k-1", CaramelActivity._id);
        assertEquals("Hong", CaramelActivity._nick);
        assertEquals(Arrays.asList("http://img/k-1.png"), CaramelActivity._photos);

        server.stop();
        CaramelActivity.requestUser();
        // A failed request sets the id and the nick to empty strings.
        waitFor(() -> "".equals(CaramelActivity._id));
        assertEquals("", CaramelActivity._nick);
    }

    private ActivityController<KakaoActivity> story(String text) {
        CaramelActivity.postStory(new String[] { "src/main/res/drawable/hsp_toast_welcome_bg_port.png", text });
        return Robolectric.buildActivity(KakaoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void storyIsPostedWithImageAndReportedToUnity() throws Exception {
        launch();
        ActivityController<KakaoActivity> posting = story("My story");
        KakaoActivity screen = posting.get();
        assertEquals("My story", find(screen.getWindow().getDecorView(), EditText.class).getText().toString());
        screen.getWindow().getDecorView().findViewWithTag("kakao.story.post").performClick();
        waitFor(() -> unity().contains("Caramel Controller.FinishNomad()"));
        assertTrue(screen.isFinishing());
        // Pausing after a successful post sends no SocialRequestCancelled.
        posting.pause();
        assertFalse(unity().contains("Caramel Controller.FinishNomad(SocialRequestCancelled)"));
        JSONObject posted = server.state.getJSONObject("kakao").getJSONArray("stories").getJSONObject(0);
        assertEquals("My story", posted.getString("content"));
        // The stored media path has the image's width and height appended as query parameters.
        assertTrue(posted.getString("mediaPath").endsWith(".png?width=9&height=16"));
        assertEquals(2, posted.getJSONArray("executeUrls").length());

        // Blank text ends with FinishNomad(-500). Leaving the screen without posting reports
        // SocialRequestCancelled.
        story(" ").get().getWindow().getDecorView().findViewWithTag("kakao.story.post").performClick();
        waitFor(() -> unity().contains("Caramel Controller.FinishNomad(-500)"));
        story("left").pause();
        assertTrue(unity().contains("Caramel Controller.FinishNomad(SocialRequestCancelled)"));
    }
}
