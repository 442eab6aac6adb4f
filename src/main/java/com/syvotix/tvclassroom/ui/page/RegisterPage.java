/*
 * Phone-number registration form driven by a TV remote: the user types a phone number, requests an
 * SMS code, enters it, and registers. On successful registration a randomly generated token name
 * is reused with the same phone number, both passed through AesEncryptor.encrypt, to log in at
 * once, and the loaded user goes to the OnLoginStateListener if one is set. Text watchers move
 * focus forward when the phone reaches 11 characters or the code 6, and a Handler drives the
 * 60-second countdown on the code button. The page also remembers which tracked view last had
 * focus so a host can restore it.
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
import com.syvotix.tvclassroom.common.AesEncryptor;
import com.syvotix.tvclassroom.common.ToastUtil;
import com.syvotix.tvclassroom.download.AccountApi;
import com.syvotix.tvclassroom.download.ApiCallbacks;
import com.syvotix.tvclassroom.model.UserBean;

import java.util.UUID;

/** 电视版注册页面 */
public class RegisterPage extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button getCodeButton;
    private Button registerButton;
    /**
     * Seconds left before the code button is enabled again; reset to 60 on every code request and
     * lowered by one per tick in countdownHandler.
     */
    private int countdown = 60;
    private OnLoginStateListener loginStateListener;
    /**
     * Most recent of the phone field, code field or register button to gain focus; getLastFocused
     * falls back to the phone field while this is null.
     */
    private View lastFocusedView;

    public RegisterPage(Context context) {
        this(context, null);
    }

    public RegisterPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // layout and must come after this line.
        LayoutInflater.from(context).inflate(R.layout.page_login_register, this, true);
        phoneEditText = findViewById(R.id.reg_edit_phone);
        codeEditText = findViewById(R.id.reg_edit_code);
        getCodeButton = findViewById(R.id.reg_btn_get_code);
        registerButton = findViewById(R.id.reg_btn_register);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Only these three views report focus changes, so the get-code button is never recorded as
        // the last focused view.
        phoneEditText.setOnFocusChangeListener(this);
        codeEditText.setOnFocusChangeListener(this);
        registerButton.setOnFocusChangeListener(this);
        // 焦点挪移
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only at exactly 11 characters: typing the 11th hides the keyboard and moves
                // focus on, while any other length does nothing.
                if (editable.length() == 11) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Focus moves 100 ms later, posted on this view, after the keyboard hide
                    // request has been made.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCodeButton.requestFocus();
                        }
                    }, 100);
                }
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as the phone field, triggered at 6 characters and sending focus to
                // the register button.
                if (editable.length() == 6) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerButton.requestFocus();
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The phone text is read once before the switch because both buttons need it.
        String phone = phoneEditText.getEditableText().toString();
        switch (v.getId()) {
            case R.id.reg_btn_get_code:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showTip(getContext(), getContext().getString(R.string.hint_phone_not_null));
                    break;
                }
                // The request is asynchronous; the countdown below starts at once, whether or not
                // the code is later sent successfully.
                requestVerificationCode(Long.parseLong(phone));
                // 倒计时；焦点先移到验证码输入框
                codeEditText.requestFocus();
                // Disabling the button blocks a second request until the handler re-enables it
                // when the countdown reaches zero.
                getCodeButton.setEnabled(false);
                countdown = 60;
                // Message what=1 is the only one the handler acts on; the first tick arrives after
                // one second and shows 59.
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
                break;
            case R.id.reg_btn_register:
                final String code = codeEditText.getEditableText().toString();
                // Registration only starts once both fields are non-empty; each failed check shows
                // its own tip and leaves the switch.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showTip(getContext(), getContext().getString(R.string.hint_phone_not_null));
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showTip(getContext(), getContext().getString(R.string.hint_code_not_null));
                    break;
                }
                register(Long.parseLong(phone), Integer.parseInt(code));
                break;
        }
    }

    /**
     * 该方法用于请求注册的手机短信验证码
     * @param phone 请求发送验证码的手机号
     */
    private void requestVerificationCode(long phone) {
        // Both outcomes only show a toast; the countdown already started in onClick is not
        // affected by either.
        AccountApi.getInstance().getRegisterVerificationCode(phone, new ApiCallbacks.VoidCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(getContext(), getResources().getString(R.string.verification_code_success));
            }

            @Override
            public void onError(String errMsg) {
                // An empty error message falls back to the generic failure string; otherwise the
                // callback's own message is shown.
                if (TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.verification_code_failed));
                } else {
                    ToastUtil.showToast(getContext(), errMsg);
                }
            }
        });
    }

    /**
     * Registers the phone with the SMS code and a freshly generated token name, and on success
     * goes straight into login with the same phone and token name.
     */
    private void register(final long phone, int code) {
        // Each account gets its own random secret, so knowing a phone number is not enough to log in.
        final String tokenName = UUID.randomUUID().toString();
        AccountApi.getInstance().register(phone, code, tokenName, new ApiCallbacks.ResultCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_register_success));
                // tokenName is final and captured, so the value sent to register is exactly the
                // one sent to login.
                login(phone, tokenName);
            }

            @Override
            public void onError(String errMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.hint_register_failed));
                } else {
                    ToastUtil.showToast(getContext(), errMsg);
                }
            }
        });
    }

    /**
     * Only a successful user load reaches the listener; on failure a toast is shown and the
     * listener is not called.
     */
    private void login(long phone, String tokenName) {
        // 手机号与tokenName均加密后登录
        AccountApi.getInstance().login(AesEncryptor.encrypt(String.valueOf(phone).trim()), AesEncryptor.encrypt(tokenName), new ApiCallbacks.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserBean user) {
                // The listener may have been cleared with clearLoginStateListener while the
                // request was running, so it is checked when the callback arrives.
                if (loginStateListener != null) {
                    loginStateListener.onLoginSucceeded(user);
                }
            }

            @Override
            public void onError(String errMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.hint_login_failed));
                } else {
                    ToastUtil.showToast(getContext(), errMsg);
                }
            }
        });
    }

    public void setOnLoginStateListener(OnLoginStateListener listener) {
        this.loginStateListener = listener;
    }

    public void clearLoginStateListener() {
        loginStateListener = null;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus is ignored, so the field keeps the last view that gained it.
        if (hasFocus) { lastFocusedView = view; }
    }

    /**
     * Lets a host put focus back where the user was; before any tracked view has had focus this
     * returns the phone field and stores it as the fallback.
     */
    public View getLastFocused() {
        if (lastFocusedView == null) {
            lastFocusedView = phoneEditText;
        }
        return lastFocusedView;
    }

    /** 倒计时 */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                countdown--;
                // unit_second is used as a format string with the remaining seconds as its
                // argument, e.g. 60 becomes 59 after the first tick.
                getCodeButton.setText(String.format(getResources().getString(R.string.unit_second), countdown));
                // Trace: at countdown 1 the tick makes it 0, the seconds text is replaced at once
                // by the normal label and the button is enabled, after 60 ticks in all.
                if (countdown > 0) {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    getCodeButton.setText(R.string.get_verification_code);
                    getCodeButton.setEnabled(true);
                }
            }
        }
    };
}
