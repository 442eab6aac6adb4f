/*
 * Checks that SplashActivity swallows the back key and, after 2 s of simulated time, finishes and
 * starts LoginActivity or HomeActivity, depending on what the "user" preferences hold. No backend
 * is started here.
 */
package com.syvotix.tvclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.activity.HomeActivity;
import com.syvotix.tvclassroom.ui.activity.LoginActivity;
import com.syvotix.tvclassroom.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the splash routes to login or home after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startSplash() {
        // setup() takes the activity through create, start and resume. Idling the main looper for
        // 2 s runs the delayed routing, and the started intent is taken from the application.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void backIsSwallowed() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both the down and up events must be consumed, and the activity must stay open.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void withoutStoredUserOpensLogin() {
        Intent next = startSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withStoredUserOpensHomeWithIt() {
        // Seeds the preferences before the splash starts. HomeActivity must receive these same
        // values as a UserBean extra under the key "UserBean".
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putLong("uid", 7).putLong("coid", 70).putString("userAccount", "13800000000").apply();
        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserBean user = (UserBean) next.getSerializableExtra("UserBean");
        assertEquals(7, user.getUid());
        assertEquals(70, user.getCoid());
        assertEquals("13800000000", user.getUserAccount());
    }
}
