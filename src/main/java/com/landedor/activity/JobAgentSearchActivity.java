/*
 * Shows a paged list of job agents fetched from a remote search endpoint and lets the user open
 * one. onCreate wires a pull-to-refresh listener, builds the list, fetches the first page and adds
 * a scroll listener that asks for the next page at the bottom. Every fetch goes through
 * requestData, which asks for page currentPage + 1. On success it copies the paging metadata into
 * the activity's fields and appends items to the list the adapter shares. The loading flag,
 * currentPage and lastPage together keep scroll-triggered fetches to one at a time and stop them
 * after the last page.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;
import io.reactivex.Observer;

import app.api.service.JobAgentApi;

import retrofit2.Retrofit;


import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.JobAgentSearchBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class JobAgentSearchActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The same list instance is handed to ResultAdapter, so appending or clearing here changes
     * what the adapter shows once it is notified.
     */
    public ArrayList<JobAgentSearchBean.DataBean.ItemsBean> items = new ArrayList<>();
    public ResultAdapter adapter;

    /**
     * True while a next-page or refresh request is in flight. Any response or error sets it
     * back to false.
     */
    public boolean loading = false;
    public int totalItems;

    public int loadCount = 0;
    public boolean firstLoad = true;
    /**
     * Page last reported by the server; it is 0 before any response, so the next request asks for
     * page 1.
     */
    public int currentPage = 0;
    /**
     * Page count reported by the server; it stays 0 until the first successful response, so the
     * scroll listener cannot request more pages before then.
     */
    public int lastPage;
    public int pageSize;

    public final void initViews() {

        this.recyclerView = findViewById(R.id.search_result);

        this.adapter = new ResultAdapter(this, items);
        recyclerView.setAdapter(adapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // Flexbox WRAP with ROW direction and FLEX_START justification: rows fill left to right
        // and wrap onto new lines.
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    public final void requestData() {

        // A new Retrofit client and API proxy are built on every call; Gson parses the JSON body
        // and the RxJava2 adapter returns the call as an Observable.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppUtils.agentBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        JobAgentApi jobAgentApi = builder.build().create(JobAgentApi.class);

        // The call runs on the io scheduler and results arrive on the main thread, so the
        // callbacks below may touch views and the list directly. Example: with currentPage 2 this
        // asks for page 3.
        jobAgentApi.searchAgents(AppUtils.getToken(this), currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JobAgentSearchBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JobAgentSearchBean jobAgentSearchBean) {

                        // A code of 0 marks success; anything else shows the server's message and
                        // leaves the list unchanged.
                        if (jobAgentSearchBean.getCode() == 0) {

                            JobAgentSearchActivity.this.totalItems = jobAgentSearchBean.getData().getMeta().getTotalCount();
                            JobAgentSearchActivity.this.lastPage = jobAgentSearchBean.getData().getMeta().getPageCount();
                            // currentPage takes the page number the server reports instead of
                            // being incremented locally, so the next call asks for the page after
                            // whatever came back.
                            JobAgentSearchActivity.this.currentPage = jobAgentSearchBean.getData().getMeta().getCurrentPage();
                            JobAgentSearchActivity.this.pageSize = jobAgentSearchBean.getData().getMeta().getPerPage();
                            // Items are appended, not replaced; onRefresh empties the list first
                            // when starting over.
                            JobAgentSearchActivity.this.items.addAll(jobAgentSearchBean.getData().getItems());
                            JobAgentSearchActivity.this.loading = false;

                            adapter.notifyDataSetChanged();

                        } else {
                            JobAgentSearchActivity.this.loading = false;
                            Toast.makeText(JobAgentSearchActivity.this, jobAgentSearchBean.getMsg(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Resetting loading lets a later scroll retry the same page, because
                        // currentPage was not advanced.
                        JobAgentSearchActivity.this.loading = false;
                        Toast.makeText(JobAgentSearchActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        this.refreshLayout = findViewById(R.id.jobs_refresh);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The list is emptied and the adapter notified before the new request, so old rows
                // are gone while page 1 loads.
                items.clear();
                adapter.notifyDataSetChanged();

                // Resetting to 0 makes requestData ask for page 1.
                currentPage = 0;
                loading = true;

                requestData();

                // Runs right after the request is started, not when it finishes, so the spinner
                // hides before the new page arrives.
                refreshLayout.setRefreshing(false);

            }
        });

        initViews();


        if (this.firstLoad) {
            requestData();
            this.firstLoad = false;
        }

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list can no longer scroll down
                if (!loading && !recyclerView.canScrollVertically(1) && currentPage < lastPage) {
                    // Set before the call so further scroll-state changes during the request do
                    // not start a second one. Example: loading false, list at the bottom,
                    // currentPage 2 and lastPage 5 means page 3 is requested; at currentPage 5
                    // nothing happens.
                    loading = true;
                    requestData();
                    loadCount++;

                    Toast.makeText(JobAgentSearchActivity.this, R.string.loading_more_data, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

        public ArrayList<JobAgentSearchBean.DataBean.ItemsBean> items;
        public Context context;

        public ResultAdapter(Context context, ArrayList<JobAgentSearchBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(context).inflate(R.layout.listitem_job_agent_search, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {

            final JobAgentSearchBean.DataBean.ItemsBean item = items.get(i);

            viewHolder.nameView.setText(item.getName());

            // replace the last two characters with the localized unit
            String distance = item.getDistance();
            // Needs a non-null distance of at least two characters; shorter text makes substring
            // throw. Example: a six-character value keeps its first four characters, followed by
            // the unit string.
            viewHolder.detailView.setText(distance.substring(0, distance.length() - 2) + JobAgentSearchActivity.this.getResources().getString(R.string.unit_meter));
            viewHolder.timeView.setText(item.getAddr());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JobAgentActivity.class);
                    // The agent id travels under the key named by the key_extra string resource.
                    intent.putExtra(context.getResources().getString(R.string.key_extra), item.getId());
                    context.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public TextView detailView;
            public TextView timeView;

            public ViewHolder(View itemView) {
                super(itemView);

                this.nameView = itemView.findViewById(R.id.tv_name);
                this.detailView = itemView.findViewById(R.id.job_agent_distance);
                this.timeView = itemView.findViewById(R.id.job_agent_location);
            }
        }
    }
}
