/*
 * Shows a static feedback layout, with no logic beyond inflating it once.
 */
package com.syvotix.tvclassroom.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.R;

public class FeedbackFragment extends Fragment {
    private View rootView;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view reuses the same instance
        // instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        }
        return rootView;
    }
}
