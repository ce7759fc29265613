/*
 * Signs a user in with a phone number and a one-time SMS code. The screen accepts a login attempt
 * only after the agreement box is ticked and both inputs pass the regex checks. requestSmsCode
 * saves the phone number to the shared preferences and asks the server for a code, while a
 * 60-second timer locks the code button. requestLogin stores the returned token, resets
 * LoadActivity's retry counter and moves on to LoadActivity. Both requests run on an IO thread
 * through Retrofit and RxJava and report back as toasts on the main thread.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.api.service.AuthApi;

import retrofit2.Retrofit;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.LoginBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

public class LoginActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public EditText phoneInput;
    public EditText passwordInput;
    public Button codeButton;
    public Button loginButton;
    public TextView agreementLink;
    public TextView privacyLink;
    /**
     * Replaced by a new timer each time a code is requested.
     */
    public CodeCountDownTimer countDownTimer;
    public CheckBox agreeCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        phoneInput = findViewById(R.id.phoneInput);
        passwordInput = findViewById(R.id.passwordInput);
        codeButton = findViewById(R.id.codeButton);
        loginButton = findViewById(R.id.loginButton);
        agreementLink = findViewById(R.id.agreementLink);
        privacyLink = findViewById(R.id.privacyLink);
        agreeCheckBox = findViewById(R.id.agreeCheckBox);

        // Opens the same preferences file as LoadActivity. Any phone number saved by an earlier
        // code request is pre-filled here.
        prefs = getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        String phone = prefs.getString(getResources().getString(R.string.phone), null);
        if (phone != null) {
            phoneInput.setText(phone);
        }

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhoneInput().getText().toString();

                // Invalid numbers only show a toast. No request is sent and the timer is not
                // started.
                if (isInvalidPhone(phone)) {
                    Toast.makeText(LoginActivity.this, R.string.input_phone_msg, Toast.LENGTH_LONG).show();
                } else {
                    // Moves focus to the code field so the user can type the SMS code next.
                    getPasswordInput().requestFocus();

                    requestSmsCode(phone);
                    // Counts down 60000 ms in 1000 ms ticks, and the button stays disabled until
                    // onFinish.
                    countDownTimer = new CodeCountDownTimer(1000 * 60, 1000);
                    countDownTimer.start();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement box is checked before the inputs, so an unticked box hides any
                // input errors.
                if (getAgreeCheckBox().isChecked()) {
                    String phone = getPhoneInput().getText().toString();
                    String code = getPasswordInput().getText().toString();

                    if (isInvalidPhone(phone)) {
                        Toast.makeText(LoginActivity.this, R.string.input_phone_msg, Toast.LENGTH_LONG).show();
                    } else if (isInvalidCode(code)) {
                        Toast.makeText(LoginActivity.this, R.string.input_code_msg, Toast.LENGTH_LONG).show();
                    } else {
                        requestLogin(phone, code);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, R.string.check_agreement_msg, Toast.LENGTH_LONG).show();
                }
            }
        });
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        });
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                // The privacy link opens the same screen with type 2, while the agreement link
                // sends no type extra.
                intent.putExtra(getResources().getString(R.string.type), 2);
                startActivity(intent);
            }
        });
    }

    /**
     * 手机号验证。
     *
     * @param phone 手机号（11 位）
     * @return 无效返回 true，有效返回 false
     */
    public static boolean isInvalidPhone(String phone) {
        // ^起始标志。
        // 1起始位为 1。
        // \d{10}后面的数字应该为 0-9 中任意数字并且应该有 10 位。
        // $结束标志。
        return TextUtils.isEmpty(phone) || !phone.matches("^1\\d{10}$");
    }

    /**
     * 验证码验证。
     *
     * @param code 6 位验证码
     * @return 无效返回 true，有效返回 false
     */
    public static boolean isInvalidCode(String code) {
        // ^起始标志。
        // \d{6}后面的数字应该为 0-9 中任意数字并且应该有 6 位。
        // $结束标志。
        return TextUtils.isEmpty(code) || !code.matches("^\\d{6}$");
    }

    /**
     * The phone number is saved before the request is sent, so it is pre-filled next time even if
     * the request fails.
     */
    public final void requestSmsCode(String phone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getResources().getString(R.string.phone), phone);
        editor.commit();

        // A new Retrofit client is built on every call, with Gson for bodies and RxJava 2 for the
        // call type.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // The request runs on the IO scheduler, and results are delivered on the main thread,
        // where toasts and UI changes are allowed.
        builder.build().create(AuthApi.class).getVerifyCode(AppUtils.getCodeParams(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {}

            @Override
            public void onNext(SimpleBean simpleBean) {
                // The server's message is shown as it stands, whatever the outcome of the request.
                Toast.makeText(LoginActivity.this, simpleBean.getMsg(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable throwable) {
                // Network or parsing failures show only a generic error, and the countdown keeps
                // running.
                Toast.makeText(LoginActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Uses the same client setup as requestSmsCode. Success is decided by the response code, not
     * by the HTTP call completing.
     */
    public final void requestLogin(String phone, String code) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        builder.build().create(AuthApi.class).login(AppUtils.getLoginParams(phone, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {}

            @Override
            public void onNext(LoginBean loginBean) {
                // Code 0 means success. Any other code shows the server's message and keeps the
                // user on this screen.
                if (loginBean.getCode() == 0) {
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putString(getResources().getString(R.string.onlineToken), loginBean.getData().getToken());
                    // Resetting the counter gives LoadActivity its full set of automatic restarts
                    // after each login.
                    editor.putInt(getResources().getString(R.string.retryCount), 0);
                    editor.commit();

                    // Goes to the loading screen and finishes this one, so Back does not return to
                    // the login form.
                    Intent intent = new Intent(LoginActivity.this, LoadActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, loginBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(LoginActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * @return prefs
     */
    private SharedPreferences getPrefs() {
        return this.prefs;
    }

    /**
     * @return phoneInput
     */
    private EditText getPhoneInput() {
        return this.phoneInput;
    }

    /**
     * @return passwordInput
     */
    private EditText getPasswordInput() {
        return this.passwordInput;
    }

    /**
     * @return codeButton
     */
    private Button getCodeButton() {
        return this.codeButton;
    }

    /**
     * @return agreeCheckBox
     */
    private CheckBox getAgreeCheckBox() {
        return this.agreeCheckBox;
    }

    /**
     * A non-static inner class, so its callbacks can reach this activity's code button.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 倒计时结束后回调。
         */
        @Override
        public void onFinish() {
            // Re-enables the button and restores its label once the 60 seconds have passed.
            getCodeButton().setEnabled(true);
            getCodeButton().setText(R.string.get_code);
        }

        /**
         * 倒计时过程中回调。
         *
         * @param millisUntilFinished 距离倒计时结束的毫秒数
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button on each tick, so the button stays locked for the whole
            // countdown.
            getCodeButton().setEnabled(false);
            // Integer division truncates, so 59999 ms remaining shows as 59 followed by the
            // seconds suffix.
            getCodeButton().setText(
                    millisUntilFinished / 1000 + getResources().getString(R.string.seconds)
            );
        }
    }
}
