/*
 * Walks the app screen by screen. It resolves the launcher activity from the package manager,
 * builds each activity with the intent that started it, and waits for the next explicit start
 * before moving on. Each screen's visible texts go to standard output, and its decor view is drawn
 * into a PNG. The walk ends when a screen starts no activity with a component within about four
 * seconds.
 */
package com.syvotix.tvclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: starts the backend replacement and points the app at it, then plays the Android
 * host under Robolectric. It creates the app from the manifest,
 * starts the launcher activity, runs the main looper and follows every activity the app starts,
 * printing each screen's texts and saving it as target/screens/N-Name.png.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + Backend.start());
        Application app = RuntimeEnvironment.getApplication();
        // A TV has no touch screen: the first focusable view takes focus, as with a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher activity the package manager resolves for this package.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent next = launch.setClassName(app, info.activityInfo.name);
        for (int screen = 1; next != null; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume and makes it visible, so
            // its views are laid out and can be drawn.
            Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
            next = null;
            // Polls up to 40 times, each a 100 ms real sleep plus 100 ms of looper time, so a
            // screen gets about four seconds to start the next one.
            for (int i = 0; i < 40 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // Takes the next start from the queue, so each started intent is seen once.
                next = shadowOf(app).getNextStartedActivity();
                // An intent without a component is left to the system to resolve, such as one
                // opened by action, so it is printed and the walk does not follow it.
                if (next != null && next.getComponent() == null) {
                    System.out.println("  (asks the system: " + next.getAction() + ")");
                    next = null;
                }
            }
            show(screen, activity);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + texts);
        // Uses the decor's laid-out size, which follows the 960 × 540 dp landscape mdpi screen set
        // by the @Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts under gone or
        // invisible parents are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
