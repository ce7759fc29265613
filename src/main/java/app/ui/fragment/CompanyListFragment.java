/*
 * Shows a paged list of companies from the company search API. Each row shows its jobs in a nested
 * flexbox list, and tapping a company or a job opens its screen. loadCompanyPage requests the page
 * after currentPage. On success it appends the items to companies, which is the one list the
 * fragment and CompanyAdapter share, and then notifies the adapter. Three callers start a load:
 * the first view creation, a swipe refresh that empties the list and resets currentPage, and a
 * scroll that reaches the bottom while pages remain. Pending requests are held in pageRequests so
 * onDestroyView can cancel them.
 */
package app.ui.fragment;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import app.api.service.CompanyApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.activity.CompanyActivity;
import com.landedor.activity.JobActivity;
import com.landedor.bean.CompanySearchBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyListFragment extends Fragment {

    View rootView;

    RecyclerView recyclerView;

    /**
     * This same list object is handed to each CompanyAdapter, so appending here and notifying the
     * adapter is how new pages appear. It belongs to the fragment rather than the view, so loaded
     * rows survive view recreation.
     */
    ArrayList<CompanySearchBean.DataBean.ItemsBean> companies = new ArrayList<>();

    CompanyAdapter adapter;

    int totalCount;

    int pageSize;

    /**
     * Number of the last page received, 0 before any; loadCompanyPage always asks for currentPage
     * + 1, so a value of 2 requests page 3.
     */
    int currentPage = 0;

    /**
     * Page count from the last successful response. It stays 0 until one arrives, so the scroll
     * listener requests nothing before the first page lands, even though the initial load leaves
     * loading false.
     */
    int totalPages;

    /**
     * Set before a scroll-triggered or refresh request and cleared when its response or error
     * arrives, so repeated scroll events at the bottom don't request the same page twice.
     */
    boolean loading = false;

    /**
     * Holds the subscription of every request made by loadCompanyPage so onDestroyView can cancel
     * them together; clear() leaves the container usable for the next view.
     */
    CompositeDisposable pageRequests = new CompositeDisposable();

    TextView emptyView;

    /**
     * Counts loads started by the scroll listener; it is incremented nowhere else.
     */
    int loadCount = 0;

    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_company_list, container, false);
        emptyView = rootView.findViewById(R.id.emptyView);
        refreshLayout = rootView.findViewById(R.id.refreshList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list and setting currentPage to 0 makes the next request ask for
                // page 1, so the rebuilt list holds only fresh pages. Setting loading blocks
                // scroll loads until that request answers.
                companies.clear();
                adapter.notifyDataSetChanged();
                currentPage = 0;
                loading = true;
                loadCompanyPage();
                // The refresh spinner is hidden as soon as the request starts, not when it
                // finishes.
                refreshLayout.setRefreshing(false);
            }
        });
        initRecyclerView();
        // firstLoad lives on the fragment instance, not the view. When the view is recreated for
        // the same instance, nothing is reloaded unless no page was received, and companies keeps
        // its earlier pages.
        if (firstLoad) {
            loadCompanyPage();
            firstLoad = false;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list can't move further down. Example:
                // after page 1 arrives with a page count of 3, currentPage is 1, so reaching the
                // end asks for page 2. Once page 3 arrives, currentPage equals totalPages and
                // reaching the end starts nothing.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    if (currentPage < totalPages) {
                        loading = true;
                        loadCompanyPage();
                        loadCount++;
                        Toast.makeText(CompanyListFragment.this.getActivity(), R.string.go_to_previous, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return rootView;
    }

    boolean firstLoad = true;

    @Override
    public void onDestroyView() {
        // Clearing disposes pending requests so their callbacks don't touch the views of the
        // destroyed layout. loading is reset because a disposed request never reaches the
        // callbacks that would clear it. If no page ever arrived, firstLoad is set so the next
        // view fetches page 1 again.
        pageRequests.clear();
        loading = false;
        if (currentPage == 0) {
            firstLoad = true;
        }
        super.onDestroyView();
    }

    /**
     * Builds a new adapter over the shared companies list, so a recreated view at once shows the
     * pages already loaded.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new CompanyAdapter(getActivity(), companies);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

        List<CompanySearchBean.DataBean.ItemsBean> companies;
        Context context;

        public CompanyAdapter(Context context, List<CompanySearchBean.DataBean.ItemsBean> companies) {
            this.context = context;
            this.companies = companies;
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_company, parent, false);
            return new CompanyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            final CompanySearchBean.DataBean.ItemsBean company = companies.get(position);
            holder.nameView.setText(company.getName());
            // 去掉距离末尾的两个字符，再加上单位字符串
            String distance = company.getDistance();
            // For a distance of "35.08", the shown text is "35." followed by the meter string.
            distance = distance.substring(0, distance.length() - 2);
            distance += CompanyListFragment.this.getResources().getString(R.string.meter);
            holder.addressView.setText(distance);

            // A new JobAdapter and layout manager are built on every bind, so a recycled row shows
            // only the jobs of the company now bound to it.
            JobAdapter jobAdapter = new JobAdapter(context, company.getJobs());
            holder.jobsView.setAdapter(jobAdapter);
            // 职位列表使用 Flexbox 布局
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexWrap(1);
            layoutManager.setFlexDirection(0);
            layoutManager.setJustifyContent(0);
            holder.jobsView.setLayoutManager(layoutManager);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CompanyActivity.class);
                    // The extra's key is the text of the R.string.company_id resource, not a code
                    // constant.
                    intent.putExtra(CompanyListFragment.this.getResources().getString(R.string.company_id), company.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return companies.size();
        }

        class CompanyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout container;
            TextView nameView;
            TextView addressView;
            RecyclerView jobsView;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.container);
                nameView = itemView.findViewById(R.id.name_view);
                addressView = itemView.findViewById(R.id.address_view);
                jobsView = itemView.findViewById(R.id.jobs_view);
            }
        }
    }

    /**
     * Asks for page currentPage + 1 of the company search, sending the stored token. Paging state
     * changes happen in onNext; an error or a non-zero code only clears loading.
     */
    private void loadCompanyPage() {
        // A new Retrofit client is built for every request. The call runs on the io scheduler and
        // its callbacks on the main thread, where they update views and the adapter.
        new Retrofit.Builder()
                .baseUrl(AppUtils.COMPANY_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CompanyApi.class)
                .searchCompanies(AppUtils.getToken(getContext()), currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CompanySearchBean>() {
                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(CompanySearchBean response) {
                        if (response.getCode() == 0) {
                            // Paging state is copied from the response meta instead of being
                            // counted locally, so currentPage follows the page number the server
                            // reports.
                            totalCount = response.getData().getMeta().getTotalCount();
                            totalPages = response.getData().getMeta().getPageCount();
                            currentPage = response.getData().getMeta().getCurrentPage();
                            pageSize = response.getData().getMeta().getPerPage();
                            // The empty view depends on the total across all pages, so a later
                            // page never hides rows that are already shown.
                            if (totalCount == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            CompanyListFragment.this.companies.addAll(response.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-zero code the paging state is left unchanged, so the next
                            // attempt asks for the same page again.
                            loading = false;
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription here is what lets onDestroyView cancel the
                        // request.
                        pageRequests.add(d);
                    }
                });
    }

    /**
     * Lists one company's jobs by name inside a company row. Tapping a job opens JobActivity with
     * the job id under the text of R.string.id as key.
     */
    class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {

        Context context;
        List<CompanySearchBean.DataBean.ItemsBean.JobsBean> jobs;

        JobAdapter(Context context, List<CompanySearchBean.DataBean.ItemsBean.JobsBean> jobs) {
            this.context = context;
            this.jobs = jobs;
        }

        @Override
        public JobAdapter.JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.name_list_item, parent, false);
            return new JobViewHolder(view);
        }

        @Override
        public void onBindViewHolder(JobAdapter.JobViewHolder holder, int position) {
            final CompanySearchBean.DataBean.ItemsBean.JobsBean job = jobs.get(position);
            holder.titleView.setText(job.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, JobActivity.class);
                    intent.putExtra(CompanyListFragment.this.getResources().getString(R.string.id), job.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return jobs.size();
        }

        class JobViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;

            public JobViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.name_view);
            }
        }
    }

}
