/*
 * Lists the entries returned by the user API's favorites call for the stored token, and opens
 * CompanyActivity for the tapped entry. loadFavorites runs in onCreate and again in every onStart,
 * which also follows onCreate, so each showing of the screen queries the server anew. A successful
 * non-empty response builds a fresh adapter and layout manager around the returned list. An empty
 * one hides the list and shows the empty hint, and failures only show a toast.
 */
package com.landedor.activity;

import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.UserApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.bean.FavoriteBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class FavoriteActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FavoriteAdapter adapter;
    private TextView emptyView;

    /**
     * loadFavorites is called before super.onStart, but the request is asynchronous, so its result
     * is applied later on the main thread.
     */
    @Override
    protected void onStart() {
        loadFavorites();
        super.onStart();
    }

    /**
     * Wraps the list from a single response. A new adapter is created for every non-empty result
     * instead of this one's list being updated.
     */
    class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
        Context context;
        /**
         * This is the response's own list, so the adapter's row count is fixed for the life of the
         * adapter.
         */
        List<FavoriteBean.DataBean> items;
        @NonNull
        @Override
        public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = View.inflate(context, R.layout.favorite_item_layout, null);
            return new FavoriteViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
            final FavoriteBean.DataBean item = items.get(position);
            holder.title.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The company id is put under the string resource company_id, which serves as
                    // the extra key.
                    Intent intent = new Intent(FavoriteActivity.this, CompanyActivity.class);
                    intent.putExtra(getResources().getString(R.string.company_id), item.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        FavoriteAdapter(Context context, List<FavoriteBean.DataBean> items) {
            this.context = context;
            this.items = items;
        }

        class FavoriteViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            FavoriteViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
            }
        }
    }

    /**
     * Builds a Retrofit client against PHP_API_URL on each call. It fetches favorites on the io
     * scheduler and handles the result on the main thread.
     */
    private void loadFavorites() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppUtils.PHP_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        UserApi api = builder.build().create(UserApi.class);
        api.getFavorites(AppUtils.getToken(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FavoriteBean>() {
                    @Override
                    public void onSubscribe(Disposable requestDisposable) {

                    }

                    @Override
                    public void onNext(FavoriteBean bean) {
                        // A code of 0 means success. Any other code leaves the views as they were
                        // and shows the server's message.
                        if (bean.getCode() == 0) {
                            if (bean.getData().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // The adapter, layout manager and divider are set only when data
                                // is present, so a screen whose results are always empty never
                                // gets an adapter.
                                adapter = new FavoriteAdapter(FavoriteActivity.this, bean.getData());
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(FavoriteActivity.this, LinearLayoutManager.VERTICAL, false));
                                recyclerView.addItemDecoration(new DividerItemDecoration(FavoriteActivity.this, DividerItemDecoration.VERTICAL));
                            } else {
                                // nothing saved: hide the list and show the empty hint
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setText(R.string.empty);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(FavoriteActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show a generic retry message and keep
                        // whatever the list showed before.
                        Toast.makeText(FavoriteActivity.this, R.string.service_error_retry_later, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_data);
        // This request is followed by the one from onStart, so on first creation the favorites are
        // fetched twice.
        loadFavorites();
    }
}
