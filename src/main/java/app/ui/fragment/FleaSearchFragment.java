/*
 * Shows a paged, filterable list of flea search results, fetched with Retrofit and RxJava into a
 * RecyclerView. The items list, currentPage, totalPages and loading flag are shared by the
 * swipe-to-refresh, bottom-of-list scroll, category popup and keyword result handlers, and each of
 * them calls loadData. Every reset path clears items, sets currentPage to 0 and sets loading
 * before calling loadData. This is needed because loadData always asks for currentPage + 1 and
 * appends what comes back. The server's paging metadata then overwrites the counters, and
 * onDestroyView drops the list when a filter was active.
 */
package app.ui.fragment;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import app.api.service.FleaApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.R;
import com.landedor.activity.FleaSearchActivity;
import com.landedor.bean.FleaSearchBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

import app.adapter.FleaSearchAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;

public class FleaSearchFragment extends Fragment {

    private View rootView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private FleaSearchAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backs the adapter directly. It lives in the fragment, not the view, so it survives view
     * recreation, and every page is appended to it.
     */
    private ArrayList<FleaSearchBean.DataBean.ItemsBean> items = new ArrayList<>();
    /**
     * Set before each request and cleared in every response path, so the scroll listener cannot
     * start a second request for the same page.
     */
    private boolean loading = false;//是否正在加载下一页
    private int requestCount = 0;
    /**
     * onCreateView runs again when the view is recreated. The fields keep their values, so the
     * rebuilt adapter shows the items already loaded instead of fetching page 1 again, unless a
     * filter was reset in onDestroyView.
     */
    private boolean firstLoad = true;//作fragment只加载一次

    private LinearLayout sortButton, searchButton;
    private TextView sortLabel, keywordView;
    private Context context;
    /**
     * Copied from the server's paging metadata after each successful response. currentPage is the
     * last page loaded, with 0 meaning none yet, and the scroll listener compares it with
     * totalPages.
     */
    private int pageSize, totalCount, totalPages, currentPage = 0;
    /**
     * Position of the chosen entry in the category popup, sent as-is to the search call. 0 is the
     * first entry, and onDestroyView treats it as no filter.
     */
    private int categoryId = 0;
    /**
     * Keyword returned by the search activity; the empty string means no keyword filter.
     */
    private String keyword = "";

    /**
     * Inflates the layout and wires the refresh, scroll, sort and search controls. The list is
     * built before the first-load check so that loadData's response has an adapter to notify.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flea_search, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.tv_empty);

        refreshLayout = rootView.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request stops the adapter from showing old
                // rows while page 1 reloads. Resetting currentPage to 0 makes loadData ask for
                // page 1.
                items.clear();
                adapter.notifyDataSetChanged();
                currentPage = 0;
                loading = true;
                loadData();
                // The swipe spinner stops right away; the progress bar that loadData's
                // subscription turns on shows progress for the reload instead.
                refreshLayout.setRefreshing(false);
            }
        });

        initRecyclerView();

        if (firstLoad) {
            loadData();
            firstLoad = false;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { // 滚动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 向下滚动
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    // With totalPages 3, after page 2 loads currentPage is 2, so reaching the
                    // bottom requests page 3. After that currentPage is 3 and no further request
                    // is made. Before any response both values are 0, so nothing is requested.
                    if (currentPage < totalPages) {
                        loading = true;
                        loadData();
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

        // Kept for showSortPopup, which inflates the popup layout and builds its adapter from this
        // context.
        context = getContext();
        sortLabel = rootView.findViewById(R.id.tv_filter_sort);
        sortButton = rootView.findViewById(R.id.btn_filter_sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(v);
            }
        });
        keywordView = rootView.findViewById(R.id.tv_search_keyword);
        searchButton = rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FleaSearchActivity.class);
                // The request code ties this launch to the matching case in onActivityResult,
                // which acts only on RESULT_OK.
                startActivityForResult(intent, 0x1f6);
            }
        });
        return rootView;
    }

    /**
     * Builds the adapter over the shared items list, so later addAll calls need only
     * notifyDataSetChanged to show up. A vertical layout and row dividers are applied.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.fragment_stroll_recycler_view);
        adapter = new FleaSearchAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // 重置筛选条件
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view rebuilt after filtering must not reuse filtered rows. So the list and paging are
        // reset, and firstLoad is set so that onCreateView fetches page 1 again. With no filter,
        // the rows stay and are shown again without a request.
        if (categoryId != 0 || !"".equals(keyword)) {
            items.clear();
            currentPage = 0;
            totalPages = 0;
            firstLoad = true;
        }
        // The filters are cleared in both cases, so a rebuilt view always starts unfiltered.
        categoryId = 0;
        keyword = "";
    }

    /**
     * Builds a Retrofit client on each call and requests page currentPage + 1 with the current
     * category and keyword. The network call runs on the IO scheduler, and results are handled on
     * the main thread.
     */
    private void loadData() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.FLEA_BASE_URL);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        requestBuilder.build()
                .create(FleaApi.class)
                .searchFlea(AppUtils.getToken(getContext()), categoryId, keyword, currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FleaSearchBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(FleaSearchBean fleaSearchBean) {
                        // A code of 0 means success. Any other code shows the server message and
                        // only releases the loading flag, leaving the list and counters as they
                        // were.
                        if (fleaSearchBean.getCode() == 0) {
                            progressBar.setVisibility(View.GONE);
                            totalCount = fleaSearchBean.getData().getMeta().getTotalCount();
                            totalPages = fleaSearchBean.getData().getMeta().getPageCount();
                            // currentPage is taken from the response rather than incremented
                            // locally, so the next loadData asks for the page after the one the
                            // server says it returned.
                            currentPage = fleaSearchBean.getData().getMeta().getCurrentPage();
                            pageSize = fleaSearchBean.getData().getMeta().getPerPage();
                            // A totalCount of 0 shows the empty-state text. It is rechecked on
                            // every response, so a later non-empty result hides it again.
                            if (totalCount == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            // Appends rather than replaces; callers that want a fresh list clear
                            // items before calling.
                            items.addAll(fleaSearchBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                            Toast.makeText(getActivity(), fleaSearchBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Network or parsing failures release the loading flag. Since currentPage was
                    // not changed, reaching the bottom again retries the same page.
                    @Override
                    public void onError(Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                        Toast.makeText(getActivity(), R.string.network_access_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Handles the search activity's result. The keyword comes back in an extra whose key is a
     * string resource and replaces the current keyword, and the list restarts from page 1 with the
     * current category kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x1f6:// 搜索页返回
                if (resultCode == Activity.RESULT_OK) {
                    String s = data.getStringExtra(getResources().getString(R.string.keyword));
                    keyword = s;
                    keywordView.setText(keyword);
                    items.clear();
                    adapter.notifyDataSetChanged();
                    currentPage = 0;
                    loading = true;
                    loadData();
                }
                break;
        }

    }

    /**
     * 筛选过滤
     */
    private void showSortPopup(View view) {
        // Shows a drop-down list of category names from the category_items array under the sort
        // button. Choosing one sets categoryId to its position and reloads from page 1.
        ListView listView;
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.list_filter_category, null, false);
        listView = popupView.findViewById(R.id.list_filter);
        // Built from the same category_items array that the click handler indexes, so each
        // position maps to the label it reads.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, popupView.getResources().getStringArray(R.array.category_items)) {
        };
        listView.setAdapter(adapter);
        // The focusable flag lets the popup take focus; together with the background set below,
        // touches outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch reach the popup's own views, so list clicks
                // still work.
                return false;
            }
        });
        // A ColorDrawable of 0 is fully transparent, so the popup shows only its inflated layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored under the tapped view and shifted 50 pixels to the right.
        popupWindow.showAsDropDown(view, 50, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows the default label resource instead of the array's first entry.
                if (position == 0) {
                    sortLabel.setText(R.string.default_label);
                } else {
                    sortLabel.setText(view.getResources().getStringArray(R.array.category_items)[position]);
                }

                // Picking the third entry stores 2, which is sent as the category on the next
                // request. Picking the first stores 0, which counts as no filter.
                categoryId = position;
                popupWindow.dismiss();

                items.clear();
                adapter.notifyDataSetChanged();
                currentPage = 0;
                loading = true;
                loadData();
            }
        });

    }

}
