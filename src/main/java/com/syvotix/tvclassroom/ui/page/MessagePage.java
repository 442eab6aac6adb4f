/*
 * Runs the phone-number and SMS-code login form. Text watchers close the keyboard and move focus
 * on when the phone reaches 11 characters or the code reaches 6. Clicks check for empty input,
 * then call AccountApi asynchronously. A successful code request starts a once-per-second
 * countdown on a Handler that re-posts itself until the get-code button is enabled again. A
 * successful login is passed to the registered listener. A focus listener records the last focused
 * control so callers can restore focus.
 */
package com.syvotix.tvclassroom.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.common.Logger;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.UserBean;

public class MessagePage extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button loginButton;
    /**
     * Set only when the phone field, the code field or the login button gains focus, since only
     * those register this page as focus listener; it stays null until one of them does.
     */
    private View lastFocusedView;

    private OnLoginStateListener loginStateListener;

    /**
     * Seconds left before another code can be requested; reset to 60 on each successful request
     * and decremented once per handler tick.
     */
    private int countdown = 60;


    public MessagePage(Context context) {
        this(context, null);
    }

    public MessagePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this page itself, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.page_login_message, this, true);

        this.phoneEdit = findViewById(R.id.msg_edit_phone);
        this.codeEdit = findViewById(R.id.msg_edit_code);
        this.getCodeButton = findViewById(R.id.msg_btn_get_code);
        this.loginButton = findViewById(R.id.msg_btn_login);

        this.getCodeButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.phoneEdit.setOnFocusChangeListener(this);
        this.codeEdit.setOnFocusChangeListener(this);
        this.loginButton.setOnFocusChangeListener(this);

        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the text becomes exactly 11 characters long, typed or pasted; the
                // keyboard is hidden and focus moves on to the get-code button.
                if (s.length() == 11) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The focus change is posted 100 ms later on this view's queue instead of
                    // being run inside the text callback.
                    MessagePage.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCodeButton.requestFocus();
                        }
                    }, 100);
                }
            }
        });
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the code: at exactly 6 characters the keyboard closes and focus
                // goes to the login button.
                if (s.length() == 6) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    MessagePage.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginButton.requestFocus();
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The phone text is read once for both buttons, and only emptiness is checked before it is
        // parsed as a long.
        String phone = phoneEdit.getEditableText().toString();
        switch (v.getId()) {
            case R.id.msg_btn_get_code:
                if (TextUtils.isEmpty(phone))
                    ToastUtil.show(getContext(), getContext().getString(R.string.hint_phone_not_null));
                else
                    requestVerificationCode(Long.parseLong(phone));
                break;
            case R.id.msg_btn_login:
                String code = codeEdit.getEditableText().toString();
                // Phone is checked before code, so with both empty only the phone hint shows; the
                // code is parsed as an int, which holds any 6-digit value.
                if (TextUtils.isEmpty(phone))
                    ToastUtil.show(getContext(), getContext().getString(R.string.hint_phone_not_null));
                else if (TextUtils.isEmpty(code))
                    ToastUtil.show(getContext(), getContext().getString(R.string.hint_code_not_null));
                else
                    login(Long.parseLong(phone), Integer.parseInt(code));
                break;
        }

    }

    private void requestVerificationCode(long phone) {
        // The reply comes back asynchronously; on error the server message is shown, or a generic
        // one when it is empty, and the button keeps its state.
        AccountApi.getInstance().getLoginVerificationCode(phone, new ApiCallbacks.StatusCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show(getContext(), getResources().getString(R.string.verification_code_success));
                // The button stays disabled until the countdown ends. A failed request never
                // disables it. Focus first moves on to the code field, the user's next step.
                codeEdit.requestFocus();
                getCodeButton.setEnabled(false);
                countdown = 60;
                // Message 1 is the only one the countdown handler acts on, and the first tick
                // arrives one second later.
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onError(String msg) {
                if (TextUtils.isEmpty(msg))
                    ToastUtil.show(getContext(), getResources().getString(R.string.verification_code_failed));
                else
                    ToastUtil.show(getContext(), msg);
                Logger.debug("获取验证码失败：" + msg);
            }
        });
    }

    private void login(long phone, int code) {
        // The result comes back asynchronously; on success the user object goes to the listener if
        // one is still set.
        AccountApi.getInstance().loginByVerificationCode(phone, code, new ApiCallbacks.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserBean userBean) {
                ToastUtil.show(getContext(), getContext().getString(R.string.hint_login_success));
                // The listener is null here when clearLoginStateListener ran before the reply
                // arrived.
                if (loginStateListener != null)
                    loginStateListener.onLoginSucceeded(userBean);
            }

            @Override
            public void onError(String msg) {
                // An empty message falls back to a short generic toast; a server message is shown
                // with the long duration.
                if (TextUtils.isEmpty(msg))
                    ToastUtil.show(getContext(), getContext().getString(R.string.hint_login_failed));
                else
                    ToastUtil.showLong(getContext(), msg);
            }
        });
    }

    // Counts down the resend delay of the verification code once per second
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        // Each tick decrements first, then shows the value. Starting from 60, the first tick shows
        // 59 and the sixtieth shows 0, then at once restores the label and re-enables the button,
        // about 60 seconds after the request. The handler uses the looper of the thread that
        // constructs the page.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                countdown--;
                getCodeButton.setText(String.format(getContext().getResources().getString(R.string.unit_second), countdown));
                if (countdown > 0)
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                else {
                    getCodeButton.setText(R.string.get_verification_code);
                    getCodeButton.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            lastFocusedView = v;
    }

    /**
     * Gives callers a view to return focus to; when nothing has been focused yet, it falls back to
     * the phone field and remembers it.
     */
    public View getLastFocused() {
        if (lastFocusedView == null) {
            lastFocusedView = phoneEdit;
        }
        return lastFocusedView;
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setOnLoginStateListener(OnLoginStateListener loginStateListener) {
        this.loginStateListener = loginStateListener;
    }

    /**
     * Drops the listener reference so a later login result reaches no one, and any pending
     * countdown tick, as the screen goes away. A page that only leaves the window keeps counting.
     */
    public void clearLoginStateListener() {
        this.loginStateListener = null;
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
