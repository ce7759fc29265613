/*
 * Shows a paged list of users fetched from the forum API and grows it as the user scrolls to the
 * bottom. The intent's list type picks one of two endpoints in fetchFans. Type 1 loads its first
 * page once in onCreate, while type 2 clears the list and reloads page one in every onResume. Each
 * response's meta fields update the paging state, its items are appended to the list the adapter
 * shares, and the loading flag keeps the scroll listener from starting another request while one
 * is pending. Tapping an entry opens ForumProfileActivity with that entry's id.
 */
package com.landedor.activity;

import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.ForumApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.landedor.R;
import com.landedor.bean.FansBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FansActivity extends AppCompatActivity {
    /**
     * A value of 1 selects listFans and 2 selects listFocusFans. It is read once in onCreate from
     * the intent extra and defaults to 1.
     */
    private int listType;
    private RecyclerView recyclerView;
    private FansAdapter adapter;

    /**
     * The adapter is given this same list object, so addAll and clear here change what it shows as
     * soon as it is notified.
     */
    private ArrayList<FansBean.DataBean.ItemsBean> items = new ArrayList<>();
    private int totalCount;
    private int pageSize;
    /**
     * Together with currentPage, this gates scroll-triggered requests. Both start at 0, so no
     * further page is requested before the first response arrives.
     */
    private int totalPages;
    /**
     * Set before a request starts from the scroll listener or onResume, and cleared by every
     * response or error.
     */
    private boolean loading = false;
    private int requestCount = 0;
    private ProgressBar progressBar;
    private boolean firstLoad = true;
    /**
     * Holds the last page number the server reported. Requests ask for currentPage + 1, so 0 means
     * the next fetch asks for page 1.
     */
    private int currentPage = 0;

    /**
     * Must run before any fetch, because onNext notifies this adapter. The flexbox manager lays
     * items out in rows from the left edge and wraps them onto new lines.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new FansAdapter(this, items);
        recyclerView.setAdapter(adapter);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Builds a new Retrofit client on each call, picks the endpoint from listType, and requests
     * page currentPage + 1 with the stored token.
     */
    private void fetchFans() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppUtils.formBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        ForumApi forumApi = builder.build().create(ForumApi.class);
        Observable<FansBean> obervable = null;
        if (listType == 1) {
            obervable = forumApi.listFans(AppUtils.getToken(this), currentPage + 1);
        } else if (listType == 2) {
            obervable = forumApi.listFocusFans(AppUtils.getToken(this), currentPage + 1);
        }
        // The request runs on the io scheduler, and the callbacks are delivered on the main
        // thread, where they change views and the paging fields.
        obervable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansBean>() {
                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(FansBean bean) {
                        progressBar.setVisibility(View.GONE);
                        if (bean.getCode() == 0) {
                            totalCount = bean.getData().getMeta().getTotalCount();
                            totalPages = bean.getData().getMeta().getPageCount();
                            // The page number is taken from the server's meta rather than counted
                            // locally. For example, after page 2 of 5 arrives, currentPage is 2
                            // and the next bottom scroll asks for page 3; requests stop once
                            // currentPage reaches 5.
                            currentPage = bean.getData().getMeta().getCurrentPage();
                            pageSize = bean.getData().getMeta().getPerPage();
                            // The new items are appended, so earlier pages stay in the list.
                            items.addAll(bean.getData().getItems());
                            // loading is cleared on any response or on an error. Until then,
                            // the scroll listener starts no further request.
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-zero code, the items and the paging state are left as they
                            // were, and the server's message is shown.
                            loading = false;
                            Toast.makeText(FansActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No message is shown on error. Because currentPage is unchanged, the next
                        // bottom scroll requests the same page again.
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        // The same string resource serves as the extra key here and in the extra the adapter
        // passes to ForumProfileActivity.
        listType = getIntent().getIntExtra(getResources().getString(R.string.extra_key), 1);
        progressBar = findViewById(R.id.progress_bar);
        initRecyclerView();
        // Only type 1 fetches here. Type 2 does its loading in onResume, which runs after
        // onCreate.
        if (listType == 1) {
            if (firstLoad) {
                fetchFans();
                firstLoad = false;
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // at the bottom of the list: request the next page if there is one
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    // With currentPage 3 and totalPages 3, nothing is requested, and nothing is
                    // shown.
                    if (currentPage < totalPages) {
                        loading = true;
                        fetchFans();
                        requestCount++;
                        Toast.makeText(FansActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // list type 2 is reloaded from the first page each time the screen is shown
        if (listType == 2) {
            // The list is cleared and the adapter notified before currentPage is reset to 0, so
            // the fetch asks for page 1 and the old rows do not stay on screen. Setting loading
            // blocks scroll requests until the response arrives.
            items.clear();
            adapter.notifyDataSetChanged();
            currentPage = 0;
            loading = true;
            fetchFans();
        }
    }

    class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansViewHolder> {
        private ArrayList<FansBean.DataBean.ItemsBean> items;
        private Context context;

        class FansViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatar;
            TextView name;

            FansViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.avatar);
                name = itemView.findViewById(R.id.name);
            }
        }

        FansAdapter(Context context, ArrayList<FansBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public FansAdapter.FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fans_item_layout, parent, false);
            return new FansViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final FansViewHolder holder, int position) {
            // The item is captured as final so the click listener opens the entry bound at this
            // moment.
            final FansBean.DataBean.ItemsBean item = items.get(position);
            holder.name.setText(item.getInfo().getNickname());
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.image_default)
                    .error(R.drawable.image_broken);
            // Glide shows the placeholder while the avatar loads, and shows the broken-image
            // drawable if the load fails.
            Glide.with(context).load(item.getInfo().getAvatar()).apply(options).into(holder.avatar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent  = new Intent(context, ForumProfileActivity.class);
                    intent.putExtra(context.getResources().getString(R.string.extra_key), item.getId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
