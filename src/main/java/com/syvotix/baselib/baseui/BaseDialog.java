/*
 * DialogFragment base that turns subclass hooks into dialog setup. onCreate applies the subclass
 * style without a title, and onCreateView sets cancel behaviour, inflates getLayoutId, binds
 * ButterKnife and then calls initViews. onStart writes dim amount, width, height and gravity into
 * the window attributes. The overridable hooks default to a full-screen, centred dialog with 0.2
 * dim that closes on outside touch and on back; onDestroyView releases the ButterKnife binding.
 */
package com.syvotix.baselib.baseui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.reflect.Field;

public abstract class BaseDialog extends DialogFragment {
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set before DialogFragment creates its dialog, which happens after
        // onCreate, so this cannot move to onCreateView.
        setStyle(STYLE_NO_TITLE, getStyle());
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract int getStyle();

    public abstract void initViews(View view);

    //如果需要控制改变高度或宽度就直接返回固定值
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    //如果需要控制改变高度或宽度就直接返回固定值
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public boolean isCanceledOnOutsideTouch() {
        return true;
    }

    public boolean isDismissibleOnBack() {
        return true;
    }

    //如果要控制弹出框的背景色，就重写该方法
    public float getDimAmount() {
        return 0.2f;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置是否点击外部窗口可以取消掉Dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCanceledOnOutsideTouch());
        getDialog().setCancelable(isDismissibleOnBack());
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);//切记将该函数放在initViews之前
        // Runs after binding, so subclass code here can use ButterKnife-bound fields; the Unbinder
        // is kept for onDestroyView.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog window exists by now; the values are written again
        // on every start.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // dimAmount runs from 0 (no dimming) to 1 (fully dark); the default 0.2 darkens the
        // background lightly.
        layoutParams.dimAmount = getDimAmount();
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();
        layoutParams.gravity = getGravity();
        window.setAttributes(layoutParams);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Class<?> cls = Class.forName("android.support.v4.app.DialogFragment");
            Object dialogFragment = cls.getConstructor().newInstance();
            Field mDismissed = cls.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(dialogFragment, false);
            Field mShownByMe = cls.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets show succeed even after the host has saved its state, where
        // a plain commit would throw IllegalStateException; the added fragment may then be lost if
        // that state is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
