/*
 * Shows one news article by reading its id from the launching intent, fetching the article through
 * a Retrofit call wrapped in RxJava, and rendering the returned HTML in a WebView. onCreate binds
 * the id and both views before calling loadNews, because the callbacks use them. The request runs
 * on an IO thread, and its callbacks run on the main thread. They toggle the progress bar and show
 * a toast on failure or on a nonzero response code.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.NewsApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.NewsViewBean;
import com.landedor.util.AppUtils;

public class NewsViewActivity extends AppCompatActivity {
    public ProgressBar mProgressBar;

    public String newsId;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view);

        // The extra's key comes from a string resource. If the extra is absent, newsId stays null
        // and is passed to the request as is.
        this.newsId = getIntent().getStringExtra(getResources().getString(R.string.param_news_id));
        this.mProgressBar = findViewById(R.id.progressBar);
        this.webView = findViewById(R.id.webview);

        // Must come after the view lookups, since the observer callbacks touch mProgressBar and
        // webView.
        this.loadNews();
    }

    /**
     * Builds a new Retrofit client on every call and sends the stored token from AppUtils along
     * with newsId.
     */
    public final void loadNews() {
        new Retrofit.Builder()
                .baseUrl(AppUtils.NEWS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsApi.class)
                .getNewsView(AppUtils.getToken(this), this.newsId)
                // results are delivered on the Android main thread
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsViewBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called when subscribe runs, here on the main thread from onCreate, so
                        // the bar shows before the request starts.
                        NewsViewActivity.this.mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(NewsViewBean newsViewBean) {
                        NewsViewActivity.this.mProgressBar.setVisibility(View.GONE);

                        // Only code 0 renders the article. Any other code shows the server's msg
                        // instead.
                        if (newsViewBean.getCode() == 0) {
                            // Set before loading so this load does not take resources from the
                            // WebView cache.
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            // The response body is HTML text, loaded directly with the MIME type
                            // from resources and UTF-8 encoding.
                            webView.loadDataWithBaseURL(null, newsViewBean.getData(), getResources().getString(R.string.text_html), "UTF-8", null);
                            return;
                        }
                        Toast.makeText(NewsViewActivity.this, newsViewBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or conversion failures arrive here and get a generic message.
                        // The exception itself is not shown.
                        Toast.makeText(NewsViewActivity.this, R.string.error_data, Toast.LENGTH_SHORT).show();
                    }

                    // Nothing happens on completion, since all results are handled in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
