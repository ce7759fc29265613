/*
 * Fetches a list of reports from the report service and shows them as a vertical list, or shows an
 * empty-state text when the list is empty. onCreate binds the two views and then calls
 * loadReports. loadReports builds a Retrofit client with Gson and RxJava2 adapters and passes the
 * token from AppUtils.getToken; the request runs on the IO scheduler and the result is handled on
 * the main thread. The inner adapter shows each report's number and creation time, and tapping a
 * row opens ReportDetailActivity with that report number as an extra.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Observer;

import app.api.service.ReportApi;

import retrofit2.Retrofit;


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
import com.landedor.bean.ReportListBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class ReportListActivity extends AppCompatActivity {

    /**
     * The list and the empty-state text swap visibility only when a successful response carries
     * zero reports.
     */
    public RecyclerView recyclerView;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        
        // Both views must be bound before loadReports runs, because its onNext callback writes to
        // them.
        recyclerView = (RecyclerView)findViewById(R.id.report_list_recycler_view);
        emptyView = (TextView)findViewById(R.id.report_empty_text);

        loadReports();
    }

    public final void loadReports() {
        final Retrofit.Builder http = new Retrofit.Builder();
        http.baseUrl(AppUtils.reportBaseUrl);
        http.addConverterFactory(GsonConverterFactory.create());
        http.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // subscribeOn keeps the network call off the main thread; observeOn moves the callbacks
        // back to the main thread, which they need because they touch views and show toasts.
        http.build().create(ReportApi.class).listReports(AppUtils.getToken(ReportListActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ReportListBean bean) {
                        // A code of 0 counts as success; any other code gets the same
                        // network_error toast as a transport failure.
                        if(bean.getCode() == 0) {
                            // For example, three reports produce an adapter with three rows, while
                            // an empty list hides the RecyclerView and shows emptyView instead.
                            if(bean.getData().size() > 0) {
                                ReportListAdapter adapter = new ReportListAdapter(ReportListActivity.this, bean.getData());
                                recyclerView.setAdapter(adapter);
                                // The layout manager and divider are attached only on the
                                // non-empty branch, once the data has arrived.
                                recyclerView.setLayoutManager(new LinearLayoutManager(ReportListActivity.this, LinearLayoutManager.VERTICAL, false));
                                recyclerView.addItemDecoration(new DividerItemDecoration(ReportListActivity.this, DividerItemDecoration.VERTICAL));
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(ReportListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Connection or parsing failures end up here; the list is left as it was
                        // and only a toast is shown.
                        Toast.makeText(ReportListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Holds the list that onNext passes in, and turns each entry into a row that opens its detail
     * screen.
     */
    public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ViewHolder> {
        public Context context;
        public List<ReportListBean.DataBean> reports;
        public ReportListAdapter(Context context, List<ReportListBean.DataBean> reports) {
            this.context = context;
            this.reports = reports;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.list_report_item, null);
            return new ReportListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is final so that the click listener below can capture it for this row.
            final ReportListBean.DataBean item = reports.get(position);

            // Each line reads as a label resource, a space and the value, for example the
            // warn_title text followed by " " and the report number.
            ViewHolder.getTypeText(holder).setText(getResources().getString(R.string.warn_title) + " " + item.getNo());
            ViewHolder.getTimeText(holder).setText(getResources().getString(R.string.warn_time) + " " + item.getCreatedAt());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReportListActivity.this, ReportDetailActivity.class);
                    // The extra key comes from a string resource, so ReportDetailActivity has to
                    // read the report number under that same resource key.
                    intent.putExtra(getResources().getString(R.string.intent_warn_no), item.getNo());
                    ReportListActivity.this.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return reports.size();
        }

        /**
         * Finds the two row text views once when the holder is created, so binding does not look
         * them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView typeText;
            public TextView timeText;

            public ViewHolder(View itemView) {
                super(itemView);
                typeText = (TextView)itemView.findViewById(R.id.report_item_type);
                timeText = (TextView)itemView.findViewById(R.id.report_item_time);
            }

            public static TextView getTypeText(ViewHolder holder) {
                return holder.typeText;
            }

            public static TextView getTimeText(ViewHolder holder) {
                return holder.timeText;
            }
        }
    }
}
