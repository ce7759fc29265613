/*
 * Fetches an agreement text from the server and renders it in a WebView. onCreate reads which
 * agreement to show from the intent, turns off the WebView cache, and then calls loadAgreement.
 * loadAgreement builds a Retrofit client, makes the request on an io thread, and hands the
 * response to the main thread for display.
 */
package com.landedor.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.AuthApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

public class AgreementActivity extends AppCompatActivity {

    /**
     * Agreement kind passed to getAgreement; it is 1 when the intent carries no type extra.
     */
    public int type;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        Intent intent = getIntent();
        type = intent.getIntExtra(getResources().getString(R.string.intent_extra_type), 1);

        webView = (WebView) findViewById(R.id.webview);
        // Loads skip the WebView cache, so the page is not served from a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadAgreement();
    }

    public final void loadAgreement() {
        new Retrofit.Builder()
            .baseUrl(AppUtils.agreementBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(AuthApi.class)
            .getAgreement(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SimpleBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SimpleBean agreement) {
                    // The message body is rendered as page markup with a null base URL, so
                    // relative links inside it have nothing to resolve against. The third argument
                    // is the MIME type, and it is read from a string resource.
                    webView.loadDataWithBaseURL(null, agreement.getMsg(), getResources().getString(R.string.webview_encoding), "UTF-8", null);
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
    }
}
