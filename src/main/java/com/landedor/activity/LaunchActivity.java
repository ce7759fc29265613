package com.landedor.activity;

import OooO0o.OooO00o.OooOOO;
import OooO0o.OooO00o.OooOOO0;
import OooO0o.OooO00o.OooOOOO;
import OooO0o.OooO00o.Oooo0O0.OooO0o_2;

import OooO0Oo.OooO0O0.OooO00o.OooO0O0;

import app.api.service.AuthApi;

import OooOO0o.Oooo0;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.SimpleResultBean;
import com.landedor.util.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Entry screen. It checks the stored account and token and then routes to LoadActivity, to
 * LoginActivity, or to a dialog chosen by the result code.
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * 加载Native库
     */
    static {
        // The static block runs before any instance exists, so the native launch() has its library
        // by the time onCreate calls it.
        System.loadLibrary("kp");
    }

    public SharedPreferences prefs;
    public String account;
    public String token;


    public final native void launch();

    /**
     * Up to 9 retries, and only for IOException.
     */
    public int maxRetries = 9;
    /**
     * These are fields, so the retry budget is counted per activity, not per call of checkLogin.
     */
    public int retryCount = 0;
    public int retryDelay = 0;

    public final void checkLogin() {
        Oooo0.OooO0O0 builder = new Oooo0.OooO0O0();
        builder.OooO0OO(AppUtils.BASE_URL1);
        builder.OooO0O0(OooOO0o.o00O0O.OooO00o.OooO00o.OooO0Oo());
        builder.OooO00o(OooOO0o.ooOO.OooO00o.OooOOO0.OooO0Oo());
        Oooo0 retrofit = builder.OooO0o0();
        AuthApi authService = retrofit.OooO0Oo(AuthApi.class);
        // The stored token is encoded before it is sent.
        OooOOO0<SimpleResultBean> result = authService.autoLogin(AppUtils.encodeToken(token));
        result.OooOOo0(new OooO0o_2<OooOOO0<Throwable>, OooOOO<?>>() {
            @Override
            public OooOOO<?> apply(OooOOO0<Throwable> throwableObservable) {
                return throwableObservable.OooO0oo(new OooO0o_2<Throwable, OooOOO<?>>() {
                    @Override
                    public OooOOO<?> apply(Throwable throwable) {
                        if (throwable instanceof IOException) {
                            if (retryCount < maxRetries) {
                                retryCount++;
                                // The delay grows with each attempt. Retry 1 waits 2000 ms and
                                // retry 9 waits 10000 ms, so all nine add up to 54 s of waiting.
                                retryDelay = retryCount * 1000 + 1000;
                                return OooOOO0.OooOOO0(1)
                                        .OooO0OO(retryDelay, TimeUnit.MILLISECONDS);
                            } else {
                                // Every error ends in onError. That method shows its own fixed
                                // message and exits, so the text given here is not displayed.
                                return OooOOO0.OooO0o(
                                        new Throwable(String.valueOf(R.string.error_hint4)));
                            }
                        } else {
                            // Errors other than IOException are not retried.
                            return OooOOO0.OooO0o(
                                    new Throwable(String.valueOf(R.string.error_hint3)));
                        }

                    }
                });
            }
        })
        .OooOo0(OooO0o.OooO00o.Oooo0oO.OooO00o.OooO0O0())
        .OooOOOO(OooO0o.OooO00o.Oooo00O.OooO0O0.OooO00o.OooO00o())
        .OooO0OO(800L, TimeUnit.MILLISECONDS)
        .OooO00o(new OooOOOO<SimpleResultBean>() {
            @Override
            public void onSubscribe(OooO0o.OooO00o.Oooo00o.OooO0O0 d) {

            }

            @Override
            public void onNext(SimpleResultBean result) {
                if (result.getCode() == 0) {
                    // Status 1 goes to LoadActivity. Any other status with code 0 goes to
                    // LoginActivity.
                    if (result.getData().getStatus() == 1) {
                        Intent intent = new Intent(LaunchActivity.this, LoadActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (result.getCode() == 1013) {
                    // Code 1013 shows the message with a button that only dismisses the dialog.
                    // The activity stays open and nothing navigates.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OooO0O0.OooO00o dialog = new OooO0O0.OooO00o(LaunchActivity.this);
                            dialog.OooO0oO(result.getMsg());
                            dialog.OooO0oo(R.string.ok_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            OooO0O0 alertDialog = dialog.OooO00o();
                            alertDialog.show();
                        }
                    });
                } else if (result.getCode() == 1000) {
                    // Code 1000 shows the message and closes the activity when the button is
                    // pressed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OooO0O0.OooO00o dialog = new OooO0O0.OooO00o(LaunchActivity.this);
                            dialog.OooO0oO(result.getMsg());
                            dialog.OooO0oo(R.string.hint23, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LaunchActivity.this.finish();
                                }
                            });
                            OooO0O0 alertDialog = dialog.OooO00o();
                            alertDialog.show();
                        }
                    });
                } else if (result.getCode() == 1003) {
                    // Code 1003 offers to open an address and then closes the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OooO0O0.OooO00o dialog = new OooO0O0.OooO00o(LaunchActivity.this);
                            dialog.OooOOO0(R.string.error_hint9);
                            dialog.OooO0o(R.string.error_hint10);
                            dialog.OooO0oo(R.string.current_position, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //打开返回消息中的地址
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://" + result.getMsg()));
                                    startActivity(intent);
                                    LaunchActivity.this.finish();
                                }
                            });
                            OooO0O0 alertDialog = dialog.OooO00o();
                            alertDialog.show();
                        }
                    });
                } else {
                    // Any unlisted code falls back to the login screen.
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows the error dialog; its only button closes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OooO0O0.OooO00o dialog = new OooO0O0.OooO00o(LaunchActivity.this);
                        dialog.OooO0o(R.string.error_hint14);
                        dialog.OooO0oo(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LaunchActivity.this.finish();
                            }
                        });
                        OooO0O0 alertDialog = dialog.OooO00o();
                        alertDialog.show();

                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 启动Activity时获取Token
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // The native launch() runs before any preferences are read.
        launch();
        prefs = getSharedPreferences(getResources().getString(R.string.shared_file),
                MODE_PRIVATE);
        account = prefs.getString(getResources().getString(R.string.param_user_name), null);
        token = prefs.getString(getResources().getString(R.string.param_token), null);

        SharedPreferences.Editor editor = prefs.edit();
        // param_places is reset to 0 on every start. commit() writes synchronously, so the value
        // is stored before the login check begins.
        editor.putInt(getResources().getString(R.string.param_places), 0);
        editor.commit();

        // Both the account and the token must be stored. If either is missing, the login screen
        // opens without contacting the server.
        if (account != null && token != null) {
            checkLogin();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
