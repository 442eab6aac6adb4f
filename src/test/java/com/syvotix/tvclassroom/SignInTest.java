/*
 * Robolectric tests drive LoginActivity through its QR-code, SMS-code and registration tabs, then
 * check the screen, the "user" shared preferences and the backend's call counters. Host opens
 * screens, moves focus, reads toasts and advances the simulated clock. Backend is queried for call
 * counts by name, the last QR scene and the SMS code sent to a phone, and can be told to drop
 * calls. Answers arrive asynchronously, so tests wait with Backend.await instead of fixed delays.
 * Where both a worker thread and the main looper must make progress, they pair a real Thread.sleep
 * with Host.pass.
 */
package com.syvotix.tvclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvotix.tvclassroom.common.AesEncryptor;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2-4: login by QR code, by SMS code, and registration. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The QR and SMS tests expect this account to come back as uid 1001, and the registration test
     * expects the backend to refuse it as already registered.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test talks to the test backend.
        Backend.start();
    }

    /**
     * The same "user" preferences file the app writes after a login; tests read uid, coid, isVip,
     * userAccount and ip from it.
     */
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * The image arrives asynchronously, so the wait needs both a drawable and VISIBLE before the
     * view is returned for clicks.
     */
    private static ImageView showQrCode(LoginActivity login) throws Exception {
        ImageView qr = login.findViewById(R.id.qr_code);
        Backend.await(() -> qr.getDrawable() != null && qr.getVisibility() == View.VISIBLE);
        assertNotNull("the QR image from the server is shown", qr.getDrawable());
        return qr;
    }

    @Test
    public void qrLoginPollsUntilThePhoneConfirmsThenSavesTheUserAndOpensHome() throws Exception {
        LoginActivity login = Host.open(LoginActivity.class, null);
        showQrCode(login);
        int before = Backend.calls("ShowLoginSuccessUserInfo");
        // Two more ShowLoginSuccessUserInfo calls with nobody scanning show that polling runs on
        // its own, and the null next screen shows an unconfirmed poll does not log in.
        Backend.await(() -> Backend.calls("ShowLoginSuccessUserInfo") >= before + 2);
        assertNull("no login before the scan", Host.nextScreen());

        // Confirms the current scene for PHONE on the backend side, so the next poll should see
        // the login, finish the activity and start HomeActivity.
        Backend.scan(Backend.lastScene(), PHONE);
        Backend.await(login::isFinishing);
        assertEquals(".ui.activity.HomeActivity", Host.nextScreenName());
        SharedPreferences user = user();
        assertEquals(1001, user.getLong("uid", -1));
        assertEquals(5001, user.getLong("coid", -1));
        assertTrue(user.getBoolean("isVip", false));
        assertEquals(PHONE, user.getString("userAccount", null));
        assertEquals("127.0.0.1", user.getString("ip", null));

        int after = Backend.calls("ShowLoginSuccessUserInfo");
        // The sleep lets an in-flight poll land, and 3000 ms of clock would give about three more
        // polls if the loop were still running, so an unchanged count shows polling stopped.
        Thread.sleep(1500);
        Host.pass(3000);
        assertEquals("polling stops after the login", after, Backend.calls("ShowLoginSuccessUserInfo"));
    }

    @Test
    public void failedQrRequestIsRetried() throws Exception {
        // Every call fails while this is on, so the first QR request fails; at least two
        // WechatFightGroupCode calls and no drawable show a retry. The finally turns dropping off
        // even if the wait fails, and only then does the code appear.
        Backend.dropCalls(true);
        LoginActivity login;
        try {
            login = Host.open(LoginActivity.class, null);
            Backend.await(() -> Backend.calls("WechatFightGroupCode") >= 2);
            assertNull(((ImageView) login.findViewById(R.id.qr_code)).getDrawable());
        } finally {
            Backend.dropCalls(false);
        }
        showQrCode(login);
    }

    @Test
    public void clickingTheCodeRefreshesItAtMostOnceIn10Seconds() throws Exception {
        LoginActivity login = Host.open(LoginActivity.class, null);
        ImageView qr = showQrCode(login);
        String first = Backend.lastScene();

        // The first click gets a new scene and the refreshed toast. A second click within 10 s
        // only toasts the hint. The 500 ms sleep plus 100 ms of clock give any stray request time
        // to land before the scene is compared.
        qr.performClick();
        Backend.await(() -> !first.equals(Backend.lastScene()) && qr.getVisibility() == View.VISIBLE);
        String second = Backend.lastScene();
        assertNotEquals(first, second);
        assertEquals(Host.text(R.string.qrcode_is_refreshed), Host.toast());

        qr.performClick();
        assertEquals(Host.text(R.string.qrcode_refresh_click_hint), Host.toast());
        Thread.sleep(500);
        Host.pass(100);
        assertEquals("no new code within 10 s", second, Backend.lastScene());

        // Once 10 s of clock have passed, a click may refresh again.
        Host.pass(10_000);
        qr.performClick();
        Backend.await(() -> !second.equals(Backend.lastScene()));
        assertNotEquals(second, Backend.lastScene());
    }

    /** The polls for the current QR code in 6 s: one loop polls once a second. */
    private static int pollsIn6Seconds() throws Exception {
        // Polls carry the scene Base64-encoded from its UTF-8 bytes, so counting calls that
        // contain this id counts polls for the current code only. Each of the six steps gives
        // worker threads 150 ms of real time and then moves the clock by one second.
        String id = java.util.Base64.getEncoder().encodeToString(Backend.lastScene().getBytes("UTF-8"));
        int before = Backend.callsWith(id);
        for (int i = 0; i < 6; i++) {
            Thread.sleep(150);
            Host.pass(1000);
        }
        return Backend.callsWith(id) - before;
    }

    @Test
    public void aRefreshKeepsOnePollLoopAndPollingEndsWithTheScreen() throws Exception {
        ActivityController<LoginActivity> screen = Host.start(LoginActivity.class, null);
        ImageView qr = showQrCode(screen.get());
        Host.pass(1500);
        String first = Backend.lastScene();
        qr.performClick();
        Backend.await(() -> !first.equals(Backend.lastScene()) && qr.getVisibility() == View.VISIBLE);
        int polls = pollsIn6Seconds();
        // Six simulated seconds give about six polls, plus one spare for a poll in flight; a
        // second loop left over from before the refresh would give about twelve.
        assertTrue("one poll a second: " + polls, polls <= 7);

        // a poll is under way when the screen goes
        Thread.sleep(300);
        Host.pass(100);
        int before = Backend.calls("ShowLoginSuccessUserInfo");
        Host.pass(1000);
        // Spins at most 400 × 5 ms = 2 s until a poll call arrives.
        for (int i = 0; i < 400 && Backend.calls("ShowLoginSuccessUserInfo") == before; i++) Thread.sleep(5);
        Thread.sleep(300);
        screen.pause().stop().destroy();
        // Counting over six more simulated seconds after destroy must find none.
        assertEquals("no poll after the screen is gone", 0, pollsIn6Seconds());
    }

    @Test
    public void smsLogin() throws Exception {
        LoginActivity login = Host.open(LoginActivity.class, null);
        Host.focus(login.findViewById(R.id.tab_message));
        EditText phone = login.findViewById(R.id.msg_edit_phone);
        EditText code = login.findViewById(R.id.msg_edit_code);
        Button getCode = login.findViewById(R.id.msg_btn_get_code);
        Button loginButton = login.findViewById(R.id.msg_btn_login);

        // An empty phone, then an empty code, each make the click toast the matching hint.
        loginButton.performClick();
        assertEquals(Host.text(R.string.hint_phone_not_null), Host.toast());
        phone.setText(PHONE);
        loginButton.performClick();
        assertEquals(Host.text(R.string.hint_code_not_null), Host.toast());

        Host.focus(getCode);
        getCode.performClick();
        // The button is disabled during the countdown; one second in, it reads 59 in the
        // unit_second format.
        Backend.await(() -> !getCode.isEnabled());
        assertTrue("the SMS page stays, ready for the code", code.isShown() && code.isFocused());
        Host.pass(1000);
        assertEquals(String.format(Host.text(R.string.unit_second), 59), getCode.getText().toString());
        Host.focus(login.findViewById(R.id.tab_qrcode));
        Host.focus(login.findViewById(R.id.tab_message));
        // The focus changes show the QR tab in between; after 60 000 ms of clock the button must
        // be enabled again.
        Host.pass(60_000);
        assertTrue("the countdown went on while the QR tab was shown", getCode.isEnabled());

        String sent = Backend.smsCode(PHONE);
        // Taking 111111 or 222222, whichever differs from the sent code, guarantees a wrong code.
        code.setText(sent.equals("111111") ? "222222" : "111111");
        loginButton.performClick();
        Backend.await(() -> "验证码错误".equals(Host.toast()));
        assertEquals("验证码错误", Host.toast());

        code.setText(sent);
        loginButton.performClick();
        Backend.await(login::isFinishing);
        assertEquals(".ui.activity.HomeActivity", Host.nextScreenName());
        assertEquals(1001, user().getLong("uid", -1));
    }

    @Test
    public void registerThenLogsInWithTheEncryptedAccount() throws Exception {
        LoginActivity login = Host.open(LoginActivity.class, null);
        Host.focus(login.findViewById(R.id.tab_register));
        EditText phone = login.findViewById(R.id.reg_edit_phone);
        EditText code = login.findViewById(R.id.reg_edit_code);
        Button register = login.findViewById(R.id.reg_btn_register);

        phone.setText(PHONE);
        Host.focus(login.findViewById(R.id.reg_btn_get_code));
        login.findViewById(R.id.reg_btn_get_code).performClick();
        assertTrue("the register page stays", code.isShown() && code.isFocused());
        // The wait needs both the code recorded by the backend and the success toast.
        Backend.await(() -> Backend.smsCode(PHONE) != null && Host.text(R.string.verification_code_success).equals(Host.toast()));
        code.setText(Backend.smsCode(PHONE));
        register.performClick();
        Backend.await(() -> "手机号已注册".equals(Host.toast()));
        assertEquals("a used phone is refused", "手机号已注册", Host.toast());

        // Math.random()*9000 cast to int is 0..8999, so the suffix is 1000..9999; a draw of 0.5
        // gives "13900005500". Random numbers make it unlikely that a run reuses an earlier run's
        // account.
        String newPhone = "1390000" + (1000 + (int) (Math.random() * 9000));
        phone.setText(newPhone);
        login.findViewById(R.id.reg_btn_get_code).performClick();
        Backend.await(() -> Backend.smsCode(newPhone) != null);
        code.setText(Backend.smsCode(newPhone));
        register.performClick();
        Backend.await(login::isFinishing);
        assertEquals(".ui.activity.HomeActivity", Host.nextScreenName());
        assertEquals(newPhone, user().getString("userAccount", null));
        // The default passed is true, so false can only come from a stored false.
        assertFalse(user().getBoolean("isVip", true));

        String[] answer = new String[1];
        // A login with the encrypted new phone and "123456" must be refused, since the new account
        // has another password. The array lets the callback set a result that the await lambda can
        // read.
        AccountApi.getInstance().login(AesEncryptor.encrypt(newPhone), AesEncryptor.encrypt("123456"), new ApiCallbacks.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserBean user) {
                answer[0] = "logged in";
            }

            @Override
            public void onError(String errMsg) {
                answer[0] = "refused";
            }
        });
        Backend.await(() -> answer[0] != null);
        assertEquals("the new account has a secret of its own", "refused", answer[0]);
    }
}
