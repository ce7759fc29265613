/*
 * Browses rental listings one page at a time, filtered by type, price and a keyword. loadPage asks
 * RentApi.searchRents for page currentPage + 1, appends the result to the shared items list shown
 * by RentSearchAdapter, and then takes currentPage and pageCount from the server's meta.
 * Pull-to-refresh, a choice in a filter menu, and a keyword returned from RentSearchActivity each
 * clear items and zero currentPage before loading. Reaching the bottom of the list instead loads
 * the next page on top of what is shown. Fields live on the fragment, so they outlast the view;
 * onDestroyView and firstLoad decide whether a recreated view fetches again.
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
import androidx.recyclerview.widget.DividerItemDecoration;
import app.adapter.RentSearchAdapter;
import app.api.service.RentApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.landedor.activity.RentSearchActivity;
import com.landedor.bean.RentSearchBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class RentSearchFragment extends Fragment
{
	public View rootView;
	/**
	 * Set in onCreateView and used by both popup menus to inflate their layouts and build their
	 * list adapters.
	 */
	public Context context;

	public ProgressBar progressBar;
	public TextView emptyView;
	public RecyclerView recyclerView;
	public RentSearchAdapter adapter;
	/**
	 * The same list instance is shared with the adapter and is only cleared or appended in place,
	 * so the adapter never needs replacing.
	 */
	public ArrayList<RentSearchBean.DataBean.ItemsBean> items = new ArrayList<>();

	public TextView typeFilterText;
	/**
	 * Position picked in the type menu and sent to the server as is; it starts at 0, which also
	 * shows the generic rent_type label.
	 */
	public int typeFilter = 0;
	public LinearLayout typeFilterLayout;
	public LinearLayout priceFilterLayout;

	public TextView priceFilterText;
	/**
	 * Position picked in the price menu, handled the same way as typeFilter.
	 */
	public int priceFilter = 0;

	public TextView keywordText;
	public LinearLayout searchLayout;

	public SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Blocks scroll-triggered loads. It is set before a page request and cleared when its answer
	 * or error arrives.
	 */
	public boolean loading = false;
	/**
	 * Counts loads started by scrolling to the bottom.
	 */
	public int requestCount = 0;
	/**
	 * When true, onCreateView starts a load. It is cleared after that load and set again by
	 * onDestroyView only when filtered items are dropped, so an unfiltered list survives view
	 * recreation without a refetch.
	 */
	public boolean firstLoad = true;
	private final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * The last page the server reported; 0 means nothing is loaded yet, so loadPage asks for page
	 * 1. pageCount also starts at 0, which blocks scroll loads until the first reply arrives.
	 */
	public int currentPage = 0;
	public int totalCount;
	public int pageSize;
	public int pageCount;

	public String keyword = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Keyword returned by RentSearchActivity
		if (requestCode == 451 && resultCode == Activity.RESULT_OK) {
			keyword = data.getStringExtra(getResources().getString(R.string.keyword));
			keywordText.setText(keyword);

			// Clearing and notifying first keeps the adapter in step with the list, and zeroing
			// currentPage makes loadPage request page 1 under the new keyword.
			items.clear();
			adapter.notifyDataSetChanged();
			currentPage = 0;
			loading = true;
			loadPage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_rent_search, container, false);

		progressBar = rootView.findViewById(R.id.progressbar);
		emptyView = rootView.findViewById(R.id.empty_view);

		swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				items.clear();
				adapter.notifyDataSetChanged();
				currentPage = 0;
				loading = true;
				loadPage();
				// The swipe spinner is stopped at once, and progressBar shows the request instead.
				swipeRefreshLayout.setRefreshing(false);
			}
		});

		setupRecyclerView();

		// Skipped on a recreated view whose items were kept, since setupRecyclerView already
		// displays them.
		if (firstLoad) {
			loadPage();
			firstLoad = false;
		}

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				// Load the next page once the list can't scroll further down
				if (!loading && !recyclerView.canScrollVertically(1)) {
					// Example: after a reply with current page 2 of 5, the next request asks for
					// page 3. Once currentPage reaches 5, no further load starts.
					if (currentPage < pageCount) {
						// Set before the request so that later scroll-state changes at the bottom
						// do not start a second one.
						loading = true;
						loadPage();
						requestCount++;
						Toast.makeText(getActivity(), R.string.loading, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		context = getContext();

		typeFilterText = rootView.findViewById(R.id.type_filter_text);
		typeFilterLayout = rootView.findViewById(R.id.type_filter_layout);
		typeFilterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showTypeMenu(v);
			}
		});

		priceFilterText = rootView.findViewById(R.id.price_filter_text);
		priceFilterLayout = rootView.findViewById(R.id.price_filter_layout);
		priceFilterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showPriceMenu(v);
			}
		});

		keywordText = rootView.findViewById(R.id.keyword_text);
		searchLayout = rootView.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), RentSearchActivity.class);
				startActivityForResult(intent, 451);
			}
		});

		return rootView;
	}

	public final void showTypeMenu(View anchor)
	{
		// The dropdown is shifted 50 pixels right of the anchor's left edge.
		int dx = 50;
		int dy = 0;

		View contentView = LayoutInflater.from(context).inflate(R.layout.filter_dropdown_layout, null, false);
		ListView listView = contentView.findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, contentView.getResources().getStringArray(R.array.types)) {});

		// The last argument makes the popup focusable; together with the background drawable set
		// below, a touch outside closes it.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.anim.popup_anim);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(anchor, dx, dy);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 restores the generic label; any other position shows that entry's own
				// text from the same array.
				if (position == 0) {
					typeFilterText.setText(R.string.rent_type);
				} else {
					typeFilterText.setText(view.getResources().getStringArray(R.array.types)[position]);
				}

				typeFilter = position;

				// After the menu closes, the list is reset and refetched from page 1 with the new
				// type index.
				popupWindow.dismiss();
				items.clear();
				adapter.notifyDataSetChanged();
				currentPage = 0;
				loading = true;
				loadPage();
			}
		});
	}

	public final void showPriceMenu(View anchor)
	{
		int dx = 50;
		int dy = 0;

		View contentView = LayoutInflater.from(context).inflate(R.layout.price_filter_dropdown_layout, null, false);
		ListView listView = contentView.findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, contentView.getResources().getStringArray(R.array.prices)) {});

		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.anim.popup_anim);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(anchor, dx, dy);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Mirrors the type menu: position 0 restores the generic price label, and the
				// index becomes priceFilter.
				if (position == 0) {
					priceFilterText.setText(R.string.rent_price);
				} else {
					priceFilterText.setText(view.getResources().getStringArray(R.array.prices)[position]);
				}

				priceFilter = position;

				popupWindow.dismiss();
				items.clear();
				adapter.notifyDataSetChanged();
				currentPage = 0;
				loading = true;
				loadPage();
			}
		});
	}

	public final void setupRecyclerView()
	{
		// A new adapter wraps the retained items list, so a recreated view shows the rows loaded
		// before. This must run before loadPage and before the scroll listener is added.
		recyclerView = rootView.findViewById(R.id.recyclerview);
		adapter = new RentSearchAdapter(getActivity(), items);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
	}

	/**
	 * Asks for the next page with the current filters and keyword. On code 0 it appends the items
	 * and adopts the server's paging meta. Any other code shows the server message and clears
	 * loading.
	 */
	public final void loadPage()
	{
		Retrofit.Builder builder = new Retrofit.Builder();
		builder.baseUrl(AppUtils.rentBaseUrl);
		builder.addConverterFactory(GsonConverterFactory.create());
		builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
		builder.build().create(RentApi.class)
			.searchRents(AppUtils.getToken(getContext()), priceFilter, typeFilter, keyword, currentPage + 1)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<RentSearchBean>() {
				@Override
				public void onSubscribe(Disposable disposable)
				{
					disposables.add(disposable);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onNext(RentSearchBean rentSearchBean)
				{
					if (rentSearchBean.getCode() == 0) {
						progressBar.setVisibility(View.GONE);

						// The server's meta overwrites the paging state, so the next request
						// follows the server's current page rather than a local count.
						totalCount = rentSearchBean.getData().getMeta().getTotalCount();
						pageCount = rentSearchBean.getData().getMeta().getPageCount();
						currentPage = rentSearchBean.getData().getMeta().getCurrentPage();
						pageSize = rentSearchBean.getData().getMeta().getPerPage();

						// Empty-view visibility follows the server's total, not the size of the
						// local list.
						if (totalCount == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}

						items.addAll(rentSearchBean.getData().getItems());
						loading = false;
						adapter.notifyDataSetChanged();
					} else {
						progressBar.setVisibility(View.GONE);
						loading = false;
						Toast.makeText(getActivity(), rentSearchBean.getMsg(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onError(Throwable t)
				{
					progressBar.setVisibility(View.GONE);
					// currentPage stays as it was, so scrolling to the bottom again retries the
					// same page.
					loading = false;
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onComplete()
				{

				}
			});
	}

	/**
	 * Resets the type, price and keyword filters to their starting values, so the next loadPage
	 * runs unfiltered. Items loaded under a filter are dropped with it, so a recreated view loads
	 * afresh.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Checked before the filters are reset below. An unfiltered list is kept along with its
		// paging state.
		if (typeFilter != 0 || priceFilter != 0 || !"".equals(keyword)) {
			items.clear();
			currentPage = 0;
			pageCount = 0;
			firstLoad = true;
		}
		typeFilter = 0;
		priceFilter = 0;
		keyword = "";
	}

	@Override
	public void onDestroy()
	{
		// Pending requests are disposed when the fragment itself is destroyed, not when its view
		// is.
		disposables.clear();
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
}
