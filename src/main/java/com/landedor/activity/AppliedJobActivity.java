/*
 * Shows the jobs the signed-in user has applied for and opens each one on tap. onCreate finds the
 * list and the empty-state view, then loadAppliedJobs fetches the jobs with the user's token on an
 * io thread and handles the result on the main thread. A successful response with entries is bound
 * through the inner AppliedJobAdapter, while an empty one hides the list and shows the empty view.
 * The adapter renders the title, company and applied time of each row and uses the job's online
 * flag to choose the screen to open.
 */
package com.landedor.activity;

import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.JobApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.bean.JobAppliedBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class AppliedJobActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView emptyView;

    /**
     * Set only when a load returns at least one job; otherwise it stays null.
     */
    public AppliedJobAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applied_job);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        loadAppliedJobs();
    }

    public final void loadAppliedJobs() {
        new Retrofit.Builder()
            .baseUrl(AppUtils.jobBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(JobApi.class)
            .getAppliedJobs(AppUtils.getToken(AppliedJobActivity.this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<JobAppliedBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(JobAppliedBean response) {
                    // Only code 0 is acted on; any other code leaves the screen as inflated, with
                    // no list and no message.
                    if (response.getCode() == 0){
                        // The adapter, a vertical layout manager and a divider are attached
                        // together. loadAppliedJobs is called only from onCreate here, so the
                        // divider is added once.
                        if (response.getData().size() > 0){
                            adapter = new AppliedJobAdapter(AppliedJobActivity.this, response.getData());
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(AppliedJobActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.addItemDecoration(new DividerItemDecoration(AppliedJobActivity.this, DividerItemDecoration.VERTICAL));
                        } else {
                            // An empty data list swaps the list for the empty-state view.
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Any transport or parse failure shows a generic service error toast, and the
                    // list stays unset.
                    Toast.makeText(AppliedJobActivity.this, R.string.service_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Binds the fetched applied jobs to rows. It keeps the list it was given rather than a copy,
     * so the row count and contents follow that list.
     */
    public class AppliedJobAdapter extends RecyclerView.Adapter<AppliedJobAdapter.AppliedJobViewHolder>{

        public Context context;
        public List<JobAppliedBean.DataBean> jobs;

        public AppliedJobAdapter(Context context, List<JobAppliedBean.DataBean> job){
            this.context = context;
            this.jobs = job;
        }

        @Override
        public AppliedJobAdapter.AppliedJobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the inflater does not apply layout params from
            // the row's root element.
            View view = View.inflate(context, R.layout.item_job_applied, null);
            return new AppliedJobViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AppliedJobAdapter.AppliedJobViewHolder holder, int position) {
            final JobAppliedBean.DataBean job = jobs.get(position);

            holder.titleView.setText(job.getJob());
            holder.companyView.setText(job.getCompany());
            // The status line reads as the applied-time label, a space, and then the job's time
            // value.
            holder.statusView.setText(getResources().getString(R.string.applied_time) + " " + job.getTime());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // online jobs open the live page, others the cached copy
                    if (job.getOnline() == 1){
                        // Both branches pass the same job id under the target id key; only the
                        // destination activity differs.
                        Intent intent = new Intent(AppliedJobActivity.this, JobActivity.class);
                        intent.putExtra(getResources().getString(R.string.intent_extra_target_id), job.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AppliedJobActivity.this, JobCacheActivity.class);
                        intent.putExtra(getResources().getString(R.string.intent_extra_target_id), job.getId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return jobs.size();
        }

        /**
         * Holds the three text views of one row, so binding does not search the view tree again.
         */
        public class AppliedJobViewHolder extends RecyclerView.ViewHolder{

            public TextView titleView;
            public TextView companyView;
            public TextView statusView;

            public AppliedJobViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_chat_title);
                companyView = (TextView) itemView.findViewById(R.id.tv_chat_company);
                statusView = (TextView) itemView.findViewById(R.id.tv_applied_status);
            }
        }
    }
}
