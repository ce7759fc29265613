/*
 * Shows the user's collected flea items and lets each one be removed. fetchCollects loads the
 * focus list with the stored token. On a successful non-empty answer it builds a new FleaAdapter
 * over the returned items, using the response's url as the image base; an empty answer shows
 * emptyView instead. A row's collect button calls requestCancelCollect, whose response triggers
 * fetchCollects again. Both requests share cancelDisposables, and the list is fetched from
 * onCreateView and again from onStart.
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
import app.api.service.FleaApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.FleaActivity;
import com.landedor.bean.FleaCollectBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class FleaCollectFragment extends Fragment {

    View rootView;

    RecyclerView recyclerView;

    FleaAdapter adapter;

    ProgressBar progressBar;

    TextView emptyView;

    /**
     * Holds the subscriptions of both fetchCollects and requestCancelCollect; it is cleared only
     * in onDestroy.
     */
    private final CompositeDisposable cancelDisposables = new CompositeDisposable();

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment becomes visible with its view kept, so the
        // list is refetched and changes made on other screens appear.
        fetchCollects();
    }

    @Override
    public void onDestroy() {
        // Disposing pending requests keeps their callbacks from running against a destroyed
        // fragment; clear() leaves the container reusable.
        cancelDisposables.clear();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flea_collect, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.emptyView);

        fetchCollects();

        return rootView;
    }

    private void fetchCollects() {
        new Retrofit.Builder()
                .baseUrl(AppUtils.fleaBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FleaApi.class)
                .getFocusList(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FleaCollectBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cancelDisposables.add(d);
                        // The progress bar appears when the request is subscribed, which happens
                        // on the calling thread before the network call moves to the io scheduler.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(FleaCollectBean response) {
                        // Only a zero code changes the views, and the progress bar is hidden only
                        // on this branch.
                        if (response.getCode() == 0) {
                            progressBar.setVisibility(View.GONE);
                            if (response.getData().getItems().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Each successful fetch replaces the adapter with a new one over
                                // the returned list, which is how a removed item disappears from
                                // the screen.
                                adapter = new FleaAdapter(getActivity(), response.getData().getItems(), response.getData().getUrl());
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    class FleaAdapter extends RecyclerView.Adapter<FleaAdapter.FleaViewHolder> {

        Context context;
        List<FleaCollectBean.DataBean.ItemsBean> items;
        String imageBaseUrl;

        public FleaAdapter(Context context, List<FleaCollectBean.DataBean.ItemsBean> items, String imageBaseUrl) {
            this.context = context;
            this.items = items;
            this.imageBaseUrl = imageBaseUrl;
        }

        @Override
        public FleaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.list_item_flea_item, null);
            return new FleaViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FleaViewHolder holder, int position) {
            final FleaCollectBean.DataBean.ItemsBean item = items.get(position);
            holder.titleView.setText(item.getTitle());
            // The price view shows the degree value, and the seller view shows the price with the
            // RMB string appended.
            holder.priceView.setText(item.getDegreeNew());
            holder.sellerView.setText(item.getPriceNew() + FleaCollectFragment.this.getResources().getString(R.string.RMB));
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.no_default_image)
                    .error(R.drawable.load_error_image);
            com.bumptech.glide.Glide.with(context)
                    .load(imageBaseUrl + item.getThumbnail())
                    .apply(options)
                    .into(holder.coverView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FleaActivity.class);
                    // The id goes under the text of R.string.id as key, the same key the job rows
                    // in CompanyListFragment use.
                    intent.putExtra(context.getResources().getString(R.string.id), item.getId());
                    context.startActivity(intent);
                }
            });
            holder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The refetch starts from the cancel request's callback, so the list it
                    // fetches no longer holds the removed item.
                    requestCancelCollect(item.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FleaViewHolder extends RecyclerView.ViewHolder {

            ImageView coverView;
            TextView titleView;
            TextView priceView;
            TextView sellerView;
            ImageButton collectButton;

            public FleaViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.cover_view);
                titleView = itemView.findViewById(R.id.title_view);
                priceView = itemView.findViewById(R.id.price_view);
                sellerView = itemView.findViewById(R.id.seller_view);
                collectButton = itemView.findViewById(R.id.collect_button);
            }
        }
    }

    /**
     * Sends unfocusFlea with the token and the item id. Any response, whatever its code, triggers
     * a fresh fetchCollects. An error only shows a toast and leaves the displayed list as it is.
     */
    private void requestCancelCollect(String id) {
        new Retrofit.Builder()
                .baseUrl(AppUtils.fleaBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FleaApi.class)
                .unfocusFlea(AppUtils.getToken(getContext()), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SimpleBean response) {
                        response.getCode();
                        fetchCollects();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes into the same container as the fetches, so
                        // onDestroy also cancels a pending removal.
                        cancelDisposables.add(d);
                    }
                });
    }
}
