/*
 * Lists the user's rental listings in a RecyclerView and lets the user open a form for a new
 * listing or a preview of an existing one. loadRentList fetches the list with the stored token
 * through RentApi.listRents and, on the main thread, replaces the adapter with one that wraps the
 * returned items. onCreateView must assign progressBar and recyclerView before the first fetch,
 * because the observer callbacks use both. The list is fetched from onCreateView and again on
 * every onResume. The request subscriptions collect in one CompositeDisposable that onDestroyView
 * clears.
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
import app.api.service.RentApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.RentFormActivity;
import com.landedor.activity.RentPreviewActivity;
import com.landedor.bean.RentListBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class RentListFragment extends Fragment
{
	public View rootView;
	public ProgressBar progressBar;

	public RecyclerView recyclerView;
	public RentListAdapter adapter;

	/**
	 * Holds every request subscription so that onDestroyView can dispose all of them at once.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every resume, so the list is fetched again after returning from RentFormActivity
		// or RentPreviewActivity.
		loadRentList();
	}

	/**
	 * Every reply and every failure hides the progress bar. Only a response with code 0 changes
	 * the list; any other code shows the server's message, and a network failure shows a toast.
	 */
	public final void loadRentList()
	{
		// A new Retrofit instance is built for each call, using Gson for the body and the RxJava2
		// adapter so that RentApi returns an observable.
		Retrofit.Builder builder = new Retrofit.Builder();
		builder.baseUrl(AppUtils.rentBaseUrl);
		builder.addConverterFactory(GsonConverterFactory.create());
		builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
		builder.build().create(RentApi.class)
			.listRents(AppUtils.getToken(getContext()))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<RentListBean>() {
				@Override
				public void onSubscribe(Disposable disposable)
				{
					// Registering the subscription before any reply arrives lets onDestroyView
					// cancel a request that is still pending.
					disposables.add(disposable);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onNext(RentListBean rentListBean)
				{
					progressBar.setVisibility(View.GONE);
					if (rentListBean.getCode() == 0) {
						if (rentListBean.getData().size() > 0) {
							// The adapter keeps a reference to the returned list rather than
							// copying it.
							adapter = new RentListAdapter(getActivity(), rentListBean.getData());
							recyclerView.setAdapter(adapter);
							recyclerView.setVisibility(View.VISIBLE);
							recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
							recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
						} else {
							recyclerView.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(getActivity(), rentListBean.msg, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Throwable t)
				{
					progressBar.setVisibility(View.GONE);
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete()
				{

				}
			});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_rent_list, container, false);

		progressBar = rootView.findViewById(R.id.progressbar);

		Button btnRent = rootView.findViewById(R.id.btn_rent);
		btnRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), RentFormActivity.class);
				startActivity(intent);
			}
		});

		recyclerView = rootView.findViewById(R.id.recyclerview);

		loadRentList();

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		// clear() disposes pending requests so their callbacks do not reach views of the destroyed
		// layout, and it leaves the container usable for the next view.
		disposables.clear();
		super.onDestroyView();
	}

	/**
	 * An inner, non-static class, so getResources, getActivity and startActivity resolve against
	 * the enclosing fragment.
	 */
	public class RentListAdapter extends RecyclerView.Adapter<RentListAdapter.ViewHolder>
	{
		public Context context;
		public List<RentListBean.DataBean> items;

		public RentListAdapter(Context context, List<RentListBean.DataBean> items)
		{
			this.context = context;
			this.items = items;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// With a null parent the row is inflated without the layout params of its parent.
			View itemView = View.inflate(context, R.layout.rent_list_item, null);

			return new ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			// Final so that the click listener below can capture this row's item.
			final RentListBean.DataBean item = items.get(position);

			holder.titleView.setText(item.getTitle());

			// Map the status code to its label and color; "2" and "5" share one label
			switch (item.getStatus()) {
				// A status outside "1" to "5" matches no case and sets neither text nor color.
				case "1":
					holder.statusView.setText(R.string.unaudited);
					holder.statusView.setTextColor(getResources().getColor(R.color.unaudited));
					break;
				case "2":
				case "5":
					holder.statusView.setText(R.string.audited);
					holder.statusView.setTextColor(getResources().getColor(R.color.audited));
					break;
				case "3":
					holder.statusView.setText(R.string.audit_rejected);
					holder.statusView.setTextColor(getResources().getColor(R.color.auditRejected));
					break;
				case "4":
					holder.statusView.setText(R.string.offline);
					holder.statusView.setTextColor(getResources().getColor(R.color.offline));
					break;
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), RentPreviewActivity.class);
					// The extra key comes from the param_hid string resource, so
					// RentPreviewActivity must read it under the same key.
					intent.putExtra(getResources().getString(R.string.param_hid), item.getHid());
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder
		{
			public TextView titleView;
			public TextView statusView;

			public ViewHolder(View itemView)
			{
				super(itemView);

				titleView = itemView.findViewById(R.id.title);
				statusView = itemView.findViewById(R.id.status);
			}
		}
	}
}
