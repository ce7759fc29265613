/*
 * Shows the details of one job fetched from a remote job service and offers links to the company
 * and to a map. onCreate binds the views and reads the job id and a request type from the
 * launching intent. It then calls loadDetail, which picks one of two endpoints by that type and
 * fills the views from the response on the main thread. A successful response also stores address,
 * location, company id, name and contact in fields, which onClick later puts into intents for
 * CompanyActivity or JobMapActivity. Until such a response stores address and location, the map
 * button only shows a message.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.api.service.JobApi;

import retrofit2.Retrofit;


import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.JobCacheBean;
import com.landedor.util.AppUtils;

public class JobCacheActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Job id from the launching intent; sent unchanged to whichever endpoint loadDetail uses.
     */
    public String jobId;
    /**
     * Selects the endpoint: 1, which is also the default when the extra is absent, calls
     * getCachedJob, and any other value calls getJobCache.
     */
    public int requestType;
    /**
     * This and the four fields below are filled only by a successful loadDetail response and are
     * read by onClick.
     */
    public String location;
    public String address;
    public String companyId;
    public String companyName;
    public String contact;

    public TextView jobTitleView;
    public TextView salaryView;
    public TextView educationView;
    public TextView experienceView;
    public TextView workPlaceView;
    public TextView industryView;
    public TextView scaleView;
    public TextView nameView;
    public TextView addressView;
    public TextView contactView;
    public TextView phoneView;
    public TextView emailView;
    public TextView descView;
    public TextView dateView;
    public Button companyButton;
    public Button mapButton;

    public final void loadDetail() {

        // A new Retrofit client is built on every call; Gson parses the JSON body and the RxJava2
        // adapter exposes the call as an Observable.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppUtils.jobBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // Both branches of the choice below must yield the same Observable type, so one observer
        // handles either endpoint; the request runs on the io scheduler and results arrive on the
        // main thread.
        JobApi jobApi = builder.build().create(JobApi.class);

        (this.requestType == 1
                ? jobApi.getCachedJob(AppUtils.getToken(this), this.jobId)
                : jobApi.getJobCache(AppUtils.getToken(this), this.jobId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JobCacheBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JobCacheBean jobCacheBean) {

                        // Code 0 means success; otherwise the server message is shown and the
                        // stored fields stay as they were, so the map button keeps refusing.
                        if (jobCacheBean.getCode() == 0) {

                            JobCacheActivity.this.jobTitleView.setText(jobCacheBean.getData().getJobCache().getName());
                            JobCacheActivity.this.salaryView.setText(jobCacheBean.getData().getJobCache().getPayTotal());
                            JobCacheActivity.this.educationView.setText(jobCacheBean.getData().getJobCache().getEducation());
                            JobCacheActivity.this.experienceView.setText(jobCacheBean.getData().getJobCache().getExperience());
                            // The place value fills both this view and addressView.
                            JobCacheActivity.this.workPlaceView.setText(jobCacheBean.getData().getJobCache().getPlace());
                            JobCacheActivity.this.industryView.setText(jobCacheBean.getData().getJobCache().getIndustry());
                            JobCacheActivity.this.scaleView.setText(jobCacheBean.getData().getJobCache().getScale());
                            JobCacheActivity.this.nameView.setText(jobCacheBean.getData().getJobCache().getCompany());
                            JobCacheActivity.this.addressView.setText(jobCacheBean.getData().getJobCache().getPlace());
                            JobCacheActivity.this.contactView.setText(jobCacheBean.getData().getJobCache().getContact());
                            JobCacheActivity.this.phoneView.setText(jobCacheBean.getData().getJobCache().getPhone());
                            JobCacheActivity.this.emailView.setText(jobCacheBean.getData().getJobCache().getEmail());
                            JobCacheActivity.this.descView.setText(jobCacheBean.getData().getJobCache().getInfo());
                            JobCacheActivity.this.dateView.setText(jobCacheBean.getData().getJobCache().getPubDate());

                            // Stored so onClick can pass them on; address and location must both
                            // be non-null for the map to open.
                            JobCacheActivity.this.address = jobCacheBean.getData().getJobCache().getPlace();
                            JobCacheActivity.this.location = jobCacheBean.getData().getJobCache().getLocation();
                            JobCacheActivity.this.companyId = jobCacheBean.getData().getJobCache().getCid();
                            JobCacheActivity.this.companyName = jobCacheBean.getData().getJobCache().getCompany();
                            JobCacheActivity.this.contact = jobCacheBean.getData().getJobCache().getContact();

                        } else {
                            Toast.makeText(JobCacheActivity.this, jobCacheBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a network failure the views keep their layout defaults and no
                        // retry is made.
                        Toast.makeText(JobCacheActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_cache);

        this.jobTitleView = findViewById(R.id.job_title);
        this.salaryView = findViewById(R.id.tv_name);
        this.educationView = findViewById(R.id.job_education);
        this.experienceView = findViewById(R.id.job_experience);
        this.workPlaceView = findViewById(R.id.job_workplace);
        this.industryView = findViewById(R.id.company_industry);
        this.scaleView = findViewById(R.id.company_scale);
        this.nameView = findViewById(R.id.company_name);
        this.addressView = findViewById(R.id.company_address);
        this.contactView = findViewById(R.id.company_contact);
        this.phoneView = findViewById(R.id.company_phone);
        this.emailView = findViewById(R.id.company_email);
        this.descView = findViewById(R.id.job_desc);
        this.dateView = findViewById(R.id.job_pubdate);
        this.mapButton = findViewById(R.id.btn_map);
        this.mapButton.setOnClickListener(this);
        this.companyButton = findViewById(R.id.btn_company);
        this.companyButton.setOnClickListener(this);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, and that null is then sent as the
        // job id.
        this.jobId = intent.getStringExtra(getResources().getString(R.string.key_extra));
        // Defaults to 1 when the launching intent carries no request type, which selects
        // getCachedJob.
        this.requestType = intent.getIntExtra(getResources().getString(R.string.request_type), 1);

        loadDetail();

    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_company: {
                Intent intent = new Intent(this, CompanyActivity.class);
                // Before a successful load companyId is still null and is put into the intent as
                // null.
                intent.putExtra(getResources().getString(R.string.key_company_id), this.companyId);
                startActivity(intent);
                break;
            }
            case R.id.btn_map: {
                // Both values come only from a successful response, so this check fails until one
                // has stored non-null values.
                if (this.address != null && this.location != null) {
                    Intent intent = new Intent(this, JobMapActivity.class);
                    intent.putExtra(getResources().getString(R.string.key_company), this.companyName);
                    intent.putExtra(getResources().getString(R.string.key_contact), this.contact);
                    intent.putExtra(getResources().getString(R.string.key_address), this.address);
                    intent.putExtra(getResources().getString(R.string.key_location), this.location);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.no_location, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
