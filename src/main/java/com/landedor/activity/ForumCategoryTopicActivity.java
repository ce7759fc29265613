/*
 * Shows a paged list of forum topics for one category. onCreate reads the category id from the
 * launching intent, wires the views and calls loadTopics for the first page. loadTopics requests
 * the page after currentPage on an IO thread. On the main thread it appends the returned items to
 * topics, the list the adapter was built on, and copies the paging meta into the fields. The
 * scroll listener asks for the next page when the list can no longer scroll down, gated by loading
 * and pageCount. Pull to refresh empties topics, resets currentPage to 0 and loads again.
 */
package com.landedor.activity;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.ForumApi;
import app.adapter.ForumTopicAdapter;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.R;
import com.landedor.bean.ForumCategoryTopicBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class ForumCategoryTopicActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ForumTopicAdapter adapter;
    /**
     * Shared with the adapter built in initRecyclerView, so the screen changes only by clearing or
     * appending here and then notifying that adapter.
     */
    public ArrayList<ForumCategoryTopicBean.DataBean.TopicBean.ItemsBean> topics = new ArrayList<>();
    /**
     * Set true before a scroll-triggered load or a refresh and cleared once a response has been
     * handled or the request fails. While it is true, reaching the bottom requests nothing.
     */
    public boolean loading = false;
    public int pageIndex = 0;
    /**
     * Read once in onCreate, so the first page is requested only while it is still true.
     */
    public boolean firstLoad = true;
    public String categoryId;
    public ProgressBar progressBar;
    public TextView titleView;
    /**
     * Paging values copied from the last successful response meta; pageCount and currentPage
     * decide whether reaching the bottom requests another page.
     */
    public int totalCount;
    public int pageCount;
    public int pageSize;
    /**
     * The last page the server reported; 0 means nothing is loaded yet, so the next request asks
     * for page 1.
     */
    public int currentPage = 0;
    public LinearLayout publishLayout;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);

        Intent intent = getIntent();
        // The extra's key is read from a string resource, so the launcher must use the same string
        // as key; if the extra is absent, categoryId is null.
        categoryId = intent.getStringExtra(getResources().getString(2131689729));
        publishLayout = (LinearLayout)findViewById(R.id.id_publish_topic_layout);
        // Opening the publish screen also finishes this activity, so it is removed from the back
        // stack.
        publishLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ForumCategoryTopicActivity.this, ForumFormCategoryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
        );
        titleView = (TextView)findViewById(R.id.id_title_textView_category_topic_act);
        progressBar = (ProgressBar)findViewById(R.id.id_progressbar_category_topic_act);
        recyclerView = findViewById(R.id.id_rcv_forum_category_topic);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_category_topic_act);
        // A refresh drops every shown topic and restarts paging from page 1. loading is raised
        // first so that a scroll event cannot start a second request while this one runs.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                topics.clear();
                adapter.notifyDataSetChanged();
                currentPage = 0;
                loading = true;
                loadTopics();
                // The swipe spinner is hidden at once; progressBar shows the request's progress
                // instead.
                refreshLayout.setRefreshing(false);
            }
        });

        // initRecyclerView must run before loadTopics, because the response handler calls
        // notifyDataSetChanged on adapter.
        initRecyclerView();
        if (firstLoad) {
            loadTopics();
            firstLoad = false;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: after page 2 of 5 is loaded, currentPage is 2 and pageCount is 5, so
                // reaching the bottom while idle loads page 3. Once currentPage equals pageCount,
                // no request is made. Before any response arrives, pageCount is 0, which also
                // blocks a request.
                if (!loading && !recyclerView.canScrollVertically(1) &&
                    currentPage < pageCount ) {
                    loading = true;
                    loadTopics();
                    pageIndex++;
                    Toast.makeText(ForumCategoryTopicActivity.this, 2131689771, Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * 当RecyclerView滚动时被调用
             * @param recyclerView 实例
             * @param dx           水平滚动的距离
             * @param dy           垂直滚动的距离
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public final void initRecyclerView() {
        // Looks up the same view onCreate already assigned, then gives it an adapter over the
        // shared topics list and a vertical linear layout.
        recyclerView = (RecyclerView) findViewById(R.id.id_rcv_forum_category_topic);
        adapter = new ForumTopicAdapter(this, topics);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * The request carries the token, categoryId and the page after currentPage. The paging fields
     * are taken from the response meta.
     */
    public final void loadTopics() {
        // A new Retrofit client and service are built on every call, with Gson parsing and RxJava
        // 2 observables as results.
        ForumApi topicsApi = new Retrofit.Builder()
                .baseUrl(AppUtils.FORUM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ForumApi.class);

        // The network call runs on the IO scheduler and every callback on the main thread, so the
        // callbacks can touch views and fields directly.
        topicsApi.listCategoryTopics(AppUtils.getToken(this), categoryId, currentPage + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ForumCategoryTopicBean>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // The progress bar stays visible from subscription until onNext or onError
                    // hides it.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNext(ForumCategoryTopicBean forumCategoryTopicBean) {
                    progressBar.setVisibility(View.GONE);
                    // Code 0 is success. Any other code shows the server's message, leaves the
                    // paging fields unchanged and clears loading.
                    if (forumCategoryTopicBean.getCode() == 0) {
                        titleView.setText(forumCategoryTopicBean.getData().getCategory().getName());
                        // The meta replaces all four paging fields, so currentPage moves to the
                        // page the server says it returned rather than being counted locally.
                        totalCount = forumCategoryTopicBean.getData().getTopic().getMeta().getTotalCount();
                        pageCount = forumCategoryTopicBean.getData().getTopic().getMeta().getPageCount();
                        currentPage =  forumCategoryTopicBean.getData().getTopic().getMeta().getCurrentPage();
                        pageSize = forumCategoryTopicBean.getData().getTopic().getMeta().getPerPage();
                        // Items are appended, so pages accumulate in order; a refresh clears the
                        // list before page 1 comes back.
                        topics.addAll(forumCategoryTopicBean.getData().getTopic().getItems());
                        loading = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        loading = false;
                        Toast.makeText(ForumCategoryTopicActivity.this, forumCategoryTopicBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    progressBar.setVisibility(View.GONE);
                    // Clearing loading lets a later scroll to the bottom retry the same page,
                    // since currentPage has not moved.
                    loading = false;
                    Toast.makeText(ForumCategoryTopicActivity.this, 2131689676, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {
                }
            });
    }
}
