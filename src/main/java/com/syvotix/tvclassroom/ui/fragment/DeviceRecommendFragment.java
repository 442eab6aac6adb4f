/*
 * Shows a fixed set of recommended devices in a three-column grid, built from the parallel arrays
 * in DeviceConfig rather than from a request. onViewCreated sets up the grid and calls
 * loadDevices, and a click on any item only shows a hint toast.
 */
package com.syvotix.tvclassroom.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.adapter.DeviceAdapter;
import com.syvotix.tvclassroom.adapter.OnItemClickListener;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.device.DeviceConfig;
import com.syvotix.tvclassroom.model.DeviceBean;
import com.syvotix.tvclassroom.widget.RecommendDeviceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecommendFragment extends Fragment implements OnItemClickListener {
    private RecyclerView recyclerView;
    private DeviceAdapter adapter;
    private View rootView;

    public static DeviceRecommendFragment newInstance() {
        return new DeviceRecommendFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates. Later calls hand back the kept view, whose list keeps its
        // decoration.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommand_device, container, false);
        }
        return rootView;
    }

    /**
     * One item per entry of DeviceConfig.deviceImages. deviceTitles and deviceUrls are read at the
     * same index, so both must be at least as long as deviceImages. Each time the view is created, a new adapter
     * replaces the previous one.
     */
    private void loadDevices() {
        List<DeviceBean> list = new ArrayList<>();
        for (int i = 0; i < DeviceConfig.deviceImages.length; i++) {
            DeviceBean device = new DeviceBean();
            device.setDrawable(DeviceConfig.deviceImages[i]);
            device.setTitle(DeviceConfig.deviceTitles[i]);
            device.setUrl(DeviceConfig.deviceUrls[i]);
            list.add(device);
        }
        adapter = new DeviceAdapter(list);
        adapter.setOnItemClickListener(this);
        // Setting the new adapter drops the one attached on an earlier view creation.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Three items per row, e.g. seven devices fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The kept root view's list already has its decoration when the view is created again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecommendDeviceItemDecoration(getContext()));
        }
        loadDevices();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is ignored, so every item shows the same hint text from the string
        // resources.
        ToastUtil.showHint(getContext(), getResources().getString(R.string.device_click_hint));
    }
}
