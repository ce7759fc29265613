/*
 * Shows one job agent's details and the jobs it lists, fetched by job id, and lets the user share
 * a job, open a map screen or phone the agent. onCreate reads the id from the launching intent,
 * binds the views and starts loadJobData, whose callback fills the header views, caches several
 * response fields and builds the job list adapter. The map and call buttons later read those
 * cached fields, so they only carry data once a successful response has arrived. Placing the call
 * goes through JobAgentCallPermission, and the permission result is forwarded back to it.
 */
package com.landedor.activity;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;


import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.permission.grant.JobAgentCallPermission;
import app.api.service.JobAgentApi;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;


import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.JobAgentBean;
import com.landedor.util.AppUtils;

import java.util.List;

/**
 * The public view and string fields are shared between onCreate, the network callback and the
 * click listeners rather than passed between them.
 */
public class JobAgentActivity extends AppCompatActivity {

    public Button  mapButton, contactButton;
    public RecyclerView jobList;
    public TextView titleView, companyView, addressView, phoneView;
    public WebView   descriptionWebView;
    public JobAdapter jobAdapter;
    /**
     * After a load, companyId holds the response address, address holds the name, contactName
     * holds getJd and email holds getWd, and these are what the map intent sends. All of them stay
     * null until a response with code 0 arrives.
     */
    public String jobId, callNumber, companyId, address, email, contactName;

    /**
     * Builds a new Retrofit client on every call and requests the agent view with the stored token
     * and jobId. The request runs on the io scheduler and the observer runs on the main thread,
     * which is what lets it touch the views directly. The returned Disposable is ignored, so the
     * request is not cancelled when the activity goes away.
     */
    public final void loadJobData(){

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.agentBaseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        JobAgentApi jobAgentApi = builder.build().create(JobAgentApi.class);

        jobAgentApi.getAgentView(AppUtils.getToken(this), jobId).
        subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JobAgentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JobAgentBean jobAgentBean) {

                        // A code of 0 is the only case that fills the screen; any other code just
                        // shows the server's message as a toast and leaves the views and fields
                        // unchanged.
                        if (jobAgentBean.getCode() == 0){

                            titleView.setText(jobAgentBean.getData().getName());
                            companyView.setText(jobAgentBean.getData().getInfo());
                            addressView.setText(JobAgentActivity.this.getResources().getString(R.string.str_addr) + jobAgentBean.getData().getAddr());
                            phoneView.setText(JobAgentActivity.this.getResources().getString(R.string.str_contacts) + jobAgentBean.getData().getPhone());

                            // These values are cached here because the map button and makeCall
                            // read them later, outside this callback.
                            companyId = jobAgentBean.getData().getAddr();
                            address = jobAgentBean.getData().getName();
                            contactName = jobAgentBean.getData().getJd();
                            email = jobAgentBean.getData().getWd();
                            callNumber = jobAgentBean.getData().getPhone();

                            // The length test skips an image string of zero or one character, so
                            // the web view stays empty in that case.
                            if (jobAgentBean.getData().getImage().length() > 1) {
                                // Wrap the image in its markup, then in the page markup, before loading it
                                String imageUrl =
                                        AppUtils.IMAGE_PREFIX + jobAgentBean.getData().getImage() + AppUtils.IMAGE_SUFFIX;
                                // The image string is wrapped twice, first in the image markup and
                                // then in the page markup, and the result is loaded as inline data
                                // using the MIME type from str_html with no encoding.
                                imageUrl = AppUtils.PAGE_PREFIX + imageUrl + AppUtils.PAGE_SUFFIX;

                                descriptionWebView
                                        .loadData(imageUrl, JobAgentActivity.this.getResources().getString(R.string.str_html), null);
                            }

                            // The adapter gets one shared text built as name, address and phone
                            // joined by spaces, then a line break and the str_publishing text;
                            // every share message ends with it.
                            jobAdapter = new JobAdapter(JobAgentActivity.this, jobAgentBean.getData().getJobs(),
                                    jobAgentBean.getData().getName() + " " + jobAgentBean.getData().getAddr() + " " + jobAgentBean.getData().getPhone() + "\n\r" +
                                    JobAgentActivity.this.getResources().getString(R.string.str_publishing));
                            jobList.setAdapter(jobAdapter);

                            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(JobAgentActivity.this);
                            layoutManager.setFlexWrap(1);
                            layoutManager.setFlexDirection(0);
                            layoutManager.setJustifyContent(0);
                            jobList.setLayoutManager(layoutManager);
                            // addItemDecoration appends to the list's decorations, so one divider
                            // decoration is added for each successful load.
                            jobList.addItemDecoration(new DividerItemDecoration(JobAgentActivity.this, DividerItemDecoration.VERTICAL));
                        }
                        else Toast.makeText(JobAgentActivity.this, jobAgentBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Network or parsing failures are shown to the user as the throwable's
                        // toString text, and nothing else is retried or reset.
                        Toast.makeText(JobAgentActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An inner, non-static class, so it can read the activity's resources and call the activity's
     * startActivity from its click listener.
     */
    public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {

        public List<JobAgentBean.DataBean.JobsBean> jobs;
        public Context context;
        public String description;

        public JobAdapter(Context context, List<JobAgentBean.DataBean.JobsBean> jobs, String description){

            this.context = context;
            this.jobs = jobs;
            this.description = description;
        }

        @Override
        public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row view to the parent itself;
            // the parent is passed only so the row's layout params are resolved.
            View view = LayoutInflater.from(context).inflate(R.layout.job_agent_view_item, parent, false);
            return new JobViewHolder(view);
        }

        @Override
        public void onBindViewHolder(JobViewHolder holder, int position) {

            // jobsBean is captured by the click listener below, so each row shares the job it was
            // last bound to.
            JobAgentBean.DataBean.JobsBean jobsBean = jobs.get(position);
            holder.iconView.setColorFilter(JobAgentActivity.this
                    .getResources().getColor(R.color.color_lightning));
            holder.titleView.setText(jobsBean.getName());
            holder.companyView.setText(jobsBean.getInfo());

            // Share the job details as plain text
            holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For example, a job named A with info B gives "A", a line break, "B", a line
                    // break, then the agent description passed to the adapter.
                    String msg = jobsBean.getName() + "\n\r" + jobsBean.getInfo() + "\n\r" + description;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.setType("text/plain");
                    // The chooser has an empty title, and the user picks the app that receives the
                    // plain text.
                    startActivity(Intent.createChooser(intent, ""));
                }
            });
        }

        @Override
        public int getItemCount() {

            return jobs.size();
        }

        /**
         * Looks up the four row views once when the row is inflated, so binding only sets text,
         * colour and the listener.
         */
        public class JobViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView, companyView;
            public ImageView iconView;
            public LinearLayout tagLayout;

            public JobViewHolder(View itemView) {

                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.jobTitle);
                companyView = (TextView) itemView.findViewById(R.id.jobCorporate);
                iconView = (ImageView) itemView.findViewById(R.id.jobIcon);
                tagLayout = (LinearLayout) itemView.findViewById(R.id.jobTag);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.job_agent_view);

        Intent intent = getIntent();
        // The job id comes from the intent extra whose key is the str_uid string; it must be set
        // before loadJobData runs, because the request sends it.
        jobId = intent.getStringExtra(this.getResources().getString(R.string.str_uid));
        titleView = (TextView) findViewById(R.id.jobTitle);
        companyView = (TextView) findViewById(R.id.jobCorporate);
        addressView = (TextView) findViewById(R.id.agentExperience);
        phoneView = (TextView) findViewById(R.id.jobAgentCall);
        descriptionWebView = (WebView) findViewById(R.id.agentWebHtml);
        jobList = (RecyclerView) findViewById(R.id.agentJobs);
        mapButton = (Button)findViewById(R.id.agentMap);
        contactButton = (Button) findViewById(R.id.agentContact);

        // Called after every view is found, since the callback writes into them; the request is
        // asynchronous, so the buttons below can be tapped before any data arrives.
        loadJobData();

        // Sends the cached fields to JobMapActivity under the str_map, str_address, str_jd and
        // str_email keys.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(JobAgentActivity.this, JobMapActivity.class);
                intent.putExtra(JobAgentActivity.this.getResources().getString(R.string.str_map), address);
                intent.putExtra(JobAgentActivity.this.getResources().getString(R.string.str_address), companyId);
                intent.putExtra(JobAgentActivity.this.getResources().getString(R.string.str_jd), contactName);
                intent.putExtra(JobAgentActivity.this.getResources().getString(R.string.str_email), email);
                startActivity(intent);
            }
        });

        // Asks for confirmation first; only the Ok button starts the call permission flow, and
        // Cancel just dismisses the dialog.
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(JobAgentActivity.this);
                builder.setMessage(R.string.entertainment);
                builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        JobAgentCallPermission.requestPermission(JobAgentActivity.this);
                    }
                });
                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are handed to JobAgentCallPermission, which decides which of the
        // activity's callbacks to run.
        JobAgentCallPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Builds the call URI by putting the str_phone string in front of callNumber, which is set
     * only by a successful load in loadJobData.
     */
    public void makeCall(){

        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse(JobAgentActivity.this.getResources().getString(R.string.str_phone) + callNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Offers to open a settings screen for this app. Ok starts that screen in a new task and
     * finishes this activity, while Cancel only shows the job_permit toast.
     */
    public void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(JobAgentActivity.this);
        builder.setMessage(JobAgentActivity.this.getResources().getString(R.string.no_open_call));
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(JobAgentActivity.this, R.string.job_permit, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The two version tests cover every possible SDK_INT value, so exactly one branch
                // fills in the intent before it is started.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction(JobAgentActivity.this.getResources().getString(R.string.str_dialog));
                    intent.setData(Uri.fromParts(JobAgentActivity.this.getResources()
                            .getString(R.string.str_package), JobAgentActivity.this.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {

                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName(JobAgentActivity.this.getResources().getString(R.string.str_pkg),
                            JobAgentActivity.this.getResources().getString(R.string.str_name));
                    intent.putExtra(JobAgentActivity.this.getResources().getString(R.string.str_pkgName),
                            JobAgentActivity.this.getPackageName());
                }
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Shows the no_open_call message for a pending request; Cancel calls request.cancel and Ok
     * calls request.proceed, which continues the permission request.
     */
    public void showConfirmDialog(PermissionRequest request) {

        AlertDialog.Builder builder = new AlertDialog.Builder(JobAgentActivity.this);
        builder.setMessage(JobAgentActivity.this.getResources().getString(R.string.no_open_call));
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> request.cancel());
        builder.setPositiveButton(R.string.Ok, (dialog, which) -> request.proceed());
        builder.show();
    }

    /**
     * Shows the same job_permit toast as the Cancel button in showPermissionDialog.
     */
    public void showMessage(){

        Toast.makeText(this, R.string.job_permit, Toast.LENGTH_SHORT).show();
    }
}
