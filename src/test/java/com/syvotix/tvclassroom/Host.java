package com.syvotix.tvclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Android host's part for screen tests: a TV without touch, a clock and the started screens. */
public final class Host {

    /**
     * Opens the screen as the system does on a TV that has been on for a while: the first
     * focusable view takes focus, and its player can play what it is given.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Opens the screen as open does, and hands back its lifecycle to end it with. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (android.os.SystemClock.uptimeMillis() < 10_000) pass(10_000);
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Lets this much time pass on the main looper's clock. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the app started, skipping requests to the system such as permissions. */
    public static Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    public static String nextScreenName() {
        Intent next = nextScreen();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a toast with this text was shown. */
    public static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Moves focus to the view, as the remote does, and lets the focus listeners run. */
    public static void focus(View view) {
        view.requestFocus();
        pass(200);
    }

    /** Drags the list up with a finger and lets go, as at its end: the scroll settles there. */
    public static void dragUp(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        pass(100);
    }

    /** The shown list under the view, if any. */
    public static RecyclerView shownList(View view) {
        if (!view.isShown()) return null;
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
