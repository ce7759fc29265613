/*
 * Shows a scrolling list of temporary jobs loaded page by page from a remote API, with
 * pull-to-refresh and a load of the next page when the list is scrolled to the bottom. requestJobs
 * asks for page + 1. On success it stores the server's paging metadata and appends the rows to the
 * items list, which the adapter also reads, so a refresh must clear that list and reset page to 0
 * before calling it. The loading flag is set before refresh and scroll requests and cleared in
 * both result callbacks, so the scroll listener cannot start overlapping loads. Each row can open
 * a map screen, share the job as plain text, or start a confirmed phone call. The phone call
 * stores the number on the activity and passes the activity to a permission helper, and
 * onRequestPermissionsResult forwards results to the same helper.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import permissions.dispatcher.PermissionRequest;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.appcompat.app.AlertDialog;
import app.api.service.TemporaryJobApi;
import app.permission.grant.TemporaryJobCallPermission;

import io.reactivex.Observer;

import retrofit2.Retrofit;


import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.TemporaryJobSearchBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class TemporaryJobSearchActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TemporaryJobAdapter adapter;
    /**
     * Created once and passed by reference to the adapter, so additions and clears here appear in
     * the list after notifyDataSetChanged.
     */
    public ArrayList<TemporaryJobSearchBean.DataBean.ItemsBean> items = new ArrayList<>();
    public int totalItems;
    /**
     * Per-page size reported by the server; stored but not read in this class.
     */
    public int pageSize;
    /**
     * Stays 0 until the first successful response, so the scroll check page < pageCount (0 < 0)
     * cannot trigger a load before the initial request returns.
     */
    public int pageCount;

    /**
     * Last page number reported by the server, or 0 before any load and after a refresh; the next
     * request asks for this value plus one.
     */
    public int page = 0;
    public boolean loading = false;
    /**
     * Counts only loads started by the scroll listener; a pull-to-refresh does not add to it.
     */
    public int extraLoadCount = 0;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Written by the call confirmation dialog and read later by callPhone, which takes no
     * argument.
     */
    public String phoneNumber;


    /**
     * Only onCreate reads this; a recreated activity is a new instance starting at true, so it
     * requests the first page again.
     */
    public boolean firstLoad = true;


    /**
     * Needs setContentView to have run first, because the views are looked up by id in the current
     * layout.
     */
    public final void initViews() {
        this.recyclerView = findViewById(R.id.recycler_job_temp_search);
        this.adapter = new TemporaryJobAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // These are the flexbox library's constant values for wrapping, a row direction and start
        // alignment, so items flow left to right and wrap onto new lines.
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * An inner, non-static class, so its click handlers can call the activity's getResources and
     * startActivity directly.
     */
    public class TemporaryJobAdapter extends RecyclerView.Adapter<TemporaryJobAdapter.JobViewHolder> {

        public Context context;
        public ArrayList<TemporaryJobSearchBean.DataBean.ItemsBean> data;

        public TemporaryJobAdapter(@NonNull final Context context, @NonNull final ArrayList<TemporaryJobSearchBean.DataBean.ItemsBean> data) {
            this.context = context;
            // Keeps the caller's list itself rather than a copy, which is how new items from
            // requestJobs reach getItemCount.
            this.data = data;
        }

        @NonNull
        @Override
        public JobViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_temporary_job, parent, false);
            return new JobViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final JobViewHolder holder, final int position) {
            // The click listeners below capture this item, so each bind attaches fresh listeners
            // and a recycled row never acts on the item it showed before.
            TemporaryJobSearchBean.DataBean.ItemsBean item = this.data.get(position);
            holder.titleView.setText(item.getName());
            String distance = item.getDistance();
            // Drops the last two characters before adding the localised unit suffix, so "12.5ab"
            // is shown as "12.5" plus the suffix; the value must have at least two characters or
            // substring throws.
            distance = distance.substring(0, distance.length() - 2);
            // dateView holds the trimmed distance, not a date.
            holder.dateView.setText(distance + getResources().getString(R.string.distanct_kilometer));
            holder.companyView.setText(item.getInfo());
            holder.recruitView.setText(getResources().getString(R.string.recruit_person) + item.getContactPerson() + " " + getResources().getString(R.string.phone) + item.getPhone());
            holder.contactView.setText(getResources().getString(R.string.job_address) + item.getPlace());
            holder.mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(TemporaryJobSearchActivity.this, JobMapActivity.class);
                    // The keys are string resources, so the receiving screen has to read the same
                    // resource strings; getWd goes under job_lat and getJd under job_lng.
                    intent.putExtra(getResources().getString(R.string.job_title), item.getName());
                    intent.putExtra(getResources().getString(R.string.job_host_address), item.getPlace());
                    intent.putExtra(getResources().getString(R.string.job_lat), item.getWd());
                    intent.putExtra(getResources().getString(R.string.job_lng), item.getJd());
                    startActivity(intent);
                }
            });

            // This button sends a plain-text share of the job, with fields joined by "\n\r",
            // through a chooser with an empty title.
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                                        item.getName() + "\n\r"
                                        + item.getInfo() + "\n\r"
                                        + getResources().getString(R.string.job_address) + item.getPlace() + "\n\r"
                                        + getResources().getString(R.string.recruit_person) + item.getContactPerson() + "\n\r"
                                        + getResources().getString(R.string.phone) + item.getPhone() + "\n\r"
                                        + getResources().getString(R.string.url_job_info));
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, ""));
                }
            });

            // The button named share opens the call confirmation dialog for this item.
            holder.shareButton.setOnClickListener(new JobItemClickListener(item));
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }


        /**
         * 对话框事件处理。
         */
        public class JobItemClickListener
                implements View.OnClickListener {

            /**
             * The item whose phone number the confirm button will dial.
             */
            private final TemporaryJobSearchBean.DataBean.ItemsBean bean;

            public JobItemClickListener(final TemporaryJobSearchBean.DataBean.ItemsBean bean) {
                this.bean = bean;
            }

            @Override
            public void onClick(final View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TemporaryJobSearchActivity.this);
                builder.setMessage(R.string.info_dialog_call_message); // 提示消息
                // 绑定 Ok 按钮点击处理器
                builder.setPositiveButton(R.string.dialog_confirm_call, new ConfirmCallListener(this));
                // 绑定“取消”按钮点击处理。
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                // 创建和显示对话框
                builder.create().show();
            }

            /**
             * 确认电话拨打处理器。
             */
            public class ConfirmCallListener
                    implements DialogInterface.OnClickListener {

                private final JobItemClickListener jobItemClickListener;

                public ConfirmCallListener(final JobItemClickListener jobItemClickListener) {
                    this.jobItemClickListener = jobItemClickListener;
                }

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The number is stored on the activity before the permission request because
                    // callPhone reads the field, not a parameter.
                    setPhoneNumber(TemporaryJobSearchActivity.this, this.jobItemClickListener.bean.getPhone());
                    /*--------------------------------------------------------------------------
                     * 权限申请和验证等有关处理。
                     *-------------------------------------------------------------------------*/
                    TemporaryJobCallPermission.requestPermission(TemporaryJobSearchActivity.this);
                }
            }
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding only sets text and
         * listeners.
         */
        public class JobViewHolder
                extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView dateView;
            public TextView companyView;
            public TextView recruitView;
            public TextView mapButton;
            public TextView shareButton;
            public TextView applyButton;
            public TextView contactView;

            public JobViewHolder(@NonNull final View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.job_temp_item_title_view);
                this.dateView = itemView.findViewById(R.id.job_temp_item_date_view);
                this.companyView = itemView.findViewById(R.id.job_temp_item_company_view);
                this.recruitView = itemView.findViewById(R.id.job_temp_item_recruit_view);
                this.contactView = itemView.findViewById(R.id.job_temp_item_contact_view);
                this.mapButton = itemView.findViewById(R.id.job_temp_item_map_btn);
                this.shareButton = itemView.findViewById(R.id.job_temp_item_share_btn);
                this.applyButton = itemView.findViewById(R.id.job_temp_item_apply_btn);
            }
        }
    }

    /**
     * A new Retrofit instance is built on every call. The page asked for is page + 1, so after a
     * refresh it asks for 1, and after the server reports page 3 it asks for 4.
     */
    public final void requestJobs() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.TEMP_JOB_BASE_URL); // 接口地址
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
            .create(TemporaryJobApi.class) // 接口交互类
            .searchTemporaryJobs(AppUtils.getToken(this), this.page + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<TemporaryJobSearchBean>() {

                @Override
                public void onSubscribe(@NonNull final Disposable d) {
                }

                @Override
                public void onNext(@NonNull final TemporaryJobSearchBean bean) {
                    // A code of 0 means success. Any other code shows the server message, clears
                    // the loading flag and leaves the other paging state unchanged.
                    if (bean.getCode() == 0) {
                        setTotalItems(TemporaryJobSearchActivity.this, bean.getData().getMeta().getTotalCount());
                        setPageCount(TemporaryJobSearchActivity.this, bean.getData().getMeta().getPageCount());
                        // page takes the server's currentPage rather than being incremented here,
                        // so the next page + 1 follows what the server actually returned.
                        setPage(TemporaryJobSearchActivity.this, bean.getData().getMeta().getCurrentPage());
                        setPageSize(TemporaryJobSearchActivity.this, bean.getData().getMeta().getPerPage());
                        // Appends rather than replaces; getItems returns a raw ArrayList, so the
                        // element type is not checked here.
                        getItems(TemporaryJobSearchActivity.this).addAll(bean.getData().getItems());
                        // Clears the loading flag set by the scroll listener or a refresh.
                        setLoading(TemporaryJobSearchActivity.this, false);
                        // Must come after the items are added so the adapter sees the new size.
                        getAdapter(TemporaryJobSearchActivity.this).notifyDataSetChanged();
                    } else {
                        setLoading(TemporaryJobSearchActivity.this, false);
                        Toast.makeText(TemporaryJobSearchActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NonNull final Throwable e) {
                    // Shows a message and clears the loading flag; items and page stay as they
                    // were.
                    setLoading(TemporaryJobSearchActivity.this, false);
                    // A failed request leaves page unchanged, so the next scroll to the bottom
                    // asks for the same page again.
                    Toast.makeText(TemporaryJobSearchActivity.this, R.string.error_request_failed, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onComplete() {
                }
            });
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_job_search);
        this.swipeRefreshLayout = ((SwipeRefreshLayout)this.findViewById(R.id.swipe_refresh_layout_job_temp_search));
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /*--------------------------------------------------------------------------------
                 * 如果是下拉刷新，则清空原有数据并重新加载，而不增加记录加载计数器的值。
                 *-------------------------------------------------------------------------------*/
                getItems(TemporaryJobSearchActivity.this).clear();
                // Notifies right after clearing so the list does not try to bind positions from
                // the old, larger size.
                adapter.notifyDataSetChanged();
                // Reset to 0 so the following request asks for page 1.
                setPage(TemporaryJobSearchActivity.this, 0);
                // Blocks the scroll listener while the refresh request is running.
                setLoading(TemporaryJobSearchActivity.this, true);
                loadJobs(TemporaryJobSearchActivity.this);
                // The spinner is stopped as soon as the request is sent, not when the response
                // arrives, because loadJobs returns at once.
                getSwipeRefreshLayout(TemporaryJobSearchActivity.this).setRefreshing(false);
            }
        });
        // Must run before the scroll listener below is added, since recyclerView is only assigned
        // inside initViews.
        this.initViews();
        /*------------------------------------------------------------------------
         * 初次加载岗位数据。
         *-----------------------------------------------------------------------*/
        if (this.firstLoad) {
            // This first request does not set loading; overlapping loads are still prevented
            // because pageCount is 0 until it answers.
            this.requestJobs();
            this.firstLoad = false;
        }
        /*------------------------------------------------------------------------
         * 响应上拉事件并加载新的数据。
         *-----------------------------------------------------------------------*/
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 该条件可以确定页面处于底部
                if (!isLoading(TemporaryJobSearchActivity.this)) {
                    // canScrollVertically(1) is false when the list cannot move further down, so
                    // this runs on any scroll-state change while the bottom is showing.
                    if (!recyclerView.canScrollVertically(1)) {
                        // 页已经到达页面底部。
                        if (getPage(TemporaryJobSearchActivity.this) < getPageCount(TemporaryJobSearchActivity.this)) {
                            // 加载新的数据
                            setLoading(TemporaryJobSearchActivity.this, true);
                            loadJobs(TemporaryJobSearchActivity.this);
                            incrementExtraLoadCount(TemporaryJobSearchActivity.this);
                            Toast.makeText(TemporaryJobSearchActivity.this, R.string.info_load_more_jobs, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results to the helper, which decides what this
        // activity does next.
        TemporaryJobCallPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public static TemporaryJobAdapter getAdapter(final TemporaryJobSearchActivity activity) {
        return activity.adapter;
    }

    /**
     * This setter and the others below write the field and return the value given, unchanged.
     */
    public static String setPhoneNumber(final TemporaryJobSearchActivity activity, final String phoneNumber) {
        activity.phoneNumber = phoneNumber;
        return phoneNumber;
    }

    public static void loadJobs(final TemporaryJobSearchActivity activity) {
        activity.requestJobs();
    }

    public static int setPage(final TemporaryJobSearchActivity activity, final int page) {
        activity.page = page;
        return page;
    }

    public static int getPage(final TemporaryJobSearchActivity activity) {
        return activity.page;
    }

    public static int setTotalItems(final TemporaryJobSearchActivity activity, final int totalItems) {
        activity.totalItems = totalItems;
        return totalItems;
    }

    public static int setPageSize(final TemporaryJobSearchActivity activity, final int pageSize) {
        activity.pageSize = pageSize;
        return pageSize;
    }

    /**
     * Returns the same list the adapter reads, so clear or addAll through it changes what is
     * displayed.
     */
    public static ArrayList getItems(final TemporaryJobSearchActivity activity) {
        return activity.items;
    }

    public static boolean setLoading(final TemporaryJobSearchActivity activity, final boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static boolean isLoading(final TemporaryJobSearchActivity activity) {
        return activity.loading;
    }

    public static int getPageCount(TemporaryJobSearchActivity activity) {
        return activity.pageCount;
    }

    public static int setPageCount(final TemporaryJobSearchActivity activity, final int pageCount) {
        activity.pageCount = pageCount;
        return pageCount;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(final TemporaryJobSearchActivity activity) {
        return activity.swipeRefreshLayout;
    }

    public static int incrementExtraLoadCount(final TemporaryJobSearchActivity activity) {
        // Post-increment returns the old value: with a count of 0, it returns 0 and leaves the
        // field at 1.
        return activity.extraLoadCount++;
    }

    /**
     * The OK button opens a system screen for this app, built from string resources, then finishes
     * this activity. The cancel button only closes the dialog.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(this.getResources().getString(R.string.dialog_message));
        dialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The two branches together cover every SDK level, so exactly one of them sets up
                // the intent before startActivity.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction(getResources().getString(R.string.setting_action));
                    // The scheme comes from a string resource and the package name is the
                    // scheme-specific part, with no fragment.
                    intent.setData(Uri.fromParts(getResources().getString(R.string.perssion_package),
                                                 getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    // The target component's package and class both come from string resources,
                    // and the package name is passed as an extra.
                    intent.setClassName(getResources().getString(R.string.permission_info_android),
                                        getResources().getString(R.string.permission_info_detail));
                    intent.putExtra(getResources().getString(R.string.pkg_detail), getPackageName());
                }
                startActivity(intent);
                finish();
            }
        });
        //　提供“取消”按钮响应处理器
        dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });
        // 显示对话框
        dialog.show();
    }

    /**
     * 显示申请权限前的说明对话框，确认后继续申请。
     */
    public void showRetryDialog(final PermissionRequest request) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(this.getResources().getString(R.string.dialog_message));
        // Only a positive button is offered; closing the dialog any other way leaves the request
        // neither continued nor cancelled.
        dialog.setPositiveButton(R.string.dialog_ok_try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                request.proceed();
            }

        });

        dialog.show();
    }

    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The URI is the resource prefix followed by the stored number; if none has been stored,
        // string concatenation yields the text "null".
        Uri data = Uri.parse(getResources().getString(R.string.tel_) + phoneNumber);
        intent.setData(data);
        // ACTION_CALL dials directly without a dialer step, which Android allows only with the
        // phone-call permission granted.
        startActivity(intent);
    }

    public void showMessage() {
        // Shows a fixed short toast from a string resource and does not use any state of the
        // activity.
        Toast.makeText(this, R.string.nothing_in_clipboard, Toast.LENGTH_SHORT).show();
    }

}
