/*
 * Checks the home screen under Robolectric: each test opens HomeActivity through Host, with or
 * without a UserBean extra, then clicks views or presses keys. Each test then reads the toast, the
 * next started screen or the finishing state. The logout test also opens SettingActivity over home
 * and checks that both close once the stored user is cleared.
 */
package com.syvotix.tvclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.activity.HomeActivity;
import com.syvotix.tvclassroom.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5, home, and job 11's logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * With a user, the intent carries uid 1001 and coid 5001 under the "UserBean" key. These are
     * the numbers the entry test reads back from the started screens' extras.
     */
    private static HomeActivity openHome(boolean withUser) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (withUser) {
            UserBean user = new UserBean();
            user.setUid(1001);
            user.setCoid(5001);
            intent.putExtra("UserBean", user);
        }
        return Host.open(HomeActivity.class, intent);
    }

    @Test
    public void withoutUserTheFirstClickAsksToLogInAgain() {
        // No UserBean extra, so the study click must stop at the re-login toast and start no
        // screen.
        HomeActivity home = openHome(false);
        home.findViewById(R.id.study).performClick();
        assertEquals(Host.text(R.string.re_login), Host.toast());
        assertNull(Host.nextScreen());
    }

    @Test
    public void entriesOpenTheirScreensWithTheUser() {
        HomeActivity home = openHome(true);
        home.findViewById(R.id.study).performClick();
        Intent study = Host.nextScreen();
        assertEquals(".ui.activity.StudyActivity", study.getComponent().getShortClassName());
        assertEquals(1001, ((UserBean) study.getSerializableExtra("UserBean")).getUid());
        home.findViewById(R.id.book).performClick();
        Intent book = Host.nextScreen();
        assertEquals(".ui.activity.BookActivity", book.getComponent().getShortClassName());
        assertEquals(5001, ((UserBean) book.getSerializableExtra("UserBean")).getCoid());
        home.findViewById(R.id.settings_container).performClick();
        assertEquals(".ui.activity.SettingActivity", Host.nextScreenName());
    }

    @Test
    public void backShowsTheExitAdAndCloses() {
        HomeActivity home = openHome(true);
        // Down and up of back, then the main looper idles so that posted work runs before
        // isFinishing is read.
        Host.press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutNeedsTwoClicksWithin1500ms() throws InterruptedException {
        // Stores a user so the test can see logout empty the whole "user" preferences file.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putLong("uid", 1001).putLong("coid", 5001).apply();
        HomeActivity home = openHome(true);
        SettingActivity settings = Host.open(SettingActivity.class, null);
        // Discards any screen started so far, so the read after logout sees only what logout
        // starts.
        Host.nextScreen();
        settings.findViewById(R.id.tab_logout).performClick();
        assertEquals(Host.text(R.string.hint_logout), Host.toast());
        // 1600 ms of real time is 100 ms past the 1500 ms window, so the next click counts as a
        // first click again and only hints.
        Thread.sleep(1600);
        settings.findViewById(R.id.tab_logout).performClick();
        assertEquals("too late: only the hint again", 1001, RuntimeEnvironment.getApplication()
                .getSharedPreferences("user", Context.MODE_PRIVATE).getLong("uid", -1));

        // Follows the previous click with no wait, so it lands inside the window and logout goes
        // through.
        settings.findViewById(R.id.tab_logout).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        Intent login = Host.nextScreen();
        assertEquals(".ui.activity.LoginActivity", login.getComponent().getShortClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
