/*
 * Lists the user's saved rental listings and lets them open or remove one. loadCollectList fetches
 * the list with the stored token and shows a progress bar while waiting. It then either fills the
 * RecyclerView through RentCollectAdapter or shows the empty text. Each row opens RentActivity
 * with the listing id, and its delete button calls cancelCollect, which sends the removal and
 * reloads the list once the server answers. Both kinds of request put their Disposable into one
 * CompositeDisposable that is cleared in onDestroyView, so callbacks are not delivered after the
 * view is gone.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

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
import com.landedor.activity.RentActivity;
import com.landedor.bean.RentCollectBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class RentCollectFragment extends Fragment {
    public ProgressBar progressBar;
    public TextView emptyText;

    public RecyclerView recyclerView;
    public RentCollectAdapter adapter;
    public View rootView;
    /**
     * Collects the Disposable of every request this fragment starts. clear() disposes them but
     * keeps the container usable, so requests started after a new onCreateView can still be added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Binds one saved rental per row from the list it was built with. A reload creates a new
     * adapter rather than changing this one's list.
     */
    public class RentCollectAdapter extends RecyclerView.Adapter<RentCollectAdapter.ItemViewHolder> {

        public List<RentCollectBean.DataBean.ItemsBean> items;
        public Context context;
        /**
         * Prefix from the reply's url field; each item's thumbnail path is appended to it, e.g.
         * "b/" plus "t.jpg" loads "b/t.jpg".
         */
        public String imageBaseUrl;

        public RentCollectAdapter(Context context, List<RentCollectBean.DataBean.ItemsBean> items, String imageBaseUrl) {
            this.items = items;
            this.context = context;
            this.imageBaseUrl = imageBaseUrl;

        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // item is final so the listeners below can capture it. Every bind replaces both
            // listeners, so a recycled row acts on the item it now shows.
            final RentCollectBean.DataBean.ItemsBean item = items.get(position);

            // The status view is hidden on every bind, so no row shows it.
            holder.statusText.setVisibility(View.GONE);
            // Rent type and title are joined with " | ", e.g. "Whole" and "Flat A" show as "Whole
            // | Flat A". The other views show what is set here whatever their names suggest: tag
            // shows the address, location the house type, price the area plus a suffix, date the
            // decoration, and rent the price plus a suffix.
            holder.titleText.setText(item.getRentType() + " | " + item.getTitle());
            holder.tagText.setText(item.getAddress());
            holder.locationText.setText(item.getHouseType());
            holder.priceText.setText(item.getArea() + RentCollectFragment.this.getResources().getString(2131689786));
            holder.dateText.setText(item.getDecoration());
            holder.rentText.setText(item.getPrice() + RentCollectFragment.this.getResources().getString(2131690105));

            // Glide shows the placeholder while the image loads and the error drawable if loading
            // fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(2131230922)
                    .error(2131230921);

            Glide.with(context).load(imageBaseUrl + item.getThumbnail()).apply(options).into(holder.coverImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listing id goes into the intent under a key from string resources, so
                    // RentActivity knows which listing to show.
                    Intent in = new Intent(RentCollectAdapter.this.context, RentActivity.class);
                    in.putExtra(context.getResources().getString(2131689729), item.getId());
                    context.startActivity(in);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list reloads once the server has answered the cancel.
                    cancelCollect(item.getId());
                }
            });

        }

        @Override
        public ItemViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the root element's layout attributes have
            // no parent to apply to.
            View itemView = View.inflate(context, 2131493073, null);
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // items is the server's list as passed to the constructor, and its size is read
            // directly.
            return items.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView coverImage;
            public TextView titleText;
            public TextView statusText;
            public TextView tagText;
            public TextView locationText;
            public TextView priceText;
            public TextView dateText;
            public TextView rentText;
            public ImageButton deleteButton;


            public ItemViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.collect_rent_image);
                titleText = (TextView) itemView.findViewById(R.id.collect_rent_title);
                statusText = (TextView) itemView.findViewById(R.id.collect_rent_status);
                tagText = (TextView) itemView.findViewById(R.id.collect_rent_tag);
                locationText = (TextView) itemView.findViewById(R.id.collect_rent_location);
                priceText = (TextView) itemView.findViewById(R.id.collect_rent_price);
                dateText = (TextView) itemView.findViewById(R.id.collect_rent_date);
                rentText = (TextView) itemView.findViewById(R.id.collect_rent_rent);
                deleteButton = (ImageButton) itemView.findViewById(R.id.collect_rent_delete);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131493006, container, false);
        // These three views must be found before loadCollectList runs, because its callbacks use
        // them.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.collect_rent_recycle_view);
        emptyText = (TextView) rootView.findViewById(R.id.fragment_collect_rent_empty);
        loadCollectList();

        return rootView;
    }

    /**
     * Reloads the list each time onStart runs, in addition to the load from onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadCollectList();
    }

    @Override
    public void onDestroyView() {
        // Clearing before super disposes any pending list or cancel request, so their callbacks no
        // longer touch this destroyed layout's views.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Each call builds a new client and subscribes again. Calls made in quick succession run side
     * by side, and whichever reply arrives last sets what the list shows.
     */
    public final void loadCollectList() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.rentBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        requestBuilder.build().create(RentApi.class)
                .listFocusRents(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RentCollectBean>() {

                    @Override
                    public void onSubscribe(Disposable rd) {
                        // Adding the Disposable here ties the request to the view's lifetime. The
                        // progress bar stays visible until onNext or onError hides it.
                        disposables.add(rd);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(RentCollectBean rcb) {
                        progressBar.setVisibility(View.GONE);
                        if (rcb.getCode() == 0) {
                            // A code-0 reply with at least one item shows the list, and zero items
                            // show the empty text instead. Any other code shows the server's msg
                            // as a toast and leaves the list and empty text as they were.
                            if (rcb.getData().getItems().size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter and layout manager are set on every successful
                                // load, so the RecyclerView shows the latest reply in full.
                                adapter = new RentCollectAdapter(RentCollectFragment.this.getActivity(), rcb.getData().getItems(), rcb.getData().getUrl());
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(RentCollectFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
                                // the list is reloaded often, the divider is added only once
                                if (recyclerView.getItemDecorationCount() == 0) {
                                    recyclerView.addItemDecoration(new DividerItemDecoration(RentCollectFragment.this.getActivity(), 1));
                                }
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(RentCollectFragment.this.getActivity(), rcb.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hiding the progress bar keeps a failed load from leaving it visible. The
                        // list and empty text keep their previous state.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RentCollectFragment.this.getActivity(), 2131689676, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Removes one rental from the saved list by id. Any reply, whatever its code, reloads the
     * list; only a failed request shows the toast.
     */
    public final void cancelCollect(String rentId) {

        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.rentBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // The id and token go to deleteFocus. The subscription joins the same container as the
        // list requests, so it is dropped along with the view.
        requestBuilder.build().create(RentApi.class)
                .deleteFocus(AppUtils.getToken(getContext()), rentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {


                    @Override
                    public void onSubscribe(Disposable rd) {
                        disposables.add(rd);
                    }

                    @Override
                    public void onNext(SimpleBean usb) {
                        usb.getCode();
                        // Reloading instead of removing the row locally means the shown list
                        // always comes from the server, at the cost of a second request.
                        loadCollectList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is not reloaded, so the row stays on screen.
                        Toast.makeText(RentCollectFragment.this.getActivity(), 2131689676, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
