/*
 * Lets a signed-in user move the account to a new mobile number in two steps: request an SMS code
 * for an id card and phone, then submit the id card, phone and code. Both steps check the fields
 * locally with regular expressions and show a toast for each invalid field before any network
 * call. Each request builds a new Retrofit client on the AppUtils endpoint, runs on the io
 * scheduler and reports back on the main thread. A successful change stores the returned token and
 * the new phone in the app's private SharedPreferences and closes the screen. SendCodeTimer locks
 * the send button for 60 seconds after a code request.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.api.service.UserApi;

import retrofit2.Retrofit;


import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.LoginBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

public class ChangeMobileActivity extends AppCompatActivity {
    public EditText phoneEditText;
    public EditText codeEditText;
    public EditText idCardEditText;
    public Button sendCodeButton;
    public Button submitButton;
    public SharedPreferences prefs;
    /**
     * Holds the number being submitted so the success handler can store it once the asynchronous
     * response arrives.
     */
    public String newPhone;

    public SendCodeTimer countDownTimer;

    /**
     * Accepts exactly 11 digits starting with 1. Null or empty input counts as invalid through
     * TextUtils.isEmpty.
     */
    public static boolean isInvalidPhone(String phone) {
        return TextUtils.isEmpty(phone) || !phone.matches("^1\\d{10}$");
    }

    /**
     * Valid only as exactly six digits.
     */
    public static boolean isInvalidCode(String code) {
        return TextUtils.isEmpty(code) || !code.matches("^\\d{6}$");
    }

    /**
     * Accepts two layouts. One is 15 characters, all digits. The other is 18 characters, and its
     * last character may be a digit or an uppercase X. Both start with a non-zero digit and
     * contain month and day fields that are range-checked.
     */
    public static boolean isInvalidIdCard(String idCard) {
        return TextUtils.isEmpty(idCard) || !idCard.matches(
                "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$|^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
    }

    public final void changeMobile(String idCard, String mobile, String smsCode) {
        newPhone = mobile;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.ENDPOINT);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(UserApi.class)
                .changeMobile(AppUtils.getAuthToken(this), AppUtils.buildChangeMobileParams(mobile, smsCode, idCard))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean result) {
                        // Code 0 means success. Any other code shows the server's message and
                        // keeps the screen open for another try.
                        if (result.getCode() == 0) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(getResources().getString(R.string.sp_token), result.getData().getToken());
                            editor.putString(getResources().getString(R.string.sp_phone), newPhone);
                            // commit writes synchronously, so the new token and phone are stored
                            // before finish closes the screen.
                            editor.commit();

                            Toast.makeText(ChangeMobileActivity.this,
                                    R.string.complete_change_mobile, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ChangeMobileActivity.this, result.getMsg(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show only a generic error message.
                        Toast.makeText(ChangeMobileActivity.this,
                                R.string.error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void sendSmsCode(String idCard, String mobile) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.ENDPOINT);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(UserApi.class)
                .requestCaptcha(AppUtils.getAuthToken(this), idCard, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleBean result) {
                        // The server's message is shown whatever result code it carries.
                        Toast.makeText(ChangeMobileActivity.this, result.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ChangeMobileActivity.this, R.string.send_sms_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changemobile);

        prefs = getSharedPreferences(getResources().getString(R.string.shared_preferences),
                Context.MODE_PRIVATE);
        phoneEditText = (EditText)findViewById(R.id.input_phone);
        codeEditText = (EditText)findViewById(R.id.input_code);
        idCardEditText = (EditText)findViewById(R.id.input_idcard);
        sendCodeButton = (Button)findViewById(R.id.get_code);
        submitButton = (Button)findViewById(R.id.complete);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run even when the first one fails, so the user sees every problem at
                // once.
                boolean valid = true;
                String phone = phoneEditText.getText().toString();
                if (isInvalidPhone(phone)) {
                    Toast.makeText(ChangeMobileActivity.this,
                            R.string.invalid_phone, Toast.LENGTH_LONG).show();
                    valid = false;
                }
                String idCard = idCardEditText.getText().toString();
                if (isInvalidIdCard(idCard)) {
                    Toast.makeText(ChangeMobileActivity.this,
                            R.string.invalid_idcard, Toast.LENGTH_LONG).show();
                    valid = false;
                }
                if (valid) {
                    codeEditText.requestFocus();
                    sendSmsCode(idCard, phone);
                    // The countdown starts as soon as the request is sent, whether or not it later
                    // succeeds, and runs 60 s in 1 s ticks.
                    countDownTimer = new SendCodeTimer(60000L, 1000);
                    countDownTimer.start();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs all three fields to be valid, and each invalid field gets its
                // own toast.
                boolean valid = true;
                String phone = phoneEditText.getText().toString();
                if (isInvalidPhone(phone)) {
                    Toast.makeText(ChangeMobileActivity.this,
                            R.string.invalid_phone, Toast.LENGTH_LONG).show();
                    valid = false;
                }
                String idCard = idCardEditText.getText().toString();
                if (isInvalidIdCard(idCard)) {
                    Toast.makeText(ChangeMobileActivity.this,
                            R.string.invalid_idcard, Toast.LENGTH_LONG).show();
                    valid = false;
                }
                String code = codeEditText.getText().toString();
                if (isInvalidCode(code)) {
                    Toast.makeText(ChangeMobileActivity.this,
                            R.string.invalid_code, Toast.LENGTH_LONG).show();
                    valid = false;
                }
                if (valid) {
                    changeMobile(idCard, phone, code);
                }
            }
        });
    }

    /**
     * An inner class, so it can reach sendCodeButton of the enclosing activity directly.
     */
    public class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, and its label shows the whole seconds left;
            // for example, 45500 ms left shows 45 followed by the seconds string.
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(millisUntilFinished / 1000 + getResources().getString(R.string.seconds));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label so another code can be requested.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.get_sms_code);
        }
    }
}
