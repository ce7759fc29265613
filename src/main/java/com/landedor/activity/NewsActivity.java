/*
 * Shows a paged news list from the news API, each row with a title, a date and a thumbnail loaded
 * by Glide, and opens a detail screen on tap. loadPage fetches the page after currentPage and
 * appends it to items, which the adapter shares. Further pages load when a scroll leaves the list
 * at its bottom. Pull to refresh clears the list and starts again from page one. Both paths set
 * loading before requesting, so the scroll listener does not start an overlapping request.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.api.service.NewsApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import retrofit2.Retrofit;


import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.R;
import com.landedor.bean.NewsListBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class NewsActivity extends AppCompatActivity {

    public ProgressBar progressBar;

    /**
     * This is the same list object the adapter reads, passed in by initRecyclerView, so every
     * change must be followed by a notify call.
     */
    public ArrayList<NewsListBean.DataBean.ItemsBean> items = new ArrayList<>();

    public RecyclerView recyclerView;
    public NewsAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * The scroll listener and a refresh set this before requesting a page, and the response or
     * failure clears it. This keeps scroll-triggered requests from overlapping.
     */
    public boolean loading = false;
    /**
     * Incremented each time the scroll listener starts a load.
     */
    public int scrollCounter = 0;
    public boolean firstLoad = true;


    /**
     * Paging fields are copied from the meta of each successful response. itemsPerPage and
     * pageCount both take the meta page count.
     */
    public int totalItems;
    public int itemsPerPage;
    public int currentPage = 0;
    public int pageCount;


    /**
     * Binds each news item to an item_news row, reading from the activity's shared items list.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

        public ArrayList<NewsListBean.DataBean.ItemsBean> items;

        public Context context;

        public NewsAdapter(Context context, ArrayList<NewsListBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        public class NewsViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView dateView;
            public ImageView coverImage;
            public LinearLayout itemLayout;

            public NewsViewHolder(View itemView) {
                super(itemView);
                titleView =  itemView.findViewById(R.id.text_title);
                dateView =  itemView.findViewById(R.id.text_date);
                coverImage =  itemView.findViewById(R.id.image);
                itemLayout = itemView.findViewById(R.id.item_root);
            }
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            return new NewsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            NewsListBean.DataBean.ItemsBean item = items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.dateView.setText(item.getCreatedAt());
            // Glide shows img_empty while the thumbnail loads and img_default if it fails to load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_empty)
                    .error(R.drawable.img_default);
            Glide.with(this.context)
                    .load(item.getThumbnail())
                    .apply(options)
                    .into(holder.coverImage);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail view, passing the item's nid under the key from the
                    // intent_id string resource.
                    Intent intent = new Intent(context, NewsViewActivity.class);
                    intent.putExtra(getResources().getString(R.string.intent_id), item.getNid());
                    startActivity(intent);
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
        setContentView(R.layout.activity_news_list);

        progressBar = findViewById(R.id.pb);

        refreshLayout = findViewById(R.id.swipe_container);
        // Pull to refresh: reload the list from the first page
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and currentPage reset to 0 so that loadPage asks for page 1.
                // The refresh spinner is hidden as soon as the request starts, without waiting for
                // its answer, while the progress bar tracks the request.
                items.clear();
                adapter.notifyDataSetChanged();
                currentPage = 0;
                loading = true;
                loadPage();
                refreshLayout.setRefreshing(false);
            }
        });

        // Must run before the first loadPage, since the response handler notifies adapter.
        initRecyclerView();

        // The first page loads once here, without setting loading.
        if(firstLoad) {
            loadPage();
            firstLoad = false;
        }

        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page is requested when the scroll state changes while the list cannot move
                // down, and only while currentPage is below itemsPerPage. After a response with
                // current page 2 and page count 2, no further page is requested.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    if(currentPage<itemsPerPage) {
                        loading = true;
                        loadPage();
                        scrollCounter++;
                        Toast.makeText(NewsActivity.this, R.string.message_shuxin, Toast.LENGTH_SHORT).show();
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
     * Sets up rv with the adapter over items and a vertical, non-reversed LinearLayoutManager.
     */
    public final void initRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        adapter = new NewsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Requests page currentPage + 1 of the news list on an IO thread and handles it on the main
     * thread. The progress bar shows on subscribe and hides when a response arrives.
     */
    public final void loadPage(){
        new Retrofit.Builder()
                .baseUrl(AppUtils.NEWS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsApi.class)
                .getNewsList(AppUtils.getToken(this), currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(NewsListBean newsListBean) {
                        progressBar.setVisibility(View.GONE);
                        if(newsListBean.getCode()==0){
                            // On success the paging fields take the server's values and the new
                            // items are appended, so the list grows page by page in the order
                            // responses arrive.
                            totalItems = newsListBean.getData().getMeta().getTotalCount();
                            itemsPerPage = newsListBean.getData().getMeta().getPageCount();
                            currentPage = newsListBean.getData().getMeta().getCurrentPage();
                            pageCount = newsListBean.getData().getMeta().getPageCount();
                            items.addAll(newsListBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        }
                        else{
                            // A non-zero code leaves items and the paging fields unchanged and
                            // shows the server's message.
                            loading = false;
                            Toast.makeText(NewsActivity.this,
                                    newsListBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that reach onError show a toast. The list and the paging
                        // fields stay as they were.
                        loading = false;
                        Toast.makeText(NewsActivity.this,
                          R.string.message_wangluo_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
