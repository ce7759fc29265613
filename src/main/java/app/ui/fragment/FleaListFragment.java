/*
 * Shows a list of items, each with a title and a coloured status, fetched from the flea service,
 * and lets the user open one or start a new one. onCreateView inflates the layout, wires the add
 * button to FleaFormActivity and calls loadFleaList, which onResume calls again. loadFleaList
 * builds a Retrofit client, sends the stored token on an IO thread and handles the reply on the
 * main thread. There, a successful non-empty result gets a fresh FleaAdapter. Each request's
 * Disposable goes into a shared CompositeDisposable that onDestroy clears.
 */
package app.ui.fragment;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.api.service.FleaApi;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.FleaFormActivity;
import com.landedor.activity.FleaPreviewActivity;
import com.landedor.bean.FleaListBean;
import com.landedor.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

/**
 * Owns the views found in onCreateView; progressBar and recyclerView must be set before
 * loadFleaList runs, because its callbacks use them.
 */
public class FleaListFragment extends Fragment {
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private View rootView;
    private FleaAdapter adapter;
    /**
     * Collects each request's Disposable in onSubscribe so onDestroy can cancel calls still
     * running; clear() leaves the container usable for later adds, unlike dispose().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Declared as an inner class so that binding and click code can reach the fragment's
     * getResources, getActivity and startActivity.
     */
    class FleaAdapter extends RecyclerView.Adapter<FleaAdapter.FleaViewHolder>{
        private List<FleaListBean.DataBean> items;
        private Context context;

        public FleaAdapter(Context context, List<FleaListBean.DataBean> items) {
            this.context = context;
            this.items = items;
        }


        @NonNull
        @Override
        public FleaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout attributes are not turned into
            // layout params here, and the layout manager supplies its defaults.
            View v = View.inflate(context, R.layout.item_flea_list, null);
            FleaViewHolder myHolder = new FleaViewHolder(v);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull FleaAdapter.FleaViewHolder holder, final int position) {
            final FleaListBean.DataBean item = items.get(position);
            holder.titleView.setText(item.getTitle());
            // Status is compared as a string; "2" and "5" share one label and the error colour.
            // Any other value sets nothing, so the view keeps whatever text and colour it was last
            // bound with.
            switch(item.getStatus()){
                case "1":
                    holder.statusView.setText(R.string.flea_list_status_01);
                    holder.statusView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case "2":
                case "5":
                    holder.statusView.setText(R.string.flea_list_status_02);
                    holder.statusView.setTextColor(getResources().getColor(R.color.error));
                    break;
                case "3":
                    holder.statusView.setText(R.string.flea_list_status_03);
                    holder.statusView.setTextColor(getResources().getColor(R.color.success));
                    break;
                case "4":
                    holder.statusView.setText(R.string.flea_list_status_04);
                    holder.statusView.setTextColor(getResources().getColor(R.color.yellow));
                    break;
            }
            // The listener is replaced on every bind and captures this position's item, so a
            // recycled holder opens the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FleaPreviewActivity.class);
                    // The extra's key is itself a string resource, so FleaPreviewActivity has to
                    // read the id under that same resource string.
                    intent.putExtra(getResources().getString(R.string.list_view_item_id), item.getFid());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        class FleaViewHolder extends RecyclerView.ViewHolder{
            TextView titleView;
            TextView statusView;
            public FleaViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.flea_item_text_view);
                statusView = itemView.findViewById(R.id.flea_status);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flea_list, container, false);
        progressBar = rootView.findViewById(R.id.icon_progress_bar);
        ((Button) rootView.findViewById(R.id.add_flea_button)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(getActivity(), FleaFormActivity.class);
                startActivity(intent);
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadFleaList();
        return rootView;
    }


    /**
     * Each call to onResume issues a new request, on top of the one made in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFleaList();
    }

    @Override
    public void onDestroy() {
        // Cleared before super so that no pending request delivers a callback once the fragment is
        // being destroyed.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Builds a new Retrofit instance on every call. Gson parses the body into FleaListBean, and
     * the RxJava2 adapter makes getFleaList return an Observable.
     */
    private void loadFleaList(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.FLEA_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FleaApi.class)
                .getFleaList(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FleaListBean>() {
                    // Called on the subscribing thread, which is the main thread because
                    // loadFleaList runs from lifecycle methods, so showing the progress bar here
                    // is allowed.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(FleaListBean listBean) {
                        // Only code 0 counts as success. Any other code leaves the progress bar
                        // visible and the list unchanged, with no message.
                        if(listBean.getCode() == 0){
                            progressBar.setVisibility(View.GONE);
                            // A non-empty result replaces the adapter outright rather than
                            // updating the old one, and an empty result hides the list.
                            if(listBean.getData().size() > 0){
                                adapter = new FleaAdapter(getActivity(), listBean.getData());
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL));
                            }else{
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both transport and parsing failures arrive here and produce only a short
                        // network-error toast.
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
