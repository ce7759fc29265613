/*
 * Shows the user's collected forum topics in a RecyclerView, fetched page by page from the forum
 * API using the stored token. loadPage requests the page after currentPage and appends the results
 * to items. The adapter holds that same list, so each notifyDataSetChanged shows it. A scroll
 * listener asks for the next page when the list reaches its bottom, guarded by the loading flag.
 * Deleting an entry through removeCollect clears the list and reloads it from the first page, so
 * the list is rebuilt rather than edited in place.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;
import io.reactivex.Observer;

import app.api.service.ForumApi;

import retrofit2.Retrofit;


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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.ForumCollectBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class MyTopicsCollectActivity extends AppCompatActivity {

    public ProgressBar progressBar;

    /**
     * Shared with the adapter: setupRecyclerView passes this same list object, so every change
     * here must be followed by a notify call on adapter.
     */
    public ArrayList<ForumCollectBean.DataBean.ItemsBean> items = new ArrayList<>();

    public RecyclerView recyclerView;
    public CollectAdapter adapter;

    /**
     * The scroll listener and the reload after a delete set this before requesting a page, and
     * any response or a failed request clears it. So at most one scroll-triggered request is
     * started at a time.
     */
    public boolean loading = false;
    /**
     * Incremented each time the scroll listener starts a load.
     */
    public int scrollCounter = 0;
    /**
     * Lets onCreate issue the first page request once, then is cleared.
     */
    public boolean firstLoad = true;


    /**
     * Paging fields are copied from the meta block of each successful response. itemsPerPage and
     * pageCount both receive the meta page count, and currentPage receives the page number the
     * server returned.
     */
    public int totalItems;
    public int itemsPerPage;
    public int currentPage = 0;
    public int pageCount;

    /**
     * Asks the server to delete the collected entry with this id, and on a zero code rebuilds the
     * list from page one. A non-zero code does nothing visible. A failed request only shows the
     * error text in a toast and leaves the list as it was.
     */
    public final void removeCollect(String id){
        new Retrofit.Builder()
                .baseUrl(AppUtils.FORUM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ForumApi.class)
                .deleteCollect(AppUtils.getToken(this), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        if(simpleBean.getCode()==0){
                            // Clearing and notifying before the reload empties the screen at once.
                            // Resetting currentPage to 0 makes loadPage ask for page 1, and
                            // setting loading keeps the scroll listener from starting a second
                            // request while this one runs.
                            items.clear();
                            adapter.notifyDataSetChanged();
                            currentPage = 0;
                            loading = true;
                            loadPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MyTopicsCollectActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds each collected entry to one item_collect row, reading from the list passed to the
     * constructor, which is the activity's items list.
     */
    public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectViewHolder> {

        public ArrayList<ForumCollectBean.DataBean.ItemsBean> items;

        public Context context;

        public CollectAdapter(Context context, ArrayList<ForumCollectBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        public class CollectViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView dateView;
            public ImageButton removeButton;

            public CollectViewHolder(View itemView) {
                super(itemView);
                titleView =  itemView.findViewById(R.id.text_title);
                dateView =  itemView.findViewById(R.id.text_date);
                removeButton =  itemView.findViewById(R.id.button_remove);
            }
        }

        @Override
        public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_collect, parent, false);
            return new CollectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CollectViewHolder holder, int position) {
            // The listeners capture this item, so a recycled holder gets new listeners bound to
            // its new entry on every bind.
            ForumCollectBean.DataBean.ItemsBean item = items.get(position);
            holder.titleView.setText(item.getPost().getTitle());
            holder.dateView.setText(item.getPost().getCreatedAt());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the forum screen, passing the entry's id under the key held in the
                    // intent_id string resource.
                    Intent intent = new Intent(context, ForumActivity.class);
                    intent.putExtra(getResources().getString(R.string.intent_id), item.getId());
                    startActivity(intent);
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs in the activity, and the row disappears only after the
                    // server answers with code 0 and the list is reloaded.
                    removeCollect(item.getId());

                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytopics_collect);

        progressBar = findViewById(R.id.pb);

        setupRecyclerView();

        // The first page loads before the scroll listener is attached, and this request does not
        // set loading.
        if(firstLoad) {
            loadPage();
            firstLoad = false;
        }

        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down,
                // including when the content is shorter than the view. A page is requested only
                // while currentPage is below itemsPerPage. With a meta page count of 3, pages 2
                // and 3 load after currentPage 1 and 2, and at 3 the check fails.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    if(currentPage<itemsPerPage) {
                        loading = true;
                        loadPage();
                        scrollCounter++;
                        Toast.makeText(MyTopicsCollectActivity.this, R.string.message_shuxin, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Attaches the adapter over the shared items list, a FlexboxLayoutManager and vertical
     * dividers to the rv view. It must run before loadPage so the response handler has an adapter
     * to notify.
     */
    public final void setupRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        adapter = new CollectAdapter(this, items);
        recyclerView.setAdapter(adapter);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Requests page currentPage + 1 of the collects on an IO thread and handles the result on the
     * main thread; for example, currentPage 0 requests page 1. The progress bar shows on subscribe
     * and hides on any response or error.
     */
    public final void loadPage(){
        new Retrofit.Builder()
                .baseUrl(AppUtils.FORUM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ForumApi.class)
                .listCollects(AppUtils.getToken(this), currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForumCollectBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ForumCollectBean forumCollectBean) {
                        progressBar.setVisibility(View.GONE);
                        if(forumCollectBean.getCode()==0){
                            // The paging fields are replaced only on success, so currentPage
                            // follows the page the server returned rather than the number
                            // requested.
                            totalItems = forumCollectBean.getData().getMeta().getTotalCount();
                            itemsPerPage = forumCollectBean.getData().getMeta().getPageCount();
                            currentPage = forumCollectBean.getData().getMeta().getCurrentPage();
                            pageCount = forumCollectBean.getData().getMeta().getPageCount();
                            items.addAll(forumCollectBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        }
                        else{
                            // A non-zero code leaves items and the paging fields unchanged and
                            // shows the server's message.
                            loading = false;
                            Toast.makeText(MyTopicsCollectActivity.this,
                                    forumCollectBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        // A failed request clears loading without any message, so the next scroll
                        // to the bottom retries the same page.
                        loading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



}
