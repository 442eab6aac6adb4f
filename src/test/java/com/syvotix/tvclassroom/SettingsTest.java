/*
 * Drives the settings screen's tabs and its device test: network speed, headphone, microphone and
 * camera steps, then a result page. Each test opens SettingActivity through openSettings, takes
 * the step now shown from page, and clicks through it with small moves of the looper clock.
 * Host.pass moves only that fake clock, while Thread.sleep and Backend.await wait for results that
 * arrive later, such as a download figure, a started player or written PCM. The result page's rows
 * are then read through passed.
 */
package com.syvotix.tvclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvotix.tvclassroom.ui.activity.SettingActivity;
import com.syvotix.tvclassroom.ui.page.CameraTestPage;
import com.syvotix.tvclassroom.ui.page.HearPhoneTestPage;
import com.syvotix.tvclassroom.ui.page.MicTestPageCompact;
import com.syvotix.tvclassroom.ui.page.NetSpeedPage;
import com.syvotix.tvclassroom.ui.page.TestResultPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Jobs 11 and 12: the settings tabs, recommended devices, feedback, and the device test. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * setting_index is optional: none or "index_test" shows the test steps, and "index_qa" shows
     * feedback. The 150 ms pass lets the opening tab's work settle before pages are read.
     */
    private static SettingActivity openSettings(String index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        if (index != null) intent.putExtra("setting_index", index);
        SettingActivity settings = Host.open(SettingActivity.class, intent);
        Host.pass(150);
        return settings;
    }

    /**
     * The tests call this again after each step, since each step puts a different page first in
     * page_content.
     */
    private static View page(SettingActivity settings) {
        return ((ViewGroup) settings.findViewById(R.id.page_content)).getChildAt(0);
    }

    /**
     * Moves the looper clock 10 ms after the click so that work the click posted gets to run.
     */
    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        Host.pass(10);
    }

    /**
     * A shown child holding neither step_1 (the test steps) nor recycler_view (the device list) is
     * taken as the feedback page. The method returns false when no such child is shown.
     */
    private static boolean feedbackShown(SettingActivity settings) {
        View container = settings.findViewById(R.id.container);
        for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
            View page = ((ViewGroup) container).getChildAt(i);
            if (page.isShown() && page.findViewById(R.id.step_1) == null && page.findViewById(R.id.recycler_view) == null) return true;
        }
        return false;
    }

    /** The host's display creates the camera page's preview surface. */
    private static SurfaceView bringUpSurface(View camera) {
        SurfaceView surface = camera.findViewById(R.id.surface_view);
        // Robolectric makes no real surface, so each callback the page registered on the fake
        // holder is told the surface was created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return surface;
    }

    /** The result page's row: its hint shows only when the step failed. */
    private static boolean passed(View result, int id) {
        // Counts as passed whether the hint is GONE or INVISIBLE.
        return result.findViewById(id).findViewById(R.id.hint_result).getVisibility() != View.VISIBLE;
    }

    @Test
    public void tabsShowTheirPagesAndTheIndexPreselects() {
        SettingActivity settings = openSettings(null);
        assertTrue(settings.findViewById(R.id.step_1).isShown());
        // Tabs are focused as the remote does, not clicked; focus alone swaps the page.
        Host.focus(settings.findViewById(R.id.tab_device_recommend));
        assertFalse(settings.findViewById(R.id.step_1).isShown());
        Host.focus(settings.findViewById(R.id.tab_feedback));
        assertTrue(feedbackShown(settings));

        // The index extra preselects: index_qa lands on feedback and index_test on the first test
        // step.
        SettingActivity qa = openSettings("index_qa");
        assertTrue(feedbackShown(qa));
        assertTrue(openSettings("index_test").findViewById(R.id.step_1).isShown());
    }

    @Test
    public void recommendedDevicesShowInRowsOfThreeAndAClickGivesTheHint() {
        SettingActivity settings = openSettings(null);
        Host.focus(settings.findViewById(R.id.tab_device_recommend));
        RecyclerView grid = settings.findViewById(R.id.recycler_view);
        // Six devices in three spans make two full rows; child 4, clicked below, is the middle of
        // the second row.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("罗技 C920系列台式电脑摄像头", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Checked by the resource id Robolectric records when a drawable is made from one.
        assertEquals(R.drawable.device_1, shadowOf(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        grid.getChildAt(4).performClick();
        assertEquals(Host.text(R.string.device_click_hint), Host.toast());
    }

    @Test
    public void theStepsRecordEachResultAndTheResultPageShowsThem() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player the app creates, so the test can read the last one's state or
        // count them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the host's microphone gives 16-bit mono at 44.1 kHz, as fast as it is spoken
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // 88200 bytes is one second of 16-bit mono at 44.1 kHz (44100 × 2). For
                    // example, a 4410-byte read sleeps 50 ms, and reads of 88 bytes or fewer still
                    // sleep 1 ms.
                    Thread.sleep(Math.max(1, size * 1000L / 88200));
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes instead of throwing.
                    return 0;
                }
                // Reports the whole requested size as read.
                return size;
            }
        });
        // Registers camera 0 so that the camera step finds a camera; the failure test adds none.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        SettingActivity settings = openSettings(null);

        // network speed: the download from the speed-test address, then the derived upload
        NetSpeedPage speed = (NetSpeedPage) page(settings);
        // line_1 stays hidden on the first step; line_1, line_2 and line_3 become visible as the
        // later steps are reached.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.line_1).getVisibility());
        click(speed, R.id.btn_start);
        assertFalse(speed.findViewById(R.id.btn_start).isEnabled());
        TextView download = speed.findViewById(R.id.result_download);
        // the download streams for 5 s and the result follows 3 s later
        Backend.await(() -> download.getText().length() > 0);
        Backend.await(() -> download.getText().length() > 0);
        // Results show as a number followed by M, which is stripped before parsing.
        float down = Float.parseFloat(download.getText().toString().replace("M", ""));
        float up = Float.parseFloat(((TextView) speed.findViewById(R.id.result_upload)).getText().toString().replace("M", ""));
        assertTrue("the average of the download samples: " + down, down > 0 && down < 10);
        // If upload is the download divided by 2 to 3.3, it is at most half the download, e.g.
        // down 4.0 gives up between about 1.21 and 2.0. The 0.01 allows for rounding in the shown
        // text.
        assertTrue("upload is the download over 2 to 3.3: " + up, up > 0 && up <= down / 2 + 0.01f);
        click(speed, R.id.btn_next);

        // headphone: Play plays the tone; then it is not heard
        HearPhoneTestPage hear = (HearPhoneTestPage) page(settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.line_1).getVisibility());
        assertEquals(View.INVISIBLE, hear.findViewById(R.id.btn_pass).getVisibility());
        click(hear, R.id.btn_play);
        assertEquals(View.VISIBLE, hear.findViewById(R.id.btn_pass).getVisibility());
        // the player thread sets the source, prepares and starts: wait for the last step
        Backend.await(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // Failing here is what makes the headphone row show its hint on the result page.
        click(hear, R.id.btn_failed);

        // microphone: record, a press within 3 s only hints, then play back and pass
        MicTestPageCompact mic = (MicTestPageCompact) page(settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.line_2).getVisibility());
        // The recording goes to test.pcm in the cache directory; its growth shows recording and
        // its removal shows playback.
        File pcm = new File(settings.getCacheDir(), "test.pcm");
        click(mic, R.id.btn_record);
        assertEquals(Host.text(R.string.recording), ((TextView) mic.findViewById(R.id.playing_hint)).getText().toString());
        // Real time lets the recorder write PCM, but the looper clock has moved only 10 ms, so the
        // next press falls within 3 s and only hints.
        Thread.sleep(1500);
        assertTrue("PCM is written while recording", pcm.length() > 0);
        click(mic, R.id.btn_record);
        assertEquals(Host.text(R.string.record_hint), Host.toast());
        // Moves the looper clock past 3 s since recording began, so the following press is taken
        // and plays back.
        Host.pass(3000);
        click(mic, R.id.btn_record);
        assertEquals(Host.text(R.string.playing), ((TextView) mic.findViewById(R.id.playing_hint)).getText().toString());
        Backend.await(() -> !pcm.exists());
        assertFalse("the recording was played back", pcm.exists());
        click(mic, R.id.btn_pass);

        // camera: the surface comes up, the preview opens, Next passes
        CameraTestPage camera = (CameraTestPage) page(settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.line_3).getVisibility());
        SurfaceView surface = bringUpSurface(camera);
        assertEquals(View.VISIBLE, surface.getVisibility());
        click(camera, R.id.btn_next);

        // Expected outcome: speed, mic and camera pass, and the headphone row fails from the
        // Failed click.
        TestResultPage result = (TestResultPage) page(settings);
        assertTrue(passed(result, R.id.result_speed));
        assertFalse(passed(result, R.id.result_hearphone));
        assertTrue(passed(result, R.id.result_mic));
        assertTrue(passed(result, R.id.result_camera));
    }

    @Test
    public void withoutNetworkOrCameraTheStepsFail() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the speed step does not run: it shows a toast and leaves 0M.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SettingActivity settings = openSettings(null);
        click(page(settings), R.id.btn_start);
        assertEquals(Host.text(R.string.network_disconnect), Host.toast());
        assertEquals("0M", ((TextView) page(settings).findViewById(R.id.result_download)).getText().toString());
        click(page(settings), R.id.btn_next);
        // performClick works on the still-hidden Pass button, so the headphone step passes without
        // playing; Failed then fails the mic step.
        click(page(settings), R.id.btn_pass);
        click(page(settings), R.id.btn_failed);

        CameraTestPage camera = (CameraTestPage) page(settings);
        bringUpSurface(camera);
        // No camera was registered in this test, so opening shows the overlay with the disconnect
        // state and hint.
        click(camera, R.id.btn_open_camera);
        assertTrue(camera.findViewById(R.id.camera_overlay).isShown());
        assertEquals(Host.text(R.string.disconnect), ((TextView) camera.findViewById(R.id.connect_state)).getText().toString());
        assertEquals(Host.text(R.string.hint_disconnect), ((TextView) camera.findViewById(R.id.connect_hint)).getText().toString());
        click(camera, R.id.btn_next);

        TestResultPage result = (TestResultPage) page(settings);
        assertFalse(passed(result, R.id.result_speed));
        assertTrue(passed(result, R.id.result_hearphone));
        assertFalse(passed(result, R.id.result_mic));
        assertFalse(passed(result, R.id.result_camera));
    }

    @Test
    public void aStalledSpeedTestEndsAsAFailure() throws Exception {
        // Keeps the current address so that finally can put it back for other tests.
        String address = System.getProperty("tvclassroom.speedtest.url");
        // Port 0 takes any free loopback port; a backlog of 1 serves the single download
        // connection.
        try (ServerSocket stalling = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket client = stalling.accept()) {
                    // Promises 1,000,000 bytes but sends only a few, then holds the connection for
                    // 30 s, so the download never completes.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000000\r\n\r\nfirst bytes".getBytes("UTF-8"));
                    Thread.sleep(30_000);
                } catch (Exception e) {
                    // the test is over
                }
            });
            server.start();
            // Points the speed test at this stalling server before the screen opens.
            System.setProperty("tvclassroom.speedtest.url", "http://127.0.0.1:" + stalling.getLocalPort() + "/TV/TestDownLoadSpeed.aspx");
            SettingActivity settings = openSettings(null);
            click(page(settings), R.id.btn_start);
            TextView download = page(settings).findViewById(R.id.result_download);
            for (int i = 0; i < 2; i++) Backend.await(() -> download.getText().length() > 0);
            // The stalled download ends as a failure: 0M, and the start button is enabled again.
            assertEquals("0M", download.getText().toString());
            assertTrue(page(settings).findViewById(R.id.btn_start).isEnabled());
            // Wakes the server thread so it closes the connection and ends.
            server.interrupt();
        } finally {
            System.setProperty("tvclassroom.speedtest.url", address);
        }
    }

    @Test
    public void playIsTakenAtMostOnceIn2Seconds() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SettingActivity settings = openSettings(null);
        click(page(settings), R.id.btn_next);
        View hear = page(settings);
        click(hear, R.id.btn_play);
        Backend.await(() -> players.size() == 1);
        // On the looper clock, Play came at 0, its click passed 10 ms, and this adds 1000. The
        // second Play therefore comes at 1010 ms, inside 2 s, and is dropped.
        Host.pass(1000);
        click(hear, R.id.btn_play);
        // Real time in which a player would have been created had the press been taken.
        Thread.sleep(300);
        assertEquals(1, players.size());
        // Another 10 + 1000 ms puts the third Play at 2020 ms, past 2 s, so it is taken and a
        // second player appears.
        Host.pass(1000);
        click(hear, R.id.btn_play);
        Backend.await(() -> players.size() == 2);
        assertEquals(2, players.size());
    }
}
