/*
 * Shows a vertical list of the teachers a user has marked as favorite for a course, and opens a
 * booking detail screen for the chosen teacher. The user and course ids come from a UserBean in
 * the fragment arguments. loadTeachers requests the list from AccountApi, and its callback
 * switches between the loading view, the list and the no-data hint. The ids are kept in fields so
 * that onItemClick can pass them on together with the clicked teacher's tuid.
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
import com.syvotix.tvclassroom.adapter.OnItemClickListener;
import com.syvotix.tvclassroom.adapter.TeacherAdapter;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.model.TeacherBean;
import com.syvotix.tvclassroom.model.UserBean;
import com.syvotix.tvclassroom.ui.activity.BookDetailActivity;
import com.syvotix.tvclassroom.widget.FixFocusLayoutManager;
import com.syvotix.tvclassroom.widget.SlowScrollRecyclerView;
import com.syvotix.tvclassroom.widget.StudyItemDecoration;

import java.util.List;

public class BookTeacherFragment extends Fragment implements OnItemClickListener {
    private SlowScrollRecyclerView recyclerView;
    private TeacherAdapter adapter;
    private View rootView;
    /**
     * Set by loadTeachers from the UserBean. Both stay 0 until a user with a nonzero uid has been
     * loaded, and onItemClick sends whatever they hold.
     */
    private long userId, courseId;
    private View noDataHint;
    private View loadingView;

    public static BookTeacherFragment newInstance() {
        return new BookTeacherFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates. Later view creations get the same instance back, with its
        // list still set up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_teacher, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        noDataHint = view.findViewById(R.id.hint_no_data);
        loadingView = view.findViewById(R.id.loading);
        FixFocusLayoutManager llm = new FixFocusLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llm.setFirstItemLeftEnabled(false);
        recyclerView.setLayoutManager(llm);
        // The kept root view's list already has its decoration when the view is created again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new StudyItemDecoration(getActivity()));
        }
        // A new adapter replaces the old one each time the view is created, and the teacher list
        // is then requested again.
        adapter = new TeacherAdapter(View.NO_ID, R.id.tab_book_teacher);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadTeachers();
    }

    private void loadTeachers() {
        Bundle args = getArguments();
        // A request is made only when the arguments hold a UserBean under "UserBean" with a
        // nonzero uid; otherwise no view changes visibility.
        if (args != null) {
            UserBean userBean = (UserBean) args.getSerializable("UserBean");
            if (userBean != null) {
                userId = userBean.getUid();
                if (userId != 0) {
                    courseId = userBean.getCoid();
                    loadingView.setVisibility(View.VISIBLE);
                    // The hint is hidden while loading, and the callback shows it again only when
                    // the result is empty or the request fails.
                    noDataHint.setVisibility(View.INVISIBLE);
                    AccountApi.getInstance().getTeacherListByFavorite(userId, courseId, new ApiCallbacks.TeacherListLoadCallback() {
                        @Override
                        public void onTeachersLoaded(List<TeacherBean> teacherList) {
                            Logger.debug("my teacher is :" + teacherList.toString());
                            loadingView.setVisibility(View.INVISIBLE);
                            if (!teacherList.isEmpty()) {
                                noDataHint.setVisibility(View.INVISIBLE);
                                adapter.setData(teacherList);
                            } else {
                                // Clearing drops rows left from an earlier load, so an empty
                                // answer never leaves old teachers visible under the hint.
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
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // If getItem gives null, the detail screen is launched without a "tuid" entry but still
        // gets the uid and coid.
        TeacherBean data = adapter.getItem(position);
        Bundle params = new Bundle();
        if(data != null) {
            params.putLong("tuid", data.getTuid());
        }
        params.putLong("uid", userId);
        params.putLong("coid", courseId);
        BookDetailActivity.launch(getContext(), params);
    }
}
