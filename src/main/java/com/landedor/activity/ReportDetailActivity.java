/*
 * Shows one report's details, fetched from ReportApi by the id passed in the launching intent.
 * onCreate reads the id and binds the views, then loadReportDetail requests the report on an io
 * thread and fills the views on the main thread. Attached images are shown in a WebView as an HTML
 * page built from fragments defined in AppUtils.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import retrofit2.Retrofit;


import app.api.service.ReportApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.ReportBean;
import com.landedor.util.AppUtils;

public class ReportDetailActivity extends AppCompatActivity {
    public String reportId;
    public TextView titleText;
    public TextView typeText;
    public TextView timeText;
    public TextView statusText;
    public TextView nameText;
    public TextView contentText;
    public TextView hintText;
    public TextView detailText;
    public TextView imageCountText;
    public WebView contentWebView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492944);
        Intent intent = getIntent();
        // Uses the same extra key resource as ReportActivity; the id is sent as is, even when
        // null.
        reportId = intent.getStringExtra(getResources().getString(2131689729));
        titleText = (TextView) findViewById(R.id.product_detail_title);
        typeText = (TextView) findViewById(R.id.report_type);
        timeText = (TextView) findViewById(R.id.report_time);
        statusText = (TextView) findViewById(R.id.report_detail_status);
        nameText = (TextView) findViewById(R.id.product_name);
        contentText = (TextView) findViewById(R.id.report_detail_content);
        hintText = (TextView) findViewById(R.id.report_hint);
        detailText = (TextView) findViewById(R.id.report_detail);
        contentWebView = (WebView) findViewById(R.id.product_content);
        imageCountText = (TextView) findViewById((R.id.album_count));
        // Runs only after every view is bound, because onNext writes to them.
        loadReportDetail();
    }

    /**
     * Builds the same Retrofit setup as ReportActivity and sends the stored token with the report
     * id.
     */
    public final void loadReportDetail() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.REPORT_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit mRequest = builder.build();
        ((ReportApi) mRequest.create(ReportApi.class)).getReport(AppUtils.getToken(this),
                        reportId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ReportBean bean) {
                        // A code of 0 means the data is present; otherwise only the server's
                        // message is shown and the views keep their layout values.
                        if(bean.getCode() == 0) {
                            titleText.setText(bean.getData().getNo());
                            typeText.setText(bean.getData().getType());
                            timeText.setText(bean.getData().getCreatedAt());
                            statusText.setText(bean.getData().getStatus());
                            nameText.setText(bean.getData().getName());
                            contentText.setText(bean.getData().getContent());
                            detailText.setText(bean.getData().getResultInfo());

                            int count = bean.getData().getImages().size();
                            if(count > 0){
                                // The label is the count followed by a string resource, so 3
                                // images give "3" plus that suffix.
                                imageCountText.setText(count + getResources().getString(2131689924));
                                String imgs = "";
                                for(int i=0; i< bean.getData().getImages().size(); i++){
                                    // Each image becomes IMG_TAG_START + base url + image entry +
                                    // IMG_TAG_END; with base "U" and entries "a.jpg" and "b.jpg",
                                    // the result is START U a.jpg END START U b.jpg END, then
                                    // wrapped in HTML_START and HTML_END.
                                    imgs += AppUtils.IMG_TAG_START + bean.getData().getUrl()
                                            + bean.getData().getImages().get(i) + AppUtils.IMG_TAG_END;
                                }
                                String html  = AppUtils.HTML_START
                                        + imgs + AppUtils.HTML_END;
                                contentWebView.loadData(html, getResources().getString(2131690095), null);
                            }else {
                                // With no images, a fixed text is shown and the WebView loads
                                // nothing.
                                imageCountText.setText(2131689899);
                            }

                            int status = bean.getData().getResultStatus();
                            // Only result status 4 reveals the hint; any other value leaves its
                            // visibility as the layout sets it.
                            if(status == 4){
                                hintText.setVisibility(View.VISIBLE);
                            }
                        }else {
                            Toast.makeText(ReportDetailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure shows a fixed toast and leaves every view
                        // unchanged.
                        Toast.makeText(ReportDetailActivity.this, 2131689676, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
