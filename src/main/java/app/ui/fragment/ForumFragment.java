/*
 * Shows a forum home screen with a banner carousel, the current district name and a paged topic
 * list, each fetched with Retrofit and RxJava. The carousel call fills the district label and
 * banner. The topic call appends pages into the shared items list, using the same currentPage,
 * totalPages and loading bookkeeping as a bottom-of-list scroll listener. Both calls add their
 * subscriptions to one CompositeDisposable, which is cleared when the fragment is destroyed.
 * Returning from the district picker with RESULT_OK reloads the carousel and restarts topics from
 * page 1.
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
import app.api.service.ForumApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.ForumChoiceDistrictActivity;
import com.landedor.activity.ForumFormCategoryActivity;
import com.landedor.bean.ForumCarouselBean;
import com.landedor.bean.ForumTopicListBean;
import com.landedor.util.AppUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.BannerConfig;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;

import app.adapter.ForumCarouselAdapter;
import app.adapter.ForumTopicListAdapter;

public class ForumFragment extends Fragment {

    private View rootView;
    private ProgressBar progressBar;
    private Banner banner;
    private TextView districtView;

    private RecyclerView recyclerView;
    private ForumTopicListAdapter adapter;
    /**
     * Lives in the fragment rather than the view, so topics loaded before a view rebuild are shown
     * again by the new adapter.
     */
    private ArrayList<ForumTopicListBean.DataBean.ItemsBean> items = new ArrayList<>();

    /**
     * Set before every topic request and cleared in every response path, so the scroll listener
     * never sends a second request while one is running.
     */
    private boolean loading = false;//是否正在加载下一页
    private int requestCount = 0;
    /**
     * Only the topic list honors this flag; the carousel is fetched on every onCreateView.
     */
    private boolean firstLoad = true;//作fragment只加载一次
    /**
     * Filled from the paging metadata of each successful topic response. currentPage is the last
     * page loaded, and 0 before any.
     */
    private int pageSize, totalCount, totalPages, currentPage = 0;

    private LinearLayout categoryButton;

    /**
     * Collects both request subscriptions so onDestroy can stop their callbacks from touching
     * views after the fragment is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forum, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        banner = rootView.findViewById(R.id.banner);
        districtView = rootView.findViewById(R.id.tv_district);
        categoryButton = rootView.findViewById(R.id.btn_forum_category);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForumFormCategoryActivity.class);
                // Plain launch with no result; nothing on this screen changes when it returns.
                startActivity(intent);
            }
        });
        // The carousel and topics are requested separately but share one progress bar. Whichever
        // answer arrives first hides it, while the other may still be loading.
        loadCarousel();
        initRecyclerView();

        if (firstLoad) {
            loadTopics();
            firstLoad = false;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { // 滚动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 向下滚动
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    if (currentPage < totalPages) {
                        loading = true;
                        loadTopics();
                        requestCount++;
                        Toast.makeText(getActivity(), R.string.request_data_wait, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        districtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForumChoiceDistrictActivity.class);
                // The request code links this launch to the matching case in onActivityResult.
                startActivityForResult(intent, 0x201);
            }
        });
        return rootView;
    }

    /**
     * Binds the adapter to the shared items list, so later addAll calls need only
     * notifyDataSetChanged.
     */
    private void initRecyclerView() {// 主题列表
        recyclerView = rootView.findViewById(R.id.fragment_stroll_recycler_view);
        adapter = new ForumTopicListAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Requests topic page currentPage + 1 on the IO scheduler and handles the response on the main
     * thread. A success appends the page and replaces the paging counters with the server
     * metadata.
     */
    private void loadTopics() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.FORUM_BASE_URL);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        requestBuilder.build()
                .create(ForumApi.class)
                .listHomeTopics(AppUtils.getToken(getContext()), currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForumTopicListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering here, before any result, lets onDestroy cancel a request
                        // that is still in flight.
                        disposables.add(disposable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ForumTopicListBean forumTopicListBean) {
                        progressBar.setVisibility(View.GONE);
                        // Code 0 is success. Any other code shows the server message and leaves
                        // items and counters untouched, only releasing the loading flag.
                        if (forumTopicListBean.getCode() == 0) {
                            totalCount = forumTopicListBean.getData().getMeta().getTotalCount();
                            totalPages = forumTopicListBean.getData().getMeta().getPageCount();
                            // Taking currentPage from the response keeps the next request aligned
                            // with the page the server actually returned.
                            currentPage = forumTopicListBean.getData().getMeta().getCurrentPage();
                            pageSize = forumTopicListBean.getData().getMeta().getPerPage();
                            items.addAll(forumTopicListBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            loading = false;
                            Toast.makeText(getActivity(), forumTopicListBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Clearing loading without changing currentPage lets the next bottom scroll
                    // retry the same page.
                    @Override
                    public void onError(Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                        Toast.makeText(getActivity(), R.string.network_access_fail, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the carousel data, which also carries the city shown in the district label and a URL
     * passed to the banner adapter along with the slides.
     */
    private void loadCarousel() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.FORUM_BASE_URL);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        requestBuilder.build()
                .create(ForumApi.class)
                .listCarousel(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForumCarouselBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ForumCarouselBean forumCarouselBean) {
                        progressBar.setVisibility(View.GONE);
                        if (forumCarouselBean.getCode() == 0) {
                            districtView.setText(forumCarouselBean.getData().getCity());
                            banner.setAdapter(new ForumCarouselAdapter(forumCarouselBean.getData().getCarousel(), forumCarouselBean.getData().getUrl(), getContext()));
                            // A circle indicator is attached each time the carousel loads, then
                            // positioned by gravity and margins, with its bottom margin converted
                            // from 12 dp to pixels for the current screen.
                            banner.setIndicator(new CircleIndicator(getContext()));
                            banner.setIndicatorGravity(2);
                            //设置指示器坐标
                            banner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, BannerConfig.INDICATOR_MARGIN, BannerUtils.dp2px(12)));
                        } else {
                            // Failure codes leave the existing banner and district label
                            // unchanged.
                            Toast.makeText(getActivity(), forumCarouselBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // A failed carousel load only hides the progress bar and reports the error;
                    // the topic list is unaffected.
                    @Override
                    public void onError(Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.network_access_fail, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * On RESULT_OK from the district picker, the carousel is reloaded to show the new district and
     * the topic list restarts from page 1; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x201://资讯列表里更换地区
                if (resultCode == Activity.RESULT_OK) {
                    loadCarousel();//重新加载抬头新闻和地区变动
                    items.clear();//重新加载资讯列表
                    adapter.notifyDataSetChanged();
                    // Resetting to 0 makes loadTopics ask for page 1, and setting loading first
                    // blocks the scroll listener until that page arrives.
                    currentPage = 0;
                    loading = true;
                    loadTopics();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // clear disposes every registered subscription, so no callback runs against destroyed
        // views. Unlike dispose, it leaves the container usable.
        disposables.clear();
        super.onDestroy();
    }

}
