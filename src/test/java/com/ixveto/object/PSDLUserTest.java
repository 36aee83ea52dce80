/*
 * Checks how the logged-in user is stored on the device. A user saved through the application
 * context must read back in full through a new activity, so storage is shared between contexts.
 * With nothing saved, get still returns a user object, but its token is null.
 */
package com.ixveto.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user kept on the device: what login saves, every later screen and request reads. */
@RunWith(RobolectricTestRunner.class)
public class PSDLUserTest {

    @Test
    public void savedUserIsReadBackFromANewContext() {
        PSDLUser user = new PSDLUser();
        user.setId("42");
        user.setUsername("alice");
        user.setAuth_token("tok_abc");
        // Saved through the application, then read through a different context on the next lines.
        PSDLUser.save(RuntimeEnvironment.getApplication(), user);

        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        PSDLUser read = PSDLUser.get(screen);
        assertEquals("tok_abc", read.getAuth_token());
        assertEquals("42", read.getId());
        assertEquals("alice", read.getUsername());
    }

    @Test
    public void withNobodyLoggedInGetGivesAUserWithoutToken() {
        // Nothing is saved in this test, so this reads the state with nobody logged in.
        PSDLUser read = PSDLUser.get(RuntimeEnvironment.getApplication());
        assertNotNull(read);
        assertNull(read.getAuth_token());
    }
}
