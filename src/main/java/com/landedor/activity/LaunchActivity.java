/*
 * Startup screen that decides where the user goes next, based on a stored account name and token.
 * onCreate reads both from shared preferences and calls checkLogin only when both are present.
 * checkLogin sends the encoded token to AuthApi.autoLogin and retries on network failures. The
 * response code then selects the next screen (LoadActivity or LoginActivity) or one of several
 * dialogs, some of which finish the activity. The login subscription is stored so that onDestroy
 * can dispose it.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.Observer;
import io.reactivex.functions.Function;

import androidx.appcompat.app.AlertDialog;

import app.api.service.AuthApi;

import retrofit2.Retrofit;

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

public class LaunchActivity extends AppCompatActivity {

    /**
     * 加载Native库
     */
    static {
        // Runs when the class is first initialised, so the library is loaded before onCreate calls
        // launch().
        System.loadLibrary("kp");
    }

    public SharedPreferences prefs;
    public String account;
    public String token;


    /**
     * Implemented in the native library loaded above; onCreate calls it before reading
     * preferences.
     */
    public final native void launch();

    /**
     * Retry state for network failures in checkLogin: up to 9 retries, with the delay recomputed
     * from retryCount before each one.
     */
    public int maxRetries = 9;
    public int retryCount = 0;
    public int retryDelay = 0;

    /**
     * Held so onDestroy can cancel a pending or retrying login request.
     */
    private Disposable loginDisposable;

    public final void checkLogin() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.BASE_URL1);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        AuthApi authService = retrofit.create(AuthApi.class);
        Observable<SimpleResultBean> result = authService.autoLogin(AppUtils.encodeToken(token));
        // retryWhen resubscribes, which repeats the autoLogin request, each time the returned
        // source emits, and ends the chain with an error when that source errors.
        result.retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) {
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) {
                        // Only IOException is retried; any other failure ends the chain at once.
                        // The delay is retryCount * 1000 + 1000 ms, so the first retry waits 2000
                        // ms and the ninth waits 10000 ms, 54 s in total before giving up.
                        if (throwable instanceof IOException) {
                            if (retryCount < maxRetries) {
                                retryCount++;
                                retryDelay = retryCount * 1000 + 1000;
                                return Observable.just(1)
                                        .delay(retryDelay, TimeUnit.MILLISECONDS);
                            } else {
                                return Observable.error(
                                        new Throwable(String.valueOf(R.string.error_hint4)));
                            }
                        } else {
                            return Observable.error(
                                    new Throwable(String.valueOf(R.string.error_hint3)));
                        }

                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .delay(800L, TimeUnit.MILLISECONDS)
        .subscribe(new Observer<SimpleResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                loginDisposable = d;
            }

            // The 800 ms delay operator re-emits on RxJava's computation scheduler, so these
            // callbacks run off the main thread despite the observeOn; the dialog branches
            // therefore post through runOnUiThread.
            @Override
            public void onNext(SimpleResultBean result) {
                // Code 0 with data result 1 goes to LoadActivity. Code 0 with any other result, or
                // any code not handled below, goes to LoginActivity. Each navigation finishes this
                // activity so it does not stay on the back stack.
                if (result.getCode() == 0) {
                    if (result.getData().getResult() == 1) {
                        Intent intent = new Intent(LaunchActivity.this, LoadActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (result.getCode() == 1013) {
                    // The button of this dialog only dismisses it, leaving the activity open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(LaunchActivity.this);
                            dialog.setMessage(result.getMsg());
                            dialog.setNegativeButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        }
                    });
                } else if (result.getCode() == 1000) {
                    // The button of this dialog also finishes the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(LaunchActivity.this);
                            dialog.setMessage(result.getMsg());
                            dialog.setNegativeButton(R.string.hint23, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LaunchActivity.this.finish();
                                }
                            });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        }
                    });
                } else if (result.getCode() == 1003) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(LaunchActivity.this);
                            dialog.setTitle(R.string.error_hint9);
                            dialog.setMessage(R.string.error_hint10);
                            dialog.setNegativeButton(R.string.current_position, new DialogInterface.OnClickListener() {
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
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        }
                    });
                } else {
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached after retryWhen gives up or emits its error; the only button closes the
                // activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(LaunchActivity.this);
                        dialog.setMessage(R.string.error_hint14);
                        dialog.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LaunchActivity.this.finish();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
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

        launch();
        prefs = getSharedPreferences(getResources().getString(R.string.shared_file),
                MODE_PRIVATE);
        account = prefs.getString(getResources().getString(R.string.param_user_name), null);
        token = prefs.getString(getResources().getString(R.string.param_token), null);

        // param_places is reset to 0 on every launch; commit writes it synchronously before
        // checkLogin starts.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(getResources().getString(R.string.param_places), 0);
        editor.commit();

        // Both values must be present; if either is missing, no network call is made and the user
        // goes to the login screen.
        if (account != null && token != null) {
            checkLogin();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending retries and callbacks from reaching a destroyed activity.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        super.onDestroy();
    }
}
