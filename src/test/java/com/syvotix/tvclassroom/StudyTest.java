/*
 * Robolectric tests for StudyActivity, opened with a UserBean extra. They cover the header's
 * package data, the upcoming and completed lesson lists with their paging, joining a classroom,
 * and the device-test and feedback tabs. The backend is started before each test; answerNext
 * replaces the next answer of a named call to set up edge cases, and dropCalls makes calls fail.
 * shownList waits until the visible list has items and laid-out rows. lessonPages collects the two
 * list fragments, and loadMore calls their onLoadMore directly, as the list would at its end.
 */
package com.syvotix.tvclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvotix.tvclassroom.adapter.StudyAdapter;
import com.syvotix.tvclassroom.model.LessonBean;
import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.activity.StudyActivity;
import com.syvotix.tvclassroom.widget.SlowScrollRecyclerView;
import com.syvotix.tvclassroom.widget.StudyItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 6 and 7: the study screen, its lesson lists and the classroom entry. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * The key "UserBean" is the one the activity reads; uid 1001 is the seeded user, and other
     * uids such as 424242 are unknown to the backend.
     */
    private static StudyActivity openStudy(long uid) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setCoid(5001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("UserBean", user);
        return Host.open(StudyActivity.class, intent);
    }

    /** Both lesson pages, each with its first page in. */
    private static List<Fragment> lessonPages(StudyActivity study) throws Exception {
        // Loads the upcoming tab, then focuses the completed tab and loads it too, so both list
        // fragments exist before they are collected; exactly two must match.
        shownList(study);
        Host.focus(study.findViewById(R.id.tab_completed));
        shownList(study);
        List<Fragment> pages = new ArrayList<>();
        for (Fragment page : study.getSupportFragmentManager().getFragments()) {
            if (page instanceof SlowScrollRecyclerView.OnLoadMoreListener) pages.add(page);
        }
        assertEquals(2, pages.size());
        return pages;
    }

    /** Reaching the end of the page's list, as the list tells it. */
    private static void loadMore(Fragment page) {
        ((SlowScrollRecyclerView.OnLoadMoreListener) page).onLoadMore();
    }

    private static String text(StudyActivity study, int id) {
        return ((TextView) study.findViewById(id)).getText().toString();
    }

    /** The list of the shown tab, once its first page is in. */
    private static RecyclerView shownList(StudyActivity study) throws Exception {
        // The 150 ms of clock let delayed work run first. The array carries the found list out of
        // the lambda, and the wait needs both an adapter with items and at least one laid-out
        // child.
        Host.pass(150);
        RecyclerView[] shown = new RecyclerView[1];
        Backend.await(() -> (shown[0] = Host.shownList(study.getWindow().getDecorView())) != null
                && shown[0].getAdapter().getItemCount() > 0 && shown[0].getChildCount() > 0);
        return shown[0];
    }

    @Test
    public void headerShowsTheUsersPackage() throws Exception {
        StudyActivity study = openStudy(1001);
        Backend.await(() -> text(study, R.id.my_useful).length() > 0);
        assertEquals("Level 2 Book A", text(study, R.id.my_book));
        assertEquals("Yearly package 96 lessons", text(study, R.id.my_meal));
        // 12 used and 84 left in the seed; other tests' bookings move hours from one to the other.
        Matcher hours = Pattern.compile("已使用(\\d+)课时/ 剩余(\\d+)课时").matcher(text(study, R.id.my_hours));
        assertTrue(text(study, R.id.my_hours), hours.matches());
        // Whatever the split, used plus left must equal the package's 96 lessons.
        assertEquals(96, Integer.parseInt(hours.group(1)) + Integer.parseInt(hours.group(2)));
        assertEquals("2027-12-31", text(study, R.id.my_useful));
    }

    @Test
    public void headerShowsNaForMissingValuesAndAFailedQueryToasts() throws Exception {
        // A zero DefaultCOID, an empty CatName and an empty Package make book, meal and expiry
        // show na_data and hours show 0 and 0.
        Backend.answerNext("WechatGetCourseOrderList", "{\"code\":0,\"data\":{\"DefaultCOID\":0,\"Course\":{\"CatName\":\"\"},\"Package\":[]}}");
        StudyActivity study = openStudy(1001);
        Backend.await(() -> text(study, R.id.my_useful).length() > 0);
        String na = Host.text(R.string.na_data);
        assertEquals(na, text(study, R.id.my_book));
        assertEquals(na, text(study, R.id.my_meal));
        assertEquals("已使用0课时/ 剩余0课时", text(study, R.id.my_hours));
        assertEquals(na, text(study, R.id.my_useful));

        // An unknown uid makes the query fail, and its server message is toasted.
        openStudy(424242);
        Backend.await(() -> "用户不存在".equals(Host.toast()));
        assertEquals("用户不存在", Host.toast());
    }

    @Test
    public void upcomingLessonsShowAndPagingStopsAfterAnEmptyPage() throws Exception {
        StudyActivity study = openStudy(1001);
        RecyclerView list = shownList(study);
        StudyItemView row = (StudyItemView) list.getChildAt(0);
        assertEquals("Amy Lin", ((TextView) row.findViewById(R.id.my_teacher)).getText().toString());
        assertEquals("Level 2 Book A Unit 3", ((TextView) row.findViewById(R.id.my_lesson)).getText().toString());
        assertEquals("A-Classroom", ((TextView) row.findViewById(R.id.my_study_tool)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.my_study_time)).getText().toString().endsWith("19:00"));
        assertTrue(row.isEnterRoom());

        int calls = Backend.calls("PrimarySchool_GetLessonListByStatus");
        // Dragging to the end toasts loading_more; the backend's empty page then toasts
        // no_more_data. A second drag plus 300 ms must add no call, so the total stays at one more
        // than before.
        Host.dragUp(list);
        assertTrue(Host.toasted(Host.text(R.string.loading_more)));
        Backend.await(() -> Host.text(R.string.no_more_data).equals(Host.toast()));
        assertEquals(Host.text(R.string.no_more_data), Host.toast());
        Host.dragUp(list);
        Thread.sleep(300);
        assertEquals("no load after the empty page", calls + 1, Backend.calls("PrimarySchool_GetLessonListByStatus"));
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() throws Exception {
        StudyActivity study = openStudy(1001);
        for (Fragment page : lessonPages(study)) {
            // For each page, a load-more while calls are dropped fails; the next load-more must
            // again ask for index=1, so a failed page does not advance the index.
            Backend.dropCalls(true);
            try {
                loadMore(page);
                Thread.sleep(500);
                Host.pass(10);
            } finally {
                Backend.dropCalls(false);
            }
            int calls = Backend.calls("PrimarySchool_GetLessonListByStatus");
            loadMore(page);
            Backend.awaitCall("PrimarySchool_GetLessonListByStatus", calls);
            assertTrue(Backend.lastQuery("PrimarySchool_GetLessonListByStatus").contains("index=1&"));
        }
    }

    @Test
    public void rebuiltPagesLoadFromTheStartAgainWithOneSpacing() throws Exception {
        StudyActivity study = openStudy(1001);
        FragmentManager pages = study.getSupportFragmentManager();
        for (Fragment page : lessonPages(study)) {
            int calls = Backend.calls("PrimarySchool_GetLessonListByStatus");
            loadMore(page);
            Backend.awaitCall("PrimarySchool_GetLessonListByStatus", calls);
            // Detaching and attaching rebuilds the page's view. The extra call shows it reloads
            // from the start, one decoration shows the spacing is not added twice, and the next
            // load-more asking for index=1 shows the index was reset.
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
            Backend.awaitCall("PrimarySchool_GetLessonListByStatus", calls + 1);
            assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getItemDecorationCount());
            loadMore(page);
            Backend.awaitCall("PrimarySchool_GetLessonListByStatus", calls + 2);
            assertTrue(Backend.lastQuery("PrimarySchool_GetLessonListByStatus").contains("index=1&"));
        }
    }

    @Test
    public void noUpcomingLessonShowsTheHint() throws Exception {
        // An empty first page of upcoming lessons must show hint_no_data.
        Backend.answerNext("PrimarySchool_GetLessonListByStatus", "{\"code\":0,\"data\":[]}");
        StudyActivity study = openStudy(1001);
        Host.pass(150);
        View hint = study.findViewById(R.id.hint_no_data);
        Backend.await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void completedLessonsShowWithoutTheTab() throws Exception {
        StudyActivity study = openStudy(1001);
        Host.focus(study.findViewById(R.id.tab_completed));
        RecyclerView list = shownList(study);
        StudyItemView row = (StudyItemView) list.getChildAt(0);
        assertEquals("Level 2 Book A Unit 2", ((TextView) row.findViewById(R.id.my_lesson)).getText().toString());
        assertEquals("ClassIn", ((TextView) row.findViewById(R.id.my_study_tool)).getText().toString());
        // Completed rows hide both the action button and the ready time.
        assertEquals(View.GONE, row.findViewById(R.id.btn_item).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.my_ready_time).getVisibility());
    }

    @Test
    public void enteringAClassroomHandsTheLessonToTheClassroom() throws Exception {
        StudyActivity study = openStudy(1001);
        RecyclerView list = shownList(study);
        LessonBean lesson = ((StudyAdapter) list.getAdapter()).getItem(0);
        list.getChildAt(0).performClick();
        // The click shows a progress dialog. The printed join parameters must carry the lesson's
        // password and serial, with nickname 1001 as the uid, host localhost, port 80, userrole 2
        // and clientType 2.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(Backend.printed().contains("classroom join {clientType=2, host=localhost, nickname=1001, password="
                + lesson.getConfuserPwd() + ", port=80, serial=" + lesson.getSerial() + ", userrole=2}"));
    }

    @Test
    public void aJoinErrorToastsItsMessageAndClosesTheDialog() throws Exception {
        // A single lesson with an empty ConfuserPwd makes the join fail. After 10 ms of clock its
        // message is toasted and the dialog is closed.
        Backend.answerNext("PrimarySchool_GetLessonListByStatus", "{\"code\":0,\"data\":[{\"CLID\":1,\"Serial\":77,"
                + "\"ConfuserPwd\":\"\",\"ClassTool\":\"A-Classroom\",\"FullName\":\"Amy Lin\"}]}");
        StudyActivity study = openStudy(1001);
        RecyclerView list = shownList(study);
        list.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.pass(10);
        assertEquals("需要输入密码", Host.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUpcomingRowOnAnotherToolSwitchesTheTool() {
        // The adapter is built and bound directly, without an activity; a ClassIn lesson on it is
        // not an enter-room row, and its button reads tab_switch_tool.
        StudyAdapter adapter = new StudyAdapter(true);
        LessonBean lesson = new LessonBean();
        lesson.setClassTool("ClassIn");
        adapter.setData(java.util.Collections.singletonList(lesson));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        StudyAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        StudyItemView row = (StudyItemView) holder.itemView;
        assertFalse(row.isEnterRoom());
        assertEquals(Host.text(R.string.tab_switch_tool), ((com.syvotix.tvclassroom.widget.CheckableTab) row.findViewById(R.id.btn_item)).getText());
    }

    @Test
    public void deviceTestAndFeedbackTabsOpenTheirPages() {
        StudyActivity study = openStudy(1001);
        Host.focus(study.findViewById(R.id.tab_device_test));
        // The device-test tab shows step_1; the feedback tab hides it and shows the feedback_hint
        // text somewhere in the window.
        assertTrue(study.findViewById(R.id.step_1).isShown());
        Host.focus(study.findViewById(R.id.tab_feedback));
        assertFalse(study.findViewById(R.id.step_1).isShown());
        assertTrue(hasShownText(study.getWindow().getDecorView(), Host.text(R.string.feedback_hint)));
    }

    /**
     * Depth-first walk over the view tree that returns at the first TextView with equal text;
     * isShown also requires every ancestor to be visible.
     */
    private static boolean hasShownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasShownText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
