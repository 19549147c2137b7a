/*
 * Checks the social calls of CaramelActivity that go to the platform server: the association
 * between two members, nickname and photo changes for the logged-in member, and a member's
 * comment. Results land in static fields of CaramelActivity, and each test waits for the field the
 * app clears or fills when the answer arrives. member() reads member 2001, the member that guest
 * login gives, from the server's state to confirm changes.
 */
package com.nhncorp.caramel;

import static com.nhncorp.caramel.WelcomeTest.LOGGED_IN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SocialTest extends Host {

    private JSONObject member() throws Exception {
        return server.state.getJSONObject("members").getJSONObject("2001");
    }

    private void assoc(long first, long second) throws Exception {
        // _mate is preset to -1, so a request that never sets it leaves -1. The wait ends once
        // both request lists are cleared.
        CaramelActivity._assoc._mate = -1;
        CaramelActivity.requestAssoc(first, second);
        waitFor(() -> CaramelActivity._assoc._ids == null && CaramelActivity._assoc._users == null);
    }

    @Test
    public void assocTellsWhetherTheFirstGreeUserIgnoresTheSecond() throws Exception {
        launch();
        assoc(1001, 1002);
        assertEquals(8, CaramelActivity._assoc._mate);
        assertNull(CaramelActivity._assoc._users);
        assoc(1002, 1001);
        assertEquals(0, CaramelActivity._assoc._mate);
        assoc(2001, 1001);
        // For 2001 and 1001, _mate ends at -1, the same as the preset value.
        assertEquals(-1, CaramelActivity._assoc._mate);

        ArrayList<String> ids = new ArrayList<String>();
        CaramelActivity._assoc._ids = ids;
        server.stop();
        CaramelActivity.requestAssoc(1001, 1002);
        waitFor(() -> CaramelActivity._assoc._users == null);
        // A failed request leaves the very same _ids list object in place.
        assertSame(ids, CaramelActivity._assoc._ids);
    }

    @Test
    public void profileCallsChangeTheLoggedInMember() throws Exception {
        welcome();
        guestLogin(true);
        waitFor(() -> unity().contains(LOGGED_IN));
        // After login the profile is logged under the tag Caramel, and its first entry names
        // member 2001.
        waitFor(() -> !ShadowLog.getLogsForTag("Caramel").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Caramel").get(0).msg.contains("HSPProfile[2001, Guest2001]"));

        CaramelActivity.changeNick("Neo");
        waitFor(() -> CaramelActivity._changedNick == null);
        assertEquals("Neo", CaramelActivity._nick);
        assertEquals("Neo", member().getString("nickname"));
        // A blank nickname leaves _nick unchanged.
        CaramelActivity.changeNick(" ");
        waitFor(() -> CaramelActivity._changedNick == null);
        assertEquals("Neo", CaramelActivity._nick);

        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
        CaramelActivity.uploadPhoto(photo.getPath());
        waitFor(() -> CaramelActivity._uploadingPath == null);
        // Bytes 1, 2, 3 encode in Base64 to "AQID", the value the server stores.
        assertEquals(Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }), member().getString("image"));
        // An empty path removes the image from the member.
        CaramelActivity.uploadPhoto("");
        waitFor(() -> CaramelActivity._uploadingPath == null);
        assertFalse(member().has("image"));
    }

    @Test
    public void commentIsTodaysWordsOrEmpty() throws Exception {
        launch();
        CaramelActivity.requestComment(1001);
        waitFor(() -> CaramelActivity._comment != null);
        assertEquals("Hello from Seoul", CaramelActivity._comment);
        CaramelActivity.requestComment(999);
        waitFor(() -> "".equals(CaramelActivity._comment));
    }

    @Test
    public void loginLoadsNoProfileWithDebugLevelNone() throws Exception {
        meta("HSPDebugLevel", "NONE");
        welcome();
        guestLogin(true);
        waitFor(() -> unity().contains(LOGGED_IN));
        // The test proves that something is absent and has no event to wait for, so it sleeps
        // before the check.
        Thread.sleep(200);
        idle();
        assertTrue(ShadowLog.getLogsForTag("Caramel").isEmpty());
    }
}
