/*
 * Shows the user's lessons as a paged list and lets each row either enter that lesson's classroom
 * or switch its study tool. onViewCreated sets up the list and its adapter, then loadUserId
 * registers the classroom listeners and loads the first page of 20 when the "uid" argument is
 * nonzero. pageIndex and noMoreData are shared by the first-page load, load-more and refresh, and
 * each of these resets or moves them. Entering a room shows a progress dialog that only the code
 * listener dismisses. A tool switch refetches the first page and merges it into the list through a
 * diff.
 */
package com.syvotix.tvclassroom.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.adapter.OnItemClickListener;
import com.syvotix.tvclassroom.adapter.StudyAdapter;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.LessonBean;
import com.syvotix.tvclassroom.ui.activity.StudyActivity;
import com.syvotix.tvclassroom.widget.FixFocusLayoutManager;
import com.syvotix.tvclassroom.widget.SlowScrollRecyclerView;
import com.syvotix.tvclassroom.widget.StudyItemDecoration;
import com.syvotix.tvclassroom.widget.StudyItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有效学习记录Fragment
 */
public class StudyUsefulFragment extends Fragment implements SlowScrollRecyclerView.OnLoadMoreListener {
    /**
     * Created anew in each onViewCreated. The callbacks read this field when they fire, so they
     * always update the current adapter.
     */
    private StudyAdapter adapter;
    /**
     * Read from the "uid" argument. A value of 0 means no request is ever made. It is also sent as
     * the nickname when entering a room.
     */
    private long userId;

    private View rootView;
    private View loadingView;
    private View emptyHintView;
    private SlowScrollRecyclerView recyclerView;
    // 加载更多数据参数
    private int pageIndex = 0;
    /**
     * Set once a later page comes back empty. From then on, onLoadMore returns without sending a
     * request, until the first page is loaded again.
     */
    private boolean noMoreData = false;

    /**
     * No arguments are set here, so the caller must add a "uid" Long before the view is created or
     * no lessons load.
     */
    public static StudyUsefulFragment newInstance() {
        return new StudyUsefulFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the view is created again, so the same child views come back.
        // This is why onViewCreated checks for an existing decoration.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study_useful, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyHintView = view.findViewById(R.id.hint_no_data);
        loadingView = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.recycler_view);

        FixFocusLayoutManager manager = new FixFocusLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        manager.setFirstItemLeftEnabled(false);
        recyclerView.setLayoutManager(manager);
        // The kept root view's list already has its decoration when the view is created again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new StudyItemDecoration(getContext()));
        }
        // Each view creation replaces the adapter, so earlier rows are dropped until loadUserId
        // fetches the first page again.
        adapter = new StudyAdapter(true);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LessonBean data = adapter.getItem(position);
                // The row view reports which of its two actions was chosen, and anything other
                // than entering the room is handled as a tool switch.
                if (((StudyItemView) itemView).isEnterRoom()) {
                    enterRoom(data);
                } else {
                    // 切换学习工具
                    switchTool(data);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnDataLoaderListener(this);

        // This runs last because the first-page load uses loadingView, emptyHintView and adapter,
        // which are assigned above.
        loadUserId();
    }

    /**
     * 进入教室
     *
     * @param data 该课程的数据
     */
    private void enterRoom(LessonBean data) {
        Logger.debug("点击进入房间：data=" + data.toString());
        // The numeric user id is sent as the nickname and the lesson serial as text. The dialog
        // shown next is closed only by the code listener, and only for the codes it lists.
        enterClassroom(String.valueOf(userId), String.valueOf(data.getSerial()), data.getConfuserPwd());
        StudyActivity activity = (StudyActivity) getActivity();
        if (activity != null) {
            // 显示进入教室转转转
            activity.showProgressDialog();
        }
    }

    /**
     * 切换学习工具
     *
     * @param data 该课程的数据
     */
    private void switchTool(LessonBean data) {
        Logger.debug("一键更换工具：uid" + userId + ",clid=" + data.getClid());
        // On success the first page is refetched so the row shows the new tool. An empty error
        // message falls back to a fixed hint asking for the change at least an hour before class.
        AccountApi.getInstance().changeStudyTool(userId, data.getClid(), new ApiCallbacks.ConfirmCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show(getContext(), "更换成功");
                refreshData();
            }

            @Override
            public void onError(String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show(getContext(), "更换失败：请在课程开始前一小时进行更换");
                } else {
                    ToastUtil.showLong(getContext(), message);
                }
            }
        });
    }

    private void loadUserId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = (Long) bundle.get("uid");
            Logger.debug("用户uid =" + userId);
            // With a uid of 0, neither listener registration nor loading happens, and the loading
            // and empty views stay as the layout sets them.
            if (userId != 0) {
                initClassroomCallbacks();
                loadFirstPage();
            }
        }
    }

    /**
     * 加载首页数据
     */
    private void loadFirstPage() {
        pageIndex = 0;
        // Resetting here makes a later onLoadMore ask for page 1 after a fresh first page.
        noMoreData = false;
        loadingView.setVisibility(View.VISIBLE);
        emptyHintView.setVisibility(View.INVISIBLE);
        // The page size is 20 in every request, and page numbering starts at 0.
        AccountApi.getInstance().getMyLessons(userId, pageIndex, 20, new ApiCallbacks.LessonListCallback() {
            @Override
            public void onLessonsLoaded(List<LessonBean> data) {
                loadingView.setVisibility(View.INVISIBLE);
                // A non-empty result replaces the adapter's rows. An empty result or an error
                // clears them and shows the empty hint.
                if (!data.isEmpty()) {
                    emptyHintView.setVisibility(View.INVISIBLE);
                    adapter.setData(data);
                } else {
                    adapter.clearData();
                    emptyHintView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String message) {
                loadingView.setVisibility(View.INVISIBLE);
                adapter.clearData();
                emptyHintView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 注册进入教室及生命周期监听
     */
    private void initClassroomCallbacks() {
        // Two anonymous handlers are passed here. Each of the first handler's three methods only
        // writes a log line.
        com.zalnotra.d.b_2.b().a(new com.zalnotra.c.b_2() {
            @Override
            public void a(int reason) {
                Logger.debug("onKickOut");
            }

            @Override
            public void a() {
                Logger.debug("onClassBegin");
            }

            @Override
            public void b() {
                Logger.debug("onClassDismiss");
            }
        }, new com.zalnotra.c.a_2() {
            @Override
            public void a(int code) {
                Logger.debug("code = " + code);
                // info stays empty for any code not listed, so nothing is dismissed or shown for
                // it. For example, 4008 and 4102 both give the wrong-password text, while -1,
                // 1502, 11 and 3 share the network message.
                String info = "";
                switch (code) {
                    case 3001:
                        info = "服务器过期";
                        break;
                    case 3002:
                        info = "公司被冻结";
                        break;
                    case 3003:
                        info = "教室被删除或过期";
                        break;
                    case 4008:
                        info = "密码错误";
                        break;
                    case 4109:
                        info = "auth不正确";
                        break;
                    case 4110:
                        info = "需要输入密码";
                        break;
                    case 4007:
                        info = "教室不存在";
                        break;
                    case 4103:
                        info = "教室人数超限";
                        break;
                    case 4102:
                        info = "密码错误";
                        break;
                    case 101:
                        info = "协议格式不正确";
                        break;
                    case -1:
                    case 1502:
                    case 11:
                    case 3:
                        info = "网络暂时不可用";
                        break;
                }
                if (!TextUtils.isEmpty(info)) {
                    // The activity may already be gone when a code arrives, so the dialog is
                    // dismissed only when one is attached. The cast assumes the host is a
                    // StudyActivity.
                    StudyActivity activity = (StudyActivity) getActivity();
                    if (activity != null) {
                        Logger.debug("dismissEnterClassroomProgress");
                        activity.dismissProgressDialog();
                    }
                    ToastUtil.show(getContext(), info);
                }
            }
        });
    }

    /**
     * 进入教室
     */
    private void enterClassroom(String nickName, String serial, String password) {
        // The host comes from a static field, port, clientType and userrole are fixed values, and
        // nickname carries the user id as text.
        Map<String, Object> params = new HashMap<>();
        params.put("host", com.zalnotra.d.b_2.a);
        params.put("port", 80);
        params.put("serial", serial);
        params.put("password", password);
        params.put("clientType", "2");
        params.put("nickname", nickName);
        params.put("userrole", 2);
        com.zalnotra.d.b_2.b().a(getActivity(), params);
    }

    @Override
    public void onLoadMore() {
        if (noMoreData) {
            Logger.debug("no more data");
            return;
        }
        // The index moves forward before the request, so the first call fetches page 1. A failed
        // request moves it back.
        pageIndex++;
        ToastUtil.show(getContext(), getResources().getString(R.string.loading_more));
        // For example, after the first page, pageIndex goes from 0 to 1 and page 1 is requested.
        // If that fails, the index returns to 0, so the next call asks for page 1 again.
        AccountApi.getInstance().getMyLessons(userId, pageIndex, 20, new ApiCallbacks.LessonListCallback() {
            @Override
            public void onLessonsLoaded(List<LessonBean> data) {
                Logger.debug("load more success = " + data);
                // An empty page sets the end flag, and appendData still runs with the empty list.
                if (data.isEmpty()) {
                    noMoreData = true;
                    ToastUtil.show(getContext(), getResources().getString(R.string.no_more_data));
                }
                adapter.appendData(data);
            }

            @Override
            public void onError(String message) {
                Logger.debug("load more failed : " + message);
                // The failed page is asked for again on the next load-more.
                pageIndex--;
            }
        });
    }

    /**
     * Unlike loadFirstPage, this shows no loading view and leaves the list untouched on error.
     */
    private void refreshData() {
        // Only the first page is refetched. Resetting the index and the end flag makes the next
        // onLoadMore fetch page 1 again.
        pageIndex = 0;
        noMoreData = false;
        AccountApi.getInstance().getMyLessons(userId, pageIndex, 20, new ApiCallbacks.LessonListCallback() {
            @Override
            public void onLessonsLoaded(List<LessonBean> data) {
                // The diff compares the adapter's current rows with the new first page.
                // Dispatching it sends the item changes, and updateData then stores the new list.
                // Rows from later pages that are missing from the new page are reported as
                // removed: with 40 rows held and 20 returned, every unmatched row goes.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDiffCallback(adapter.getData(), data), true);
                result.dispatchUpdatesTo(adapter);
                adapter.updateData(data);
                Logger.debug("refreshData success");
            }

            @Override
            public void onError(String message) {
                Logger.debug("refreshData failed");
            }
        });
    }

    /**
     * Rows are the same item when their clid values match. Matched rows count as unchanged only
     * when their class tool is equal, so a tool switch rebinds just that row.
     */
    private class ListDiffCallback extends DiffUtil.Callback {
        private List<LessonBean> oldList;
        private List<LessonBean> newList;

        ListDiffCallback(List<LessonBean> oldList, List<LessonBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        /**
         * 返回true表示的是两个Item是同一个对象
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getClid() == newList.get(newItemPosition).getClid();
        }

        /**
         * 这个方法在areItemTheSame()返回true的时候,才会调用,
         * true表示两个Item的内容是相同的
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getClassTool().equals(
                    newList.get(newItemPosition).getClassTool());
        }
    }
}
