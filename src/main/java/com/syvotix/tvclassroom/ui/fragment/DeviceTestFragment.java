/*
 * Runs a device check of network speed, headphone, microphone and camera, followed by a result
 * page, showing one page at a time in a container under a step indicator. Each step builds a fresh
 * page, hands it this fragment as its step controller, and marks the progress lines and step
 * views. onItemChanged picks the step, and onItemToggled records each step's pass or fail in
 * stepResults. The current step is remembered, so when auto-release is on, hiding the fragment can
 * empty the container and showing it again can rebuild the same step.
 */
package com.syvotix.tvclassroom.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.ui.page.BaseMicTestPage;
import com.syvotix.tvclassroom.ui.page.CameraTestPage;
import com.syvotix.tvclassroom.ui.page.HearPhoneTestPage;
import com.syvotix.tvclassroom.ui.page.MicTestPageCompact;
import com.syvotix.tvclassroom.ui.page.NetSpeedPage;
import com.syvotix.tvclassroom.ui.page.TestResultPage;
import com.syvotix.tvclassroom.widget.OnItemStateListener;
import com.syvotix.tvclassroom.widget.TestStepView;

public class DeviceTestFragment extends Fragment implements OnItemStateListener {
    private FrameLayout pageContainer;
    private TestStepView step1, step2, step3, step4;
    private View rootView;
    private int currentStep;
    /**
     * Holds pass or fail per step index 0 to 3. A step never reported reads as false on the result
     * page, because SparseBooleanArray.get returns false for a missing key.
     */
    private SparseBooleanArray stepResults = new SparseBooleanArray();
    private View line1, line2, line3;
    /**
     * Cleared after the first speed-test page, so only later visits to step 0 move focus to its
     * start button.
     */
    private boolean firstShow = true;
    private boolean releasedByHide = false; // 因隐藏而资源释放
    private boolean autoRelease = false;    // 隐藏时释放测试页，显示时恢复

    public static DeviceTestFragment newInstance() {
        return new DeviceTestFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read from the "isAutoFocus" argument. It stays false when there are no arguments,
            // and hiding and showing then leave the pages alone.
            autoRelease = bundle.getBoolean("isAutoFocus");
            Logger.debug("isAutoRelease = " + autoRelease);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_test, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageContainer = view.findViewById(R.id.page_content);
        step1 = view.findViewById(R.id.step_1);
        step2 = view.findViewById(R.id.step_2);
        step3 = view.findViewById(R.id.step_3);
        step4 = view.findViewById(R.id.step_4);
        step1.setStepIndex(1);
        step2.setStepIndex(2);
        step3.setStepIndex(3);
        step4.setStepIndex(4);
        line1 = view.findViewById(R.id.line_1);
        line2 = view.findViewById(R.id.line_2);
        line3 = view.findViewById(R.id.line_3);
        // Every view creation starts again at the speed test with animation; results already in
        // stepResults are kept.
        onItemChanged(0, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!autoRelease) {
            return;
        }
        // Example: hiding at step 2 empties the container and sets the flag, and showing again
        // rebuilds the microphone page without animation. At step 4 nothing is released, so the
        // result page stays.
        if (!hidden && releasedByHide) {
            releasedByHide = false;
            restoreCurrentStep();
        } else if (currentStep != 4) {
            releasedByHide = true;
            releaseAllPages();
        }
    }

    private void restoreCurrentStep() {
        // showAnim is false here, so the rebuilt page gets setAutoFocus(false).
        onItemChanged(currentStep, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes whatever page is still in the container when the fragment goes away.
        releaseAllPages();
    }

    @Override
    public void onItemChanged(int step, boolean showAnim) {
        currentStep = step; // 记住当前的状态
        Logger.debug("onStep => " + currentStep);
        // Steps 0 to 3 show a test page and step 4 shows the results. Any other value only updates
        // currentStep.
        switch (step) {
            case 0:
                showSpeedTest(showAnim);
                break;
            case 1:
                showHearPhoneTest(showAnim);
                break;
            case 2:
                showMicTest(showAnim);
                break;
            case 3:
                showCameraTest(showAnim);
                break;
            case 4:
                boolean speed = stepResults.get(0);
                Logger.debug("speed = " + speed);
                boolean hearphone = stepResults.get(1);
                Logger.debug("hearphone = " + hearphone);
                boolean mic = stepResults.get(2);
                Logger.debug("mic = " + mic);
                boolean camera = stepResults.get(3);
                Logger.debug("camera = " + camera);
                showResult(speed, hearphone, mic, camera);
                break;
        }
    }

    @Override
    public void onItemToggled(int step, boolean success) {
        // A later report for the same step overwrites the earlier one.
        stepResults.put(step, success);
    }

    private void showSpeedTest(boolean showAnim) {
        Logger.debug("");
        NetSpeedPage netSpeedPage = new NetSpeedPage(getContext());
        netSpeedPage.setAutoFocus(showAnim);
        netSpeedPage.setStepController(this);
        // Removing first keeps exactly one page in the container. The old page is dropped, and a
        // new one is built on every visit.
        pageContainer.removeAllViews();
        pageContainer.addView(netSpeedPage);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        step1.setStepFocused(true);
        step2.setStepFocused(false);
        step3.setStepFocused(false);
        step4.setStepFocused(false);
        if (!firstShow) {
            netSpeedPage.focusStartButton();
            Logger.debug("-->page.requestFirstFocus");
        }
        firstShow = false;
    }

    private void showHearPhoneTest(boolean showAnim) {
        Logger.debug("");
        HearPhoneTestPage page = new HearPhoneTestPage(getContext());
        page.setAutoFocus(showAnim);
        page.setStepController(this);
        pageContainer.removeAllViews();
        pageContainer.addView(page);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        step1.setStepFocused(true);
        step2.setStepFocused(true);
        step3.setStepFocused(false);
        step4.setStepFocused(false);
    }

    private void showMicTest(boolean showAnim) {
        Logger.debug("");
        BaseMicTestPage micTestPage = new MicTestPageCompact(getContext());
        micTestPage.setAutoFocus(showAnim);
        micTestPage.setStepController(this);
        pageContainer.removeAllViews();
        pageContainer.addView(micTestPage);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.INVISIBLE);
        step1.setStepFocused(true);
        step2.setStepFocused(true);
        step3.setStepFocused(true);
        step4.setStepFocused(false);
    }

    private void showCameraTest(boolean showAnim) {
        Logger.debug("");
        CameraTestPage cameraPage = new CameraTestPage(getContext());
        cameraPage.setAutoFocus(showAnim);
        cameraPage.setStepController(this);
        pageContainer.removeAllViews();
        pageContainer.addView(cameraPage);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
        step1.setStepFocused(true);
        step2.setStepFocused(true);
        step3.setStepFocused(true);
        step4.setStepFocused(true);
    }

    private void showResult(boolean speed, boolean hearphone, boolean mic, boolean camera) {
        Logger.debug("");
        TestResultPage resultPage = new TestResultPage(getContext());
        // No line or step view changes here, so the indicator keeps the state the previous step
        // left.
        pageContainer.removeAllViews();
        pageContainer.addView(resultPage);
        resultPage.setSpeedResult(speed);
        resultPage.setHearphoneResult(hearphone);
        resultPage.setMicResult(mic);
        resultPage.setCameraResult(camera);
    }

    public void releaseAllPages() {
        Logger.debug("release all test page");
        pageContainer.removeAllViews();
    }
}
