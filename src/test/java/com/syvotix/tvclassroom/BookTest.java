/*
 * Runs BookActivity and BookDetailActivity under Robolectric against the test backend, as a user
 * with uid 1001 and coid 5001. Tests wait by counting backend calls per action before an input and
 * then waiting for a newer call, or by running the main looper until a view reaches the expected
 * state. Backend.answerNext replaces a single answer to produce empty lists or refusals. Dates
 * come from the default time zone, so texts and queries match the app's own. The tests cover the
 * teacher list, the teacher's page with its hours and booking, and booking by time with paging and
 * filters.
 */
package com.syvotix.tvclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.activity.BookActivity;
import com.syvotix.tvclassroom.ui.activity.BookDetailActivity;
import com.syvotix.tvclassroom.ui.fragment.BookTeacherFragment;
import com.syvotix.tvclassroom.ui.fragment.BookTimeFragment;
import com.syvotix.tvclassroom.widget.CheckableTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Jobs 8-10: booking by teacher, the teacher's page, and booking by time with filters. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    @Before
    public void setUp() throws Exception {
        // Starts the backend only on the first call; later calls return the same address.
        Backend.start();
    }

    private static String day(int daysFromToday) {
        // Uses the default time zone, so it agrees with the app even when a test moves that zone.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static BookActivity openBook() {
        return startBook().get();
    }

    private static ActivityController<BookActivity> startBook() {
        UserBean user = new UserBean();
        user.setUid(1001);
        user.setCoid(5001);
        // The controller is returned so a test can later pause, stop and destroy the screen.
        return Host.start(BookActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("UserBean", user));
    }

    private static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Reads each child's text, taking CheckableTab children directly and other rows
            // through the TextView with the given id.
            texts.add(child instanceof CheckableTab ? ((CheckableTab) child).getText()
                    : ((TextView) child.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static RecyclerView shownList(Activity activity) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        // Stores the found list in the array so the lambda can hand it back. After the 10 s limit
        // it may return null or an empty list.
        Backend.await(() -> (list[0] = Host.shownList(activity.getWindow().getDecorView())) != null && list[0].getChildCount() > 0);
        return list[0];
    }

    // ---- by teacher

    @Test
    public void myTeachersListOpensTheTeachersPage() throws Exception {
        BookActivity book = openBook();
        Host.pass(150);
        RecyclerView list = shownList(book);
        assertEquals("Amy Lin", texts(list, R.id.teacher_name).get(0));
        assertEquals("Phonics Reading", texts(list, R.id.teacher_introduce).get(0));
        assertEquals(Host.text(R.string.tab_book), ((CheckableTab) list.getChildAt(0).findViewById(R.id.btn_book)).getText());
        // The second row is expected to be teacher 2002, whose ids the detail intent carries.
        list.getChildAt(1).performClick();
        Intent detail = Host.nextScreen();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // uid and coid come from the UserBean given to the screen; tuid comes from the clicked
        // teacher.
        assertEquals(1001, detail.getLongExtra("uid", 0));
        assertEquals(5001, detail.getLongExtra("coid", 0));
        assertEquals(2002, detail.getLongExtra("tuid", 0));
    }

    @Test
    public void noTeacherShowsTheHint() throws Exception {
        // An empty data array leaves the teacher list empty, which shows the no-data hint.
        Backend.answerNext("GetTutorTableListByCOIDTV", "{\"code\":0,\"data\":[]}");
        BookActivity book = openBook();
        Host.pass(150);
        View hint = book.findViewById(R.id.hint_no_data);
        // Waits until the hint is on screen, up to Backend.await's limit.
        Backend.await(hint::isShown);
        assertTrue(hint.isShown());
    }

    // ---- the teacher's page

    private static BookDetailActivity openDetail(long tuid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("uid", 1001L).putExtra("coid", 5001L).putExtra("tuid", tuid);
        return Host.open(BookDetailActivity.class, intent);
    }

    private static List<String> hours(Activity activity) {
        // The id 0 matters only for a child that is not a CheckableTab.
        return texts(activity.findViewById(R.id.hour_list), 0);
    }

    /** Focuses the tab and waits for the backend call that its 500 ms debounce sends. */
    private static void focusAndAwait(View tab, String action) throws Exception {
        // Counts before focusing, so only a call sent after the focus satisfies the wait.
        int calls = Backend.calls(action);
        Host.focus(tab);
        Host.pass(500);
        Backend.awaitCall(action, calls);
    }

    /** Focuses the day tab and waits for its hours. */
    private static void chooseDay(Activity activity, int index) throws Exception {
        focusAndAwait(((ViewGroup) activity.findViewById(R.id.day_list)).getChildAt(index), "NewWechatStep2GetTutorAvilibelDuration");
    }

    @Test
    public void teacherPageShowsTheTeacherAndPlaysTheIntro() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer the screen creates, so the test can find one
        // whose source is the intro.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Backend.start();
        // Built from the backend's own address, which its audio links name, so equals can match
        // the player's source.
        DataSource intro = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(Backend.serverUrl() + "audio/2002.mp3"), null, null);
        BookDetailActivity detail = openDetail(2002);
        TextView name = detail.findViewById(R.id.name);
        // The name fills in once the teacher's details arrive.
        Backend.await(() -> name.getText().length() > 0);
        assertEquals("Tom Baker", name.getText().toString());
        assertEquals(4.7f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        assertEquals("Clear speaker who corrects every mistake.", ((TextView) detail.findViewById(R.id.introduce)).getText().toString());
        // Calendar.MONTH counts from 0, hence the plus one.
        assertEquals(String.format(Host.text(R.string.unit_month), Calendar.getInstance().get(Calendar.MONTH) + 1),
                ((TextView) detail.findViewById(R.id.month)).getText().toString());
        // Fourteen day tabs are expected; chooseDay indexes into them.
        assertEquals(14, ((ViewGroup) detail.findViewById(R.id.day_list)).getChildCount());

        // Lets real time pass because the player works on its own thread, not on the main looper.
        Thread.sleep(1500);
        // the player thread sets the source, then posts the animation's start: wait for both
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) detail.findViewById(R.id.btn_play)).getDrawable();
        Backend.await(() -> players.stream().anyMatch(p -> intro.equals(p.getDataSource())) && animation.isRunning());
        assertTrue("the intro plays", players.stream().anyMatch(p -> intro.equals(p.getDataSource())));
        assertTrue(animation.isRunning());
    }

    /** Measured as on the TV's screen, with real text, so that the dialog's fit shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void hoursSplitIntoPeriodsAndBookingRemovesTheBookedHour() throws Exception {
        BookDetailActivity detail = openDetail(2002);
        // Loads day 7's hours for teacher 2002; the morning period is shown first.
        chooseDay(detail, 7);
        // Each period tab shows only the hours that fall within it.
        assertEquals("[08:00, 08:30]", hours(detail).toString());
        // The test reads the hours right after focusing, so switching the period is expected to
        // need no further backend call.
        Host.focus(detail.findViewById(R.id.afternoon));
        assertEquals("[13:00, 13:30]", hours(detail).toString());
        Host.focus(detail.findViewById(R.id.night));
        assertEquals("[19:00, 20:30, 21:00]", hours(detail).toString());

        Host.focus(detail.findViewById(R.id.morning));
        // Books the first morning hour, 08:00, which the confirm dialog then names.
        detail.findViewById(R.id.btn_book).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Host.pass(100);
        for (int button : new int[]{R.id.confirm, R.id.cancel}) {
            View shown = confirm.findViewById(button);
            Rect visible = new Rect();
            // The visible part of each button must match its full size, so neither button is
            // clipped by the dialog.
            assertTrue("the whole button shows", shown.getGlobalVisibleRect(visible)
                    && visible.width() == shown.getWidth() && visible.height() == shown.getHeight());
        }
        // The dialog names the teacher and the first morning hour on day 7.
        assertEquals("上课老师：Tom Baker", ((TextView) confirm.findViewById(R.id.book_teacher)).getText().toString());
        assertEquals("上课时间：" + day(7) + " 08:00", ((TextView) confirm.findViewById(R.id.book_time)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        // Waits until a dialog other than the confirm dialog is the latest one, which is the
        // result dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(day(7) + " 08:00", ((TextView) result.findViewById(R.id.time)).getText().toString());
        result.findViewById(R.id.dialog_btn_ok).performClick();
        // After OK the booked 08:00 leaves the morning list, and only 08:30 remains.
        Backend.await(() -> !hours(detail).contains("08:00"));
        assertEquals("[08:30]", hours(detail).toString());
    }

    @Test
    public void aDayStartingAt1230OpensOnTheMorning() throws Exception {
        // Teacher 2004's day 7 is expected to hold only a 12:30 hour, and that hour is filed under
        // morning.
        BookDetailActivity detail = openDetail(2004);
        chooseDay(detail, 7);
        assertTrue(((CheckableTab) detail.findViewById(R.id.morning)).isChecked());
        assertEquals("[12:30]", hours(detail).toString());
    }

    @Test
    public void aDayWithoutHoursOrARefusalIsShown() throws Exception {
        BookDetailActivity detail = openDetail(2002);
        // Set before chooseDay because the hours call is sent inside it, after the debounce.
        Backend.answerNext("NewWechatStep2GetTutorAvilibelDuration",
                "{\"code\":0,\"data\":{\"TeacherInfo\":{\"FullName\":\"Tom Baker\"},\"Time\":[]}}");
        chooseDay(detail, 8);
        // An empty Time list shows the no-hour hint.
        assertTrue(detail.findViewById(R.id.no_hour_hint).isShown());
        detail.findViewById(R.id.btn_book).performClick();
        // Booking with no hour selected is refused with a toast.
        assertEquals(Host.text(R.string.book_failed_no_time_selected), Host.toast());

        chooseDay(detail, 9);
        // The next booking answer is a code -1 refusal, whose msg is expected as the toast.
        Backend.answerNext("TVPointClass", "{\"code\":-1,\"msg\":\"套餐课时已用完\"}");
        detail.findViewById(R.id.btn_book).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Waits for the toast to carry the refusal text.
        Backend.await(() -> "套餐课时已用完".equals(Host.toast()));
        assertEquals("套餐课时已用完", Host.toast());
    }

    // ---- by time

    private static BookActivity openBookByTime() throws Exception {
        BookActivity book = openBook();
        // Focusing the time tab switches the booking screen to its by-time page.
        Host.focus(book.findViewById(R.id.tab_book_time));
        return book;
    }

    /** Moves to the day and the period, and waits for the teachers free at its first hour. */
    private static void choose(Activity book, int day, int period) throws Exception {
        Host.focus(((ViewGroup) book.findViewById(R.id.day_list)).getChildAt(day));
        // Focusing the period starts the teacher load for its first hour once the debounce has
        // passed.
        focusAndAwait(book.findViewById(period), "GetTutorByTimeTV");
    }

    private static List<String> teachers(Activity book) {
        RecyclerView list = book.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.teacher_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void todaysPastHoursAreDroppedAndLaterDaysShowAll() throws Exception {
        BookActivity book = openBookByTime();
        // HH:mm is zero-padded 24-hour time, so string comparison orders it correctly: 09:30 sorts
        // before 13:05.
        String now = new SimpleDateFormat("HH:mm").format(new java.util.Date());
        for (int period : new int[]{R.id.morning, R.id.afternoon, R.id.night}) {
            Host.focus(book.findViewById(period));
            // When none of today's hours are left, the loop has nothing to check.
            for (String hour : hours(book)) {
                assertTrue(hour + " is past at " + now, hour.compareTo(now) > 0);
            }
        }
        choose(book, 6, R.id.morning);
        // A later day offers every morning hour, nine of them, and the load asks for the first
        // one, 08:00.
        assertEquals(9, hours(book).size());
        assertTrue(Backend.lastQuery("GetTutorByTimeTV").contains("start=" + day(6) + " 08:00"));
    }

    @Test
    public void lateInTheEveningTodayOffersNoHoursAndNoTeachers() throws Exception {
        // A default time zone in which it is 21:35 now, for the app and the backend alike.
        TimeZone zone = TimeZone.getDefault();
        LocalTime utc = LocalTime.now(ZoneOffset.UTC);
        // Finds the UTC offset, between -12:00 and +11:59, at which local time is now 21:35. At
        // 10:00 UTC, floorMod(1295 - 600 + 720, 1440) - 720 gives 695 minutes, or +11:35, and
        // 10:00 plus 11:35 is 21:35.
        int minutes = Math.floorMod(21 * 60 + 35 - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
        try {
            BookActivity book = openBookByTime();
            View today = ((ViewGroup) book.findViewById(R.id.day_list)).getChildAt(0);
            Host.focus(today);
            assertEquals("at 21:35 no start is left today", "[]", hours(book).toString());
            // Day 6's night still has one teacher free at its first hour.
            choose(book, 6, R.id.night);
            assertEquals("[Mark Chen]", teachers(book).toString());
            // Going back to today clears the teachers loaded for day 6, since today has no hour to
            // ask about.
            Host.focus(today);
            Host.pass(500);
            assertEquals("the other day's teachers go", "[]", teachers(book).toString());
            assertTrue(book.findViewById(R.id.hint_no_data).isShown());
        } finally {
            // Restored in finally so later tests run in the machine's own zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aQuickMoveToAnotherDayAndDownLoadsThatDay() throws Exception {
        BookActivity book = openBookByTime();
        choose(book, 6, R.id.night);
        int calls = Backend.calls("GetTutorByTimeTV");
        // Moving to day 7 and pressing down at once must still load day 7, at 18:30, rather than
        // day 6.
        Host.focus(((ViewGroup) book.findViewById(R.id.day_list)).getChildAt(7));  // RIGHT
        Host.press(book, KeyEvent.KEYCODE_DPAD_DOWN);
        Host.pass(500);
        Backend.awaitCall("GetTutorByTimeTV", calls);
        assertTrue(Backend.lastQuery("GetTutorByTimeTV").contains("start=" + day(7) + " 18:30"));
    }

    /** Focuses the hour tab and waits for the teachers free then. */
    private static void chooseHour(Activity book, int index) throws Exception {
        focusAndAwait(((ViewGroup) book.findViewById(R.id.hour_list)).getChildAt(index), "GetTutorByTimeTV");
    }

    @Test
    public void teachersFreeAtTheChosenHourAreBookedFromTheList() throws Exception {
        BookActivity book = openBookByTime();
        choose(book, 6, R.id.night);
        assertEquals("[Mark Chen]", teachers(book).toString());
        // Hour index 1 is 19:00, as the confirm dialog shows below.
        chooseHour(book, 1);
        assertEquals("[Amy Lin, Tom Baker]", teachers(book).toString());

        RecyclerView list = book.findViewById(R.id.recycler_view);
        // Row 0 is Amy Lin, teacher 2001 in the booking query.
        list.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("上课老师：Amy Lin", ((TextView) confirm.findViewById(R.id.book_teacher)).getText().toString());
        assertEquals("上课时间：" + day(6) + " 19:00", ((TextView) confirm.findViewById(R.id.book_time)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        // Waits for the success toast before checking the list.
        Backend.await(() -> Host.text(R.string.book_success).equals(Host.toast()));
        assertEquals(Host.text(R.string.book_success), Host.toast());
        // A successful booking removes that teacher's row.
        assertEquals("[Tom Baker]", teachers(book).toString());
        assertTrue(Backend.lastQuery("TVPointClass").contains("tuid=2001&startTime=" + day(6) + " 19:00"));

        // The second booking is refused, and the assertion below expects that row to be removed as
        // well.
        Backend.answerNext("TVPointClass", "{\"code\":-1,\"msg\":\"套餐课时已用完\"}");
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Backend.await(() -> "套餐课时已用完".equals(Host.toast()));
        assertEquals("a refused row goes too", "[]", teachers(book).toString());
    }

    @Test
    public void reachingTheEndLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        BookActivity book = openBookByTime();
        choose(book, 10, R.id.night);
        int calls = Backend.calls("GetTutorByTimeTV");
        // Dragging the list up to its end asks for the next page and shows a loading toast.
        Host.dragUp(book.findViewById(R.id.recycler_view));
        assertTrue(Host.toasted(Host.text(R.string.loading_more)));
        Backend.await(() -> Host.text(R.string.no_more_data).equals(Host.toast()));
        // The extra load asks for page index 1, and its empty answer gives the no-more-data toast.
        assertTrue(Backend.lastQuery("GetTutorByTimeTV").endsWith("index=1"));
        Host.dragUp(book.findViewById(R.id.recycler_view));
        // Leaves real time for a stray call to arrive before counting: after an empty page no
        // further load is sent, so the count stays one above.
        Thread.sleep(300);
        assertEquals(calls + 1, Backend.calls("GetTutorByTimeTV"));
    }

    @Test
    public void rightOnTheTimeTabBeforeItsPageIsMadeIsTakenCalmly() {
        BookActivity book = openBook();
        // Calling requestFocus and pressing right at once, before the by-time page exists, must
        // not fail, and the day strip then builds normally.
        book.findViewById(R.id.tab_book_time).requestFocus();
        Host.press(book, KeyEvent.KEYCODE_DPAD_RIGHT);
        Host.pass(150);
        assertEquals(14, ((ViewGroup) book.findViewById(R.id.day_list)).getChildCount());
    }

    @Test
    public void rebuiltPagesKeepOneRowOfDaysAndOneSpacing() throws Exception {
        BookActivity book = openBook();
        Host.pass(150);
        Host.focus(book.findViewById(R.id.tab_book_time));
        FragmentManager pages = book.getSupportFragmentManager();
        // Counts the booking pages so the check can't pass with none found.
        int rebuilt = 0;
        for (Fragment page : pages.getFragments()) {
            if (!(page instanceof BookTeacherFragment || page instanceof BookTimeFragment)) continue;
            rebuilt++;
            // commitNow detaches and reattaches at once, so the page's view is torn down and
            // rebuilt before the check.
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
            // A rebuilt view must carry exactly one item decoration, not one per build.
            assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getItemDecorationCount());
        }
        assertEquals(2, rebuilt);
        // The day strip still holds 14 tabs, not a second set added by the rebuild.
        assertEquals(14, ((ViewGroup) book.findViewById(R.id.day_list)).getChildCount());
    }

    @Test
    public void aBookingAnsweredAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<BookActivity> screen = startBook();
        BookActivity book = screen.get();
        Host.focus(book.findViewById(R.id.tab_book_time));
        choose(book, 6, R.id.night);
        // Code 1 is the success answer.
        Backend.answerNext("TVPointClass", "{\"code\":1}");
        int calls = Backend.calls("TVPointClass");
        ((RecyclerView) book.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Destroys the screen before the booking answer is handled, so no success toast may
        // appear.
        screen.pause().stop().destroy();
        Backend.awaitCall("TVPointClass", calls);
        assertFalse(Host.toasted(Host.text(R.string.book_success)));
    }

    /** Clicks the filter tabs and waits for the list they ask for. */
    private static String filter(BookActivity book, int... tabs) throws Exception {
        int calls = Backend.calls("GetTutorByTimeTV");
        // Every click happens before the wait, so the last call carries their combined state.
        for (int tab : tabs) book.findViewById(tab).performClick();
        Host.pass(500);
        Backend.awaitCall("GetTutorByTimeTV", calls);
        String query = Backend.lastQuery("GetTutorByTimeTV");
        // Returns the filter part of the decoded query, from sex= up to the start parameter.
        return query.substring(query.indexOf("sex="), query.indexOf("&start="));
    }

    @Test
    public void filtersNarrowTheListAndShowTheirText() throws Exception {
        BookActivity book = openBookByTime();
        choose(book, 11, R.id.night);
        chooseHour(book, 1);
        book.findViewById(R.id.btn_teacher_selector).performClick();
        assertTrue(book.findViewById(R.id.teacher_select_layout).isShown());
        TextView selected = book.findViewById(R.id.current_selected);

        // sex_1 sends sex=1 and sex_2 sends sex=0; either one narrows the list to a single
        // teacher.
        assertEquals("sex=1&hascamera=-1&personality=-1&teachstyle=-1", filter(book, R.id.sex_1));
        assertEquals("[Tom Baker]", teachers(book).toString());
        assertEquals("男", selected.getText().toString());
        assertEquals("single select: the other sex replaces it",
                "sex=0&hascamera=-1&personality=-1&teachstyle=-1", filter(book, R.id.sex_2));
        assertEquals("[Amy Lin]", teachers(book).toString());
        assertEquals("sex=-1&hascamera=-1&personality=-1&teachstyle=-1", filter(book, R.id.sex_all));

        // Multi-select tabs add their values in click order, joined by commas, and the selected
        // text joins their names with a comma and a space.
        assertEquals("multi select adds up", "sex=-1&hascamera=-1&personality=5,6&teachstyle=-1",
                filter(book, R.id.character_1, R.id.character_2));
        assertEquals("沉稳, 热情", selected.getText().toString());
        // Choosing all for a group resets it to -1.
        assertEquals("all clears the others", "sex=-1&hascamera=-1&personality=-1&teachstyle=-1",
                filter(book, R.id.character_all));
        assertEquals("sex=-1&hascamera=-1&personality=-1&teachstyle=102,88",
                filter(book, R.id.style_1, R.id.style_5));
        assertEquals("[Amy Lin, Tom Baker]", teachers(book).toString());
        // hascamera=0 leaves nobody, so the no-data hint shows. The selected text puts the camera
        // choice after the styles with a bare comma.
        assertEquals("sex=-1&hascamera=0&personality=-1&teachstyle=102,88", filter(book, R.id.camera_2));
        assertEquals("[]", teachers(book).toString());
        assertTrue(book.findViewById(R.id.hint_no_data).isShown());
        assertEquals("课堂活跃, 善于纠错,无摄像头", selected.getText().toString());
    }
}
