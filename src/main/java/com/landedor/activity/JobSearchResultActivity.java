/*
 * Shows paged job search results, in a vertical list, for a keyword passed in the launching
 * intent. loadJobs fetches page pageIndex + 1 through JobApi, appends the returned items to the
 * shared items list and copies the server's paging metadata into the fields. Both the scroll
 * listener and the pull-to-refresh handler call it; refresh first clears the list and resets
 * pageIndex. Tapping a row opens JobActivity with request code 444, and a successful result marks
 * that row as submitted so its tag appears.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import io.reactivex.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.api.service.JobApi;

import retrofit2.Retrofit;

import androidx.recyclerview.widget.DividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.R;
import com.landedor.bean.JobSearchBean;
import com.landedor.bean.JobSearchItemBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class JobSearchResultActivity extends AppCompatActivity {

    /**
     * Paging metadata copied from each successful response; pageCount stays 0 until the first
     * response, which stops the scroll listener from requesting more pages before then.
     */
    public int resultCount;
    public int pageCount;
    public int pageSize;
    /**
     * Last page the server reported as loaded; 0 means none, so the next request asks for page 1.
     */
    public int pageIndex;
    public RecyclerView recyclerView;
    /**
     * The same list instance is handed to JobAdapter, so appending to it or clearing it here
     * changes what the adapter shows once it is notified.
     */
    public ArrayList<JobSearchItemBean> items = new ArrayList<JobSearchItemBean>();
    public JobAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set only by the scroll listener and cleared in every loadJobs outcome, so a second
     * scroll-triggered request cannot start while one is pending; the first load and refresh do
     * not set it.
     */
    public boolean loading = false;
    /**
     * Counts scroll-triggered requests; it is only incremented, after each one is started.
     */
    public int requestCount = 0;
    public String keyword;
    public int searchType;
    public TextView emptyView;


    /**
     * Guards the initial load in onCreate so it runs once per instance.
     */
    public boolean firstLoad = true;

    public JobSearchResultActivity() {
        pageIndex = 0;
    }

    /**
     * Must run before loadJobs can deliver results and before the scroll listener is attached,
     * since both use adapter and recyclerView.
     */
    public final void initRecyclerView() {
        //获取RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //为RecyclerView绑定自定义适配器
        adapter = new JobAdapter(this, items);
        recyclerView.setAdapter(adapter);
        //设置一个布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        //设置Item的分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 444 is the request code used when a row opens JobActivity. The returned extra carries
        // the index of the tapped row, so that item is flagged as submitted and the list is
        // redrawn to show its tag.
        if (requestCode == 444 && resultCode == RESULT_OK) {
            int position = data.getIntExtra(getResources().getString(R.string.job_position), -1);
            items.get(position).setSubmit(1);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search_result);

        Intent intent = getIntent();
        // searchType defaults to 1, which loadJobs treats as a keyword search.
        keyword = intent.getStringExtra(getResources().getString(R.string.param_keyword));
        searchType = intent.getIntExtra(getResources().getString(R.string.param_search_type), 1);
        emptyView = findViewById(R.id.empty);
        //下拉刷新控件
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新前先清空之前的数据,必须这样做，否则数据会重复
                items.clear();
                //更新适配器
                adapter.notifyDataSetChanged();
                //刷新会重置加载的页数
                pageIndex = 0;
                // loadJobs asks for pageIndex + 1, so the reset above makes this request page 1.
                // The spinner is dismissed right after the call, not when the response arrives.
                loadJobs();
                //关闭刷新进度条
                swipeRefresh.setRefreshing(false);
            }
        });

        initRecyclerView();

        if (firstLoad) {
            loadJobs();
            firstLoad = false;
        }


        // Loads the next page when the scroll state changes while the list cannot scroll further
        // down. Example: with pageCount 3 and pageIndex 1 after the first response, reaching the
        // bottom requests page 2; once pageIndex reaches 3, nothing more is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断是否滚动到了最后一个item
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    if (pageIndex < pageCount) {
                        loading = true;
                        loadJobs();
                        requestCount++;
                        Toast.makeText(JobSearchResultActivity.this, R.string.job_hint3,
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }


        });
    }

    /**
     * Requests page pageIndex + 1 for the keyword. searchType 1 uses searchJobsByKeyword and any other
     * value uses searchJobsByType. The intent default at onCreate is 1.
     */
    public final void loadJobs() {
        // A new Retrofit client and JobApi proxy are built on every call. The request runs on the
        // IO scheduler and its results are handled on the main thread.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.JOB_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        JobApi job = retrofit.create(JobApi.class);
        Observable<JobSearchBean> result;
        if (searchType == 1) {
            result = job.searchJobsByKeyword(AppUtils.getToken(this), pageIndex + 1, keyword);
        } else {
            result = job.searchJobsByType(AppUtils.getToken(this), pageIndex + 1, keyword);
        }
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JobSearchBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JobSearchBean result) {
                        if (result.getCode() == 0) {
                            // On code 0 the response meta replaces all four paging fields, so
                            // pageIndex follows the server's currentPage rather than being
                            // incremented locally.
                            resultCount = result.getData().getMeta().getTotalCount();
                            pageCount = result.getData().getMeta().getPageCount();
                            pageIndex = result.getData().getMeta().getCurrentPage();
                            pageSize = result.getData().getMeta().getPerPage();
                            // The empty message depends on the total count, not on the items of
                            // this page.
                            if (resultCount == 0) {
                                emptyView.setText(R.string.hint31);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            List<JobSearchItemBean> jobList = result.getData().getItems();
                            // Items are appended, never replaced, so refresh relies on its earlier
                            // clear to avoid showing rows twice.
                            items.addAll(jobList);
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            // A nonzero code shows the server's message and leaves the list and
                            // the paging fields unchanged.
                            loading = false;
                            Toast.makeText(JobSearchResultActivity.this,
                                    result.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing loading lets the next scroll to the bottom request the same
                        // page again, since pageIndex was not advanced.
                        loading = false;
                        Toast.makeText(JobSearchResultActivity.this, R.string.error_hint5,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Binds rows from the activity's items list; the activity makes all changes to that list and
     * sends the notifications.
     */
    public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {
        public Context context;
        public ArrayList<JobSearchItemBean> items;

        public JobAdapter(Context context, ArrayList<JobSearchItemBean> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public JobViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without a parent view.
            View view = View.inflate(context, R.layout.activity_job_row, null);
            JobViewHolder holder = new JobViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull JobViewHolder viewHolder, int i) {
            JobSearchItemBean item = items.get(i);
            // The title view gets the company and the company view gets the name, as assigned
            // here.
            viewHolder.titleView.setText(item.getCompany());
            String distance = item.getDistance();
            // The last two characters of the distance text are dropped before the suffix string is
            // appended; for example a six-character value keeps its first four characters.
            viewHolder.salaryView.setText(distance.substring(0, distance.length() - 2)
                    + getResources().getString(R.string.job_detail3));
            viewHolder.detailView.setText(getResources().getString(R.string.job_detail2) + item.getPayTotal());
            viewHolder.companyView.setText(item.getName());
            // Reset to hidden on every bind because holders are recycled; otherwise a row reused
            // from a submitted item would keep its tag.
            viewHolder.tagView.setVisibility(View.GONE);
            if (item.getSubmit() == 1) {
                viewHolder.tagView.setVisibility(View.VISIBLE);
                viewHolder.tagView.setText(R.string.job_tag);
            }
            // Glide shows the placeholder drawable while the icon loads and the error drawable if
            // loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(2131230922)
                    .error(2131230921);
            Glide.with(context).load(item.getIcon())
                    .apply(options).into(viewHolder.iconView);

            // The listener captures the bound index i and sends it as an extra, so
            // onActivityResult can find the same item again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, JobActivity.class);
                    intent.putExtra(getResources().getString(R.string.param_id_id), item.getId());
                    intent.putExtra(getResources().getString(R.string.param_distance), item.getDistance());
                    intent.putExtra(getResources().getString(R.string.job_position), i);
                    startActivityForResult(intent, 444);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's child views, looked up once when the holder is created.
         */
        public class JobViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public TextView salaryView;
            public TextView detailView;
            public TextView companyView;
            public TextView tagView;

            public JobViewHolder(View view) {
                super(view);
                this.iconView = view.findViewById(R.id.iconView);
                this.companyView = view.findViewById(R.id.companyView);
                this.detailView = view.findViewById(R.id.detailView);
                this.salaryView = view.findViewById(R.id.salaryView);
                this.titleView = view.findViewById(R.id.titleView);
                this.tagView = view.findViewById(R.id.tagView);
            }
        }
    }
}
