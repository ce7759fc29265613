/*
 * Shows a paged list of job search results that grows when the user scrolls to the bottom and
 * starts over on pull-to-refresh. requestJobs asks the job service for page currentPage + 1. On
 * success it stores the returned paging metadata and appends the items to jobs, which JobAdapter
 * holds by reference. The loading flag keeps the scroll listener from starting overlapping
 * requests: it is set before a request and cleared on success, on a non-zero code and on error.
 * Tapping a row opens JobActivity for request code 444, and a RESULT_OK reply marks that row as
 * submitted.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.api.service.JobApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.R;
import com.landedor.activity.JobActivity;
import com.landedor.bean.JobSearchBean;
import com.landedor.bean.JobSearchItemBean;
import com.landedor.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;

public class JobSearchFragment extends Fragment {

    TextView emptyView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private JobAdapter adapter;
    /**
     * The same ArrayList instance is handed to every JobAdapter, so clearing or appending here
     * changes what the adapter shows once notifyDataSetChanged runs.
     */
    private ArrayList<JobSearchItemBean> jobs = new ArrayList<>();
    private View rootView;
    private boolean loading = false;
    private int loadCount = 0;
    private int totalCount;
    private int pageCount;
    /**
     * The last page number the server reported. With 0 nothing is loaded yet, so the next request
     * asks for page 1.
     */
    private int currentPage = 0;

    private int pageSize;
    /**
     * Stored on the fragment rather than the view, so a rebuilt view does not request page 1
     * again; initRecyclerView instead binds the jobs already kept.
     */
    private boolean firstLoad = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 444 is the request code that a row's click uses to start JobActivity.
        if(requestCode == 444){
            if(resultCode == Activity.RESULT_OK){
                // mark the job at the returned position as submitted
                int index = data.getIntExtra(getResources().getString(R.string.list_view_item_position),-1);
                // Expects the returned position to index into jobs. Setting submit to 1 makes
                // onBindViewHolder show the submitted tag after the refresh.
                jobs.get(index).setSubmit(1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_job_search, container, false);
        emptyView = rootView.findViewById(R.id.empty_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and resets currentPage to 0 so that requestJobs fetches page 1
                // again. The spinner is switched off at once, because the request runs
                // asynchronously and returns before any reply.
                jobs.clear();
                adapter.notifyDataSetChanged();
                currentPage = 0;
                loading = true;
                requestJobs();
                refreshLayout.setRefreshing(false);
            }
        });
        initRecyclerView();
        if(firstLoad) {
            requestJobs();
            firstLoad = false;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when no request is running, the list cannot scroll further down
                // (direction 1), and the last page is below pageCount. Example: after page 2 of 3
                // arrives, 2 < 3 is true, so reaching the bottom requests page 3; after that, 3 <
                // 3 is false and loading stops. Before the first reply pageCount is still 0, so
                // nothing triggers.
                if(!loading && !recyclerView.canScrollVertically(1) && currentPage < pageCount){
                    loading = true;
                    requestJobs();
                    loadCount++;
                    Toast.makeText(getActivity(), R.string.loading, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return rootView;
    }

    private void initRecyclerView(){
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new JobAdapter(getActivity(), jobs);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL));
    }

    /**
     * Builds a Retrofit client on each call. The page asked for is always one past currentPage, so
     * callers set currentPage before calling.
     */
    private void requestJobs(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.JOB_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(JobApi.class)
                .searchJobs(AppUtils.getToken(getContext()),currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JobSearchBean>(){
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(JobSearchBean jobSearchBean) {
                        // On success the paging fields are overwritten from the metadata;
                        // currentPage comes from the server instead of being counted locally.
                        if(jobSearchBean.getCode() == 0) {
                            totalCount = jobSearchBean.getData().getMeta().getTotalCount();
                            pageCount = jobSearchBean.getData().getMeta().getPageCount();
                            currentPage = jobSearchBean.getData().getMeta().getCurrentPage();
                            pageSize = jobSearchBean.getData().getMeta().getPerPage();
                            // The empty view depends on the server's totalCount, not on the size
                            // of jobs.
                            if(totalCount == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }else{
                                emptyView.setVisibility(View.GONE);
                            }
                            // Items are appended, so a refresh depends on jobs having been cleared
                            // before the request.
                            jobs.addAll(jobSearchBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();

                        }else{
                            // Clearing loading lets the scroll listener try again, and the
                            // server's msg is shown as it stands.
                            loading = false;
                            Toast.makeText(getActivity(), jobSearchBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Renders each job with a cover image and a submitted tag, and opens JobActivity for result
     * when a row is tapped.
     */
    class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder>{
        private ArrayList<JobSearchItemBean> jobs;
        private Context context;

        public JobAdapter(Context context, ArrayList<JobSearchItemBean> jobs) {
            this.context = context;
            this.jobs = jobs;
        }

        @NonNull
        @Override
        public JobAdapter.JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = android.view.View.inflate(context, R.layout.item_job_search_result, null);
            JobViewHolder viewHolder = new JobViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull JobViewHolder holder, final int position) {
            final JobSearchItemBean item = jobs.get(position);
            // The view names do not match their content: titleView gets the company, salaryView
            // the job name, and areaView a label plus the pay total.
            holder.titleView.setText(item.getCompany());
            String distance = item.getDistance();
            // drop the distance's last two characters and append the unit
            holder.dateView.setText(distance.substring(0, distance.length() - 2) + getResources().getString(R.string.km));
            holder.areaView.setText(getResources().getString(R.string.area) + item.getPayTotal());
            holder.salaryView.setText(item.getName());
            // Hidden first and shown only when submit is 1, so a recycled holder never keeps the
            // tag of an earlier row.
            holder.tagView.setVisibility(View.GONE);
            if(item.getSubmit() == 1){
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(R.string.already_submit);
            }

            // Glide shows the default cover while loading and the error cover if the icon fails to
            // load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.job_default_cover)
                    .error(R.drawable.job_cover_error);
            Glide
                    .with(context)
                    .load(item.getIcon())
                    .apply(options)
                    .into(holder.coverView);
            holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(getActivity(), JobActivity.class);
                    intent.putExtra(getResources().getString(R.string.list_view_item_id), item.getId());
                    intent.putExtra(getResources().getString(R.string.job_distance), item.getDistance());
                    // Passes the bound position so onActivityResult can find the row again under
                    // the same resource key.
                    intent.putExtra(getResources().getString(R.string.list_view_item_position), position);
                    // Called on the fragment, so the result comes back to this fragment's
                    // onActivityResult with code 444.
                    startActivityForResult(intent, 444);
                }
            });
        }

        @Override
        public int getItemCount() {
            return jobs.size();
        }

        class JobViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;
            TextView titleView;
            TextView salaryView;
            TextView areaView;
            TextView dateView;
            TextView tagView;
            public JobViewHolder(@NonNull android.view.View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.job_search_item_cover);
                salaryView = itemView.findViewById(R.id.job_search_item_salary);
                areaView = itemView.findViewById(R.id.job_search_item_area);
                dateView = itemView.findViewById(R.id.job_search_item_date);
                titleView = itemView.findViewById(R.id.job_search_title_text);
                tagView = itemView.findViewById(R.id.job_submitted);
            }
        }
    }
}
