package com.syvotix.tvclassroom.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.tvclassroom.ui.activity.LoginActivity;

import d.a.a.c.a_2;

/**
 * Code -101 is handled here for every subclass and never reaches onResult; every other code is
 * passed to onResult unchanged.
 */
public class BaseFragment extends Fragment implements a_2 {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This returns the support Fragment default, which is null, so a subclass that shows a
        // view must override it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void a(int code, String data, String tag) {
        if (code == -101) {
            // Invalid token: send the user back to the login screen
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTokenAInvalid", true);
            LoginActivity.start(getContext(), bundle);
        } else {
            onResult(code, data, tag);
        }
    }

    public void onResult(int code, String data, String tag) {

    }

    @Override
    public void a(String errorMsg, String tag) {

    }
}
