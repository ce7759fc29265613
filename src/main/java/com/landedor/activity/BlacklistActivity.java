/*
 * Lists blacklist entries by name and opens CompanyActivity for the tapped one. loadBlacklist
 * fetches the list with the user's token on an io thread and updates the views on the main thread.
 * It runs from onCreate and again from onRestart, so returning to this screen after it was stopped
 * refreshes the list. Each successful load builds a new BlacklistAdapter over the returned items,
 * and an empty result shows an alert text instead. A nonzero code or a failed request only shows a
 * toast.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.bean.BlacklistBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class BlacklistActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        loadBlacklist();
    }

    @Override
    public void onRestart() {
        // Fetches the list again each time the activity restarts after being stopped, so the rows
        // reflect the server's current data.
        loadBlacklist();
        super.onRestart();
    }

    public final void loadBlacklist() {
        new Retrofit.Builder()
            .baseUrl(AppUtils.blacklistBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(UserApi.class)
            .getBlacklist(AppUtils.getToken(BlacklistActivity.this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BlacklistBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BlacklistBean response) {
                    if (response.getCode() == 0){
                        if (response.getData().size() > 0){
                            // A new adapter is made on every load and replaces any adapter from an
                            // earlier load instead of updating it.
                            final BlacklistAdapter adapter = new BlacklistAdapter(BlacklistActivity.this, response.getData());
                            recyclerView.setAdapter(adapter);
                            // Visibility is set in both directions because a reload may follow an
                            // earlier empty result that hid the list.
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // The layout manager is simply replaced on each load; only the divider
                            // needs a guard, because item decorations add up when added again.
                            recyclerView.setLayoutManager(new LinearLayoutManager(BlacklistActivity.this, LinearLayoutManager.VERTICAL, false));
                            // the list is reloaded on every restart, so the divider is added only once
                            if (recyclerView.getItemDecorationCount() == 0) {
                                recyclerView.addItemDecoration(new DividerItemDecoration(BlacklistActivity.this, DividerItemDecoration.VERTICAL));
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            // The list is hidden so that rows from an earlier non-empty load are
                            // not left on screen behind the alert text.
                            emptyView.setText(R.string.blacklist_empty_alert);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A nonzero code leaves the previous list or empty view as it was and
                        // shows the server message.
                        Toast.makeText(BlacklistActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Failed requests show a generic error and also leave the current views as
                    // they were.
                    Toast.makeText(BlacklistActivity.this, R.string.service_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Binds blacklist entries to rows that show only each entry's name. It keeps a reference to
     * the list it was given.
     */
    public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.BlacklistViewHolder>{
        public Context context;
        public List<BlacklistBean.DataBean> items;

        public BlacklistAdapter(Context context, List<BlacklistBean.DataBean> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public BlacklistAdapter.BlacklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the inflater does not apply layout params from the
            // row's root element.
            View view = View.inflate(context, R.layout.item_blacklist, null);
            return new BlacklistViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final BlacklistAdapter.BlacklistViewHolder holder, int position) {
            final BlacklistBean.DataBean item = items.get(position);

            holder.nameView.setText(item.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BlacklistActivity.this, CompanyActivity.class);
                    // The id goes under the intent_extra_id key, not the target id key used by the
                    // other screens here, so the receiving screen reads it by that key.
                    intent.putExtra(getResources().getString(R.string.intent_extra_id), item.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class BlacklistViewHolder extends RecyclerView.ViewHolder{
            public TextView nameView;

            public BlacklistViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_blacklist_item);
            }
        }
    }
}
