/*
 * Lists the lessons a user has attended, fetched from AccountApi in pages of 20. onViewCreated
 * sets up the list and loads page 0 through requestCourses, which fills the adapter and toggles
 * the loading view and the no-data hint. Later pages come from onLoadMore, which the list calls
 * and which appends results instead. pageIndex and noMoreData are the paging state shared by both
 * paths, and loadFirstPage resets them.
 */
package com.syvotix.tvclassroom.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.adapter.StudyCompletedAdapter;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.LessonBean;
import com.syvotix.tvclassroom.widget.FixFocusLayoutManager;
import com.syvotix.tvclassroom.widget.SlowScrollRecyclerView;
import com.syvotix.tvclassroom.widget.StudyItemDecoration;

import java.util.List;

public class StudyCompletedFragment extends Fragment implements SlowScrollRecyclerView.OnLoadMoreListener {
    private SlowScrollRecyclerView recyclerView;
    private StudyCompletedAdapter adapter;
    private View rootView;
    private long userId;
    /**
     * Index of the last page requested; 0 is the first page.
     */
    private int pageIndex = 0;
    private View noDataHint;
    private View loadingView;
    /**
     * Set once a load-more returns an empty page. Further load-more calls then return at once,
     * until the first page is loaded again.
     */
    private boolean noMoreData = false;

    public static StudyCompletedFragment newInstance() {
        return new StudyCompletedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later view creations get the same instance back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study_completed, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataHint = view.findViewById(R.id.hint_no_data);
        loadingView = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.recycler_view);
        FixFocusLayoutManager llm = new FixFocusLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        llm.setFirstItemLeftEnabled(false);
        recyclerView.setLayoutManager(llm);
        // The kept root view's list already has its decoration when the view is created again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new StudyItemDecoration(getContext()));
        }
        // A new adapter on each view creation means the first page is loaded again and any
        // appended pages are gone.
        adapter = new StudyCompletedAdapter(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnDataLoaderListener(this);
        loadFirstPage();
    }

    private void loadFirstPage() {
        Bundle args = getArguments();
        if (args != null) {
            // The uid is read from the "uid" argument as a Long. With 0, no request is made and
            // the list stays empty.
            userId = (Long) args.get("uid");
            Logger.debug("用户uid =" + userId);
            if (userId != 0) {
                // Resetting here lets a fresh first load page forward again, even after an earlier
                // empty page stopped paging.
                pageIndex = 0;
                noMoreData = false;
                requestCourses(userId, pageIndex, 20);
            }
        }
    }

    private void requestCourses(long uid, int pageIndex, int pageSize) {
        Logger.debug("获取已上课课程：uid=" + uid);
        // Only this first-page path uses the loading view; onLoadMore shows a toast instead.
        loadingView.setVisibility(View.VISIBLE);
        AccountApi.getInstance().getAllMyLessons(uid, pageIndex, pageSize, new ApiCallbacks.LessonListCallback() {
            @Override
            public void onLessonsLoaded(List<LessonBean> lessonList) {
                loadingView.setVisibility(View.INVISIBLE);
                if (!lessonList.isEmpty()) {
                    noDataHint.setVisibility(View.INVISIBLE);
                    adapter.setData(lessonList);
                } else {
                    // On an empty or failed first page, the adapter is cleared and the hint is
                    // shown, so no earlier rows remain.
                    adapter.clear();
                    noDataHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingView.setVisibility(View.INVISIBLE);
                adapter.clear();
                noDataHint.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (noMoreData) {
            Logger.debug("no more data");
            return;
        }
        // Increment before the request so the call asks for the next page, e.g. page 1 after the
        // first page 0. A failed request moves it back.
        pageIndex++;
        // No loading view is shown for later pages; the toast is the only sign of the request.
        ToastUtil.showToast(getContext(), getResources().getString(R.string.loading_more));
        AccountApi.getInstance().getAllMyLessons(userId, pageIndex, 20, new ApiCallbacks.LessonListCallback() {
            @Override
            public void onLessonsLoaded(List<LessonBean> lessonList) {
                Logger.debug("load more success = " + lessonList);
                if (lessonList.isEmpty()) {
                    noMoreData = true;
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.no_more_data));
                }
                // An empty page is still passed to appendData. After it, noMoreData makes further
                // calls return before pageIndex moves.
                adapter.appendData(lessonList);
            }

            @Override
            public void onError(String errorMsg) {
                Logger.debug("load more failed : " + errorMsg);
                // The failed page is asked for again on the next load-more.
                pageIndex--;
            }
        });
    }
}
