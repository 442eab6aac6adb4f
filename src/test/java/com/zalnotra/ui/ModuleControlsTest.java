/*
 * Robolectric tests that drive custom views, popups, a fragment and a page in a real Activity and
 * check what each one reports back. Each test builds its own Activity with activity(). It then
 * feeds the component synthetic touches, key events, clicks or measure specs. Where the component
 * posts work, the test idles the main looper. The asserts read the component's own state, the
 * listeners the test installs, or the popups and started activities that Robolectric's shadows
 * record.
 */
package com.zalnotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.base.BaseFragment;
import com.syvotix.tvclassroom.ui.page.MicTestPage;
import com.syvotix.tvclassroom.widget.OnItemStateListener;
import com.syvotix.tvclassroom.widget.TimeView;
import com.zalnotra.viewutils.PhotoMenuPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The built classes that no screen of this app reaches, each through its own code. */
@RunWith(RobolectricTestRunner.class)
public class ModuleControlsTest {

    /**
     * setup() runs the Activity through create, start and resume, so the returned instance is
     * resumed and can host views and popups. Every call builds a new Activity.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static MotionEvent touch(int action, float x) {
        // Both times are 0 and y is fixed at 45, which lies inside the 88-pixel-high selector used
        // below. Only the action and x vary between calls.
        return MotionEvent.obtain(0, 0, action, x, 45, 0);
    }

    @Test
    public void colorSelectorHandsOnTheColourUnderTheFingerAndPinsTheEnds() {
        ColorSelectorView selector = new ColorSelectorView(activity());
        // 448 x 88 gives a scale of 2: cells 16 wide, the first starting at x = 65
        selector.measure(View.MeasureSpec.makeMeasureSpec(448, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(88, View.MeasureSpec.EXACTLY));
        // Measure, layout and a draw into an off-screen bitmap run in the order a screen would run
        // them, so every size-dependent step has happened before the first touch arrives.
        selector.layout(0, 0, 448, 88);
        selector.draw(new Canvas(Bitmap.createBitmap(448, 88, Bitmap.Config.ARGB_8888)));
        List<String> picked = new ArrayList<>();
        selector.setColorSelectResultListen(picked::add);

        // x = 65 + 16 * 5 + 8 = 153, the middle of the sixth cell (index 5), which is expected to
        // give #FF0000.
        selector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 65 + 16 * 5 + 8));
        selector.onTouchEvent(touch(MotionEvent.ACTION_UP, 65 + 16 * 5 + 8));
        selector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The gesture starts inside at x = 100 and ends at -50, left of the first cell. The
        // expected result is the left end, #000000.
        selector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -50));
        selector.onTouchEvent(touch(MotionEvent.ACTION_UP, -50));
        selector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // x = 1000 is past the 448-pixel width, so the expected result is the right end, #142473.
        selector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000));
        selector.onTouchEvent(touch(MotionEvent.ACTION_UP, 1000));
        // Three gestures must give exactly three colours, so each down, move and up sequence is
        // expected to report once, with the colour where the finger ends.
        assertEquals("[#FF0000, #000000, #142473]", picked.toString());
    }

    @Test
    public void circleViewPaintsInTheGivenColourAndKeepsToItsSize() {
        CircleView circle = new CircleView(activity());
        circle.setColor("#FF515F");
        // paint is read directly, which only works because the test shares the view's package.
        assertEquals(Color.parseColor("#FF515F"), circle.paint.getColor());

        circle.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // Two AT_MOST limits of 100 give an 8 by 8 circle, so the view is expected to stay at its
        // own size rather than fill the limit.
        assertEquals(8, circle.getMeasuredHeight());
        assertEquals(8, circle.getMeasuredWidth());
        circle.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        // With an EXACTLY height of 20, the width is expected to follow it to 20, even though the
        // width spec only sets a maximum of 100.
        assertEquals(20, circle.getMeasuredWidth());
    }

    @Test
    public void basePopupWindowClosesOnBackAndKeepsItsBackgroundForOutsideTouch() {
        Activity activity = activity();
        BasePopupWindow popup = new BasePopupWindow(activity);
        TextView content = new TextView(activity);
        popup.setContentView(content);
        ColorDrawable background = new ColorDrawable(Color.BLUE);
        popup.setBackgroundDrawable(background);
        popup.setOutsideTouchable(false);
        // A background is set, yet while outside touch is off, getBackground is expected to give
        // null.
        assertNull(popup.getBackground());
        popup.setOutsideTouchable(true);
        // Turning outside touch back on must return the very same drawable instance that was set
        // earlier.
        assertSame(background, popup.getBackground());

        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        assertTrue(popup.isShowing());
        // The back key is dispatched to the content view, not the popup, and it must still close
        // the popup.
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
    }

    @Test
    public void photoMenuShowsItsEntriesAndAnyDismissalUnchecksTheBox() {
        Activity activity = activity();
        CheckBox box = new CheckBox(activity);
        activity.setContentView(box);
        // Idling lets the attach and layout of the box finish, so it can serve as the anchor of
        // the menu.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> clicks = new ArrayList<>();
        PhotoMenuPopup.PhotoMenuListener listener = new PhotoMenuPopup.PhotoMenuListener() {
            public void onCameraClick() { clicks.add("camera"); }
            public void onAlbumClick() { clicks.add("album"); }
        };

        box.setChecked(true);
        PhotoMenuPopup.getInstance().showMenu(activity, box, listener);
        // The shadow application keeps the latest PopupWindow shown, which gives the test the menu
        // that showMenu opened without holding a reference to it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNotNull(menu.getContentView().findViewById(R.id.ll_popu_selectphoto));
        // A click on the camera entry is expected to do three things: call onCameraClick once,
        // close the menu and clear the checkbox.
        menu.getContentView().findViewById(R.id.ll_popu_camera).performClick();
        assertEquals("[camera]", clicks.toString());
        assertFalse(menu.isShowing());
        assertFalse(box.isChecked());

        box.setChecked(true);
        PhotoMenuPopup.getInstance().showMenu(activity, box, listener);
        // This second round closes the menu without any entry click, to show that clearing the box
        // also happens on a plain dismissal.
        PhotoMenuPopup.getInstance().dismissMenu();
        assertFalse(box.isChecked());
    }

    @Test
    public void timeViewShowsTheTimeAndTheWeekdayWithTheDate() {
        TimeView time = new TimeView(activity());
        shadowOf(Looper.getMainLooper()).idle();
        // A single format call yields both halves, so they come from the same instant. now[0] is
        // "HH:mm" and now[1] is the weekday, a newline and the date, matching the two text views.
        String[] now = new SimpleDateFormat("HH:mm#EEEE\nyyyy-MM-dd").format(new Date()).split("#");
        assertEquals(now[0], ((TextView) time.findViewById(R.id.textView_Time)).getText().toString());
        assertEquals(now[1], ((TextView) time.findViewById(R.id.textView_Date)).getText().toString());
    }

    /**
     * The fragment records each result as "code data tag", so the test can count and compare what
     * reached onResult.
     */
    public static class CodeFragment extends BaseFragment {
        final List<String> codes = new ArrayList<>();

        @Override
        public void onResult(int code, String data, String tag) {
            codes.add(code + " " + data + " " + tag);
        }
    }

    @Test
    public void baseFragmentSendsAnInvalidTokenToLoginAndOtherCodesOn() {
        // The support FragmentActivity supplies getSupportFragmentManager. commitNow attaches the
        // fragment synchronously, so it is added before the calls below.
        android.support.v4.app.FragmentActivity activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        CodeFragment fragment = new CodeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "codes").commitNow();
        fragment.a(200, "data", "tag");
        assertEquals("[200 data tag]", fragment.codes.toString());
        // After code -101 the list must still hold only the earlier entry, so this code is
        // expected to stop short of onResult.
        fragment.a(-101, "", "tag");
        assertEquals(1, fragment.codes.size());
        // getNextStartedActivity returns the Intent recorded when an activity was started. The
        // test expects it to name LoginActivity and carry isTokenAInvalid = true.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.syvotix.tvclassroom.ui.activity.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isTokenAInvalid", false));
    }

    @Test
    public void deprecatedMicTestPageRecordsThenPlaysAndReportsItem2() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on has its shadow added to players, so the test can
        // inspect the player the page creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every data source reports a 1000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Activity activity = activity();
        MicTestPage page = new MicTestPage(activity);
        activity.setContentView(page);
        List<String> steps = new ArrayList<>();
        page.setStepController(new OnItemStateListener() {
            public void onItemChanged(int position, boolean isChecked) { steps.add("changed " + position); }
            public void onItemToggled(int position, boolean isChecked) { steps.add("item " + position + " " + isChecked); }
        });

        page.findViewById(R.id.btn_record).performClick();
        // The first click starts recording. Three seconds of looper time then pass before the
        // second click stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.findViewById(R.id.btn_record).performClick();
        // The expected data source is the file test.aac in the Activity's cache directory.
        DataSource recording = DataSource.toDataSource(activity, android.net.Uri.parse(activity.getCacheDir() + "/test.aac"), null, null);
        // The loop waits in real time, not looper time, for up to 100 × 20 ms, about 2 s, until a
        // player appears. It stops early once one exists.
        for (int i = 0; i < 100 && players.isEmpty(); i++) Thread.sleep(20);
        // The extra 100 ms gives the new player time to receive its data source before the assert
        // reads it.
        Thread.sleep(100);
        assertEquals("the recording plays back", recording, players.get(0).getDataSource());
        // The pass button is expected to be visible once playback of the recording has begun.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_pass).getVisibility());

        page.findViewById(R.id.btn_pass).performClick();
        // A pass click must report onItemToggled(2, true) first and then onItemChanged(3), in that
        // order.
        assertEquals("[item 2 true, changed 3]", steps.toString());
    }
}
