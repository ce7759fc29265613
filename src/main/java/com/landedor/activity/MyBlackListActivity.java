/*
 * Shows the signed-in user's forum blacklist as a paged, scrollable list of users, built from the
 * listBlacklist endpoint of ForumApi. onCreate sets up the RecyclerView and requests page 1. A
 * scroll listener requests each further page when the list can't scroll down any more. Each
 * response appends to the items list, which the adapter shares by reference, and updates the
 * paging fields that decide whether another page exists. Tapping an avatar opens
 * ForumProfileActivity. Tapping a row's action button sends that user's id through addToBlacklist,
 * and on success the list is cleared and reloaded from page 1.
 */
package com.landedor.activity;

import io.reactivex.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.api.service.ForumApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.FansBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyBlackListActivity extends AppCompatActivity {
    /**
     * The same list instance is handed to the adapter, so adding to or clearing it here changes
     * what the adapter shows once it is notified.
     */
    public ArrayList<FansBean.DataBean.ItemsBean> items = new ArrayList<FansBean.DataBean.ItemsBean>();
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public BlackListAdapter adapter;

    /**
     * Copied from the meta of the last successful response; currentPage stays 0 until the first
     * page arrives.
     */
    public int totalCount;
    public int pageSize;
    public int pageCount;
    public int currentPage = 0;

    /**
     * True while a page request started by scrolling or by a reload is in flight, so scroll events
     * don't start a second request; onNext and onError reset it.
     */
    public boolean loading = false;
    public int loadCount = 0;
    public boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_black_list);
        progressBar = findViewById(R.id.progressBar);
        initRecyclerView();
        // firstLoad starts true, so the first page is requested here without setting loading.
        if (firstLoad) {
            loadBlackList();
            firstLoad = false;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list can no longer scroll down
                if (!loading) {
                    if (!recyclerView.canScrollVertically(1)) {
                        // Before the first response pageCount is still 0, so no scroll-triggered
                        // load can race the initial request. With pageCount 3, after page 1
                        // currentPage is 1 and page 2 is requested; after page 3, 3 < 3 fails and
                        // loading stops.
                        if (currentPage < pageCount) {
                            loading = true;
                            loadBlackList();
                            loadCount++;
                            Toast.makeText(MyBlackListActivity.this, R.string.loading_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.my_black_list_recyclerView);
        // The adapter must exist before the first response arrives, because onNext calls
        // notifyDataSetChanged on it.
        adapter = new BlackListAdapter(this, items);
        recyclerView.setAdapter(adapter);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a vertical divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(MyBlackListActivity.this, DividerItemDecoration.VERTICAL));
    }

    public final void loadBlackList() {
        // A fresh Retrofit client is built for every request, with Gson parsing the JSON and
        // RxJava2 wrapping the call.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.FORUM_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Asks for the page after currentPage (1 on the first call or after a reset). The network
        // call runs on the IO scheduler and the callbacks run on the main thread, so they can
        // touch views directly.
        builder.build().create(ForumApi.class)
                .listBlacklist(AppUtils.getToken(this), currentPage + 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansBean>() {
                    @Override
                    public void onNext(FansBean fansBean) {
                        progressBar.setVisibility(View.GONE);
                        // Only a code of 0 counts as success. Any other code shows the server
                        // message and leaves the list and paging state as they were.
                        if (fansBean.getCode() == 0) {
                            totalCount = fansBean.getData().getMeta().getTotalCount();
                            pageCount = fansBean.getData().getMeta().getPageCount();
                            currentPage = fansBean.getData().getMeta().getCurrentPage();
                            pageSize = fansBean.getData().getMeta().getPerPage();
                            // Appends rather than replaces, so pages pile up in request order; a
                            // reload must clear the list first.
                            items.addAll(fansBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            loading = false;
                            Toast.makeText(MyBlackListActivity.this, fansBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                        // The spinner is shown when the request subscribes and hidden in onNext or
                        // onError.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                        // A network or parsing failure shows the exception text. Clearing loading
                        // lets the next scroll to the bottom retry the same page, because
                        // currentPage did not advance.
                        Toast.makeText(MyBlackListActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void unblockUser(String userId) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.FORUM_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Sends the user's token and the given id. No progress bar is shown and the loading flag
        // is not checked before sending.
        builder.build().create(ForumApi.class)
                .addToBlacklist(AppUtils.getToken(this), userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onNext(SimpleResultBean simpleResultBean) {
                        if (simpleResultBean.getCode() == 0) {
                            // The list is refreshed only when the code is 0 and the result is 1; a
                            // code of 0 with any other result does nothing visible.
                            if (simpleResultBean.getData().getResult() == 1) {
                                // Reload the list from the first page
                                items.clear();
                                // Notifying right after clearing stops the RecyclerView from
                                // binding positions that no longer exist while the reload is
                                // pending.
                                adapter.notifyDataSetChanged();
                                // Resetting to 0 makes loadBlackList request page 1. Setting
                                // loading blocks scroll-triggered loads until that response
                                // arrives.
                                currentPage = 0;
                                loading = true;
                                loadBlackList();
                            }
                        } else {
                            Toast.makeText(MyBlackListActivity.this, simpleResultBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(MyBlackListActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSubscribe(Disposable requestDisposable) {

                    }
                });
    }

    /**
     * Inner class, so its click handlers can call unblockUser on the enclosing activity.
     */
    public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BlackListViewHolder> {
        public Context context;
        public ArrayList<FansBean.DataBean.ItemsBean> items;

        public BlackListAdapter(Context context, ArrayList<FansBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public BlackListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
            return new BlackListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BlackListViewHolder holder, int position) {
            // The item is captured as final, so the click listeners below act on the user bound at
            // this position.
            final FansBean.DataBean.ItemsBean item = items.get(position);
            holder.nameView.setText(item.getInfo().getNickname());
            // Glide shows the placeholder while the avatar loads and the fail drawable if loading
            // fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .error(R.drawable.ic_avatar_load_fail);
            Glide.with(context).load(item.getInfo().getAvatar()).apply(options).into(holder.avatarView);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ForumProfileActivity.class);
                    // The extra's key is the user_id string resource, so the receiving activity
                    // must read it with that same resource string.
                    intent.putExtra(context.getResources().getString(R.string.user_id), item.getId());
                    context.startActivity(intent);
                }
            });
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebound holders replace this listener, so a recycled row always acts on its
                    // current item.
                    unblockUser(item.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count is only right after the activity
            // notifies the adapter of a change.
            return items.size();
        }

        public class BlackListViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView avatarView;
            public TextView nameView;
            public ImageButton actionButton;

            /**
             * Looks up the avatar, name and action-button views once per inflated item_user row,
             * so binding doesn't repeat findViewById.
             */
            public BlackListViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.item_user_avatar);
                nameView = itemView.findViewById(R.id.item_user_name);
                actionButton = itemView.findViewById(R.id.item_user_action_btn);
            }
        }
    }
}
