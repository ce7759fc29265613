package com.landedor.activity;

import OooO0o.OooO00o.OooOOOO;

import app.api.service.JobAgentApi;

import OooOO0o.Oooo0;
import OooOO0o.ooOO.OooO00o.OooOOO0;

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

/**
 * Lists search results page by page. A swipe reloads from the first page, and scrolling to the
 * bottom fetches the next page until the last page the server reports.
 */
public class JobAgentSearchActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The adapter holds this same list instance, so clear() and addAll() here change what it
     * shows. Call notifyDataSetChanged() after each change.
     */
    public ArrayList<JobAgentSearchBean.DataBean.ItemsBean> items = new ArrayList<>();
    public ResultAdapter adapter;

    /**
     * True while a next-page request is in flight. Only a response with code 0 sets it back to
     * false.
     */
    public boolean loading = false;
    public int totalItems;

    public int loadCount = 0;
    public boolean firstLoad = true;
    /**
     * The page number the server last returned. A value of 0 means nothing has loaded yet, so the
     * next request asks for page 1.
     */
    public int currentPage = 0;
    public int lastPage;
    public int pageSize;

    public final void initViews() {

        this.recyclerView = findViewById(R.id.search_result);

        this.adapter = new ResultAdapter(this, items);
        recyclerView.setAdapter(adapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.OoooO(1);
        layoutManager.OoooO0O(0);
        layoutManager.OoooOO0(0);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new OooO0Oo.OooOOo.OooO00o.OooO0o_2(this, 1));
    }

    /**
     * Requests page currentPage + 1 and appends its items to the list. The response overwrites the
     * paging fields, so the server's numbering decides the next page, not a local increment.
     */
    public final void requestData() {

        Oooo0.OooO0O0 builder = new Oooo0.OooO0O0()
                .OooO0OO(AppUtils.agentBaseUrl)
                .OooO0O0(OooOO0o.o00O0O.OooO00o.OooO00o.OooO0Oo())
                .OooO00o(OooOOO0.OooO0Oo());

        JobAgentApi jobAgentApi = builder.OooO0o0().OooO0Oo(JobAgentApi.class);

        jobAgentApi.searchAgents(AppUtils.getToken(this), currentPage + 1)
                .OooOo0(OooO0o.OooO00o.Oooo0oO.OooO00o.OooO0O0())
                .OooOOOO(OooO0o.OooO00o.Oooo00O.OooO0O0.OooO00o.OooO00o())
                .OooO00o(new OooOOOO<JobAgentSearchBean>() {
                    @Override
                    public void onSubscribe(OooO0o.OooO00o.Oooo00o.OooO0O0 d) {

                    }

                    @Override
                    public void onNext(JobAgentSearchBean jobAgentSearchBean) {

                        // Any other code leaves the list and paging fields unchanged and shows the
                        // server's message.
                        if (jobAgentSearchBean.getCode() == 0) {

                            JobAgentSearchActivity.this.totalItems = jobAgentSearchBean.getData().getPage().getTotal();
                            JobAgentSearchActivity.this.lastPage = jobAgentSearchBean.getData().getPage().getLastPage();
                            // For example, asking for page 2 and getting back currentPage 2 with
                            // lastPage 5 leaves three more pages to load on scroll.
                            JobAgentSearchActivity.this.currentPage = jobAgentSearchBean.getData().getPage().getCurrentPage();
                            JobAgentSearchActivity.this.pageSize = jobAgentSearchBean.getData().getPage().getPerPage();
                            JobAgentSearchActivity.this.items.addAll(jobAgentSearchBean.getData().getItems());
                            JobAgentSearchActivity.this.loading = false;

                            adapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(JobAgentSearchActivity.this, jobAgentSearchBean.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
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

                // Clearing before the request makes the first page replace the old rows instead of
                // being appended to them.
                items.clear();
                adapter.notifyDataSetChanged();

                // Resetting to 0 makes requestData ask for page 1.
                currentPage = 0;

                requestData();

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
                    // Set before requesting, so further idle events at the bottom are ignored
                    // until a response arrives. Paging stops once currentPage reaches lastPage,
                    // for example 5 of 5.
                    loading = true;
                    requestData();
                    loadCount++;

                    Toast.makeText(JobAgentSearchActivity.this, R.string.loading_more_data, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    /**
     * Binds each result's name, distance and address. The address goes into timeView.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

        public ArrayList<JobAgentSearchBean.DataBean.ItemsBean> items;
        public Context context;

        public ResultAdapter(Context context, ArrayList<JobAgentSearchBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(context).inflate(R.layout.listitem_job_agent_search, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {

            final JobAgentSearchBean.DataBean.ItemsBean item = items.get(i);

            viewHolder.nameView.setText(item.getName());

            // replace the last two characters with the localized unit
            String distance = item.getDistance();
            // distance must have at least two characters, or substring throws. For example,
            // "850ab" is shown as "850" followed by the unit_meter string.
            viewHolder.detailView.setText(distance.substring(0, distance.length() - 2) + JobAgentSearchActivity.this.getResources().getString(R.string.unit_meter));
            viewHolder.timeView.setText(item.getAddr());

            // The listener is recreated on every bind, so it captures the item now at this
            // position, not one from a recycled row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JobAgentActivity.class);
                    // The id is stored under the key_extra string, and JobAgentActivity must read
                    // it back with that same key.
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
