/*
 * Shows the signed-in user's forum topics in a paged list and loads the next page when the user
 * scrolls to the bottom. Each row offers opening, editing or deleting a topic, depending on its
 * review status. fetchTopics requests page currentPage + 1 with the user's token, appends the
 * returned items to the shared items list and stores the paging metadata. The scroll listener
 * reads that metadata and the loading flag to decide whether to ask for another page. The adapter
 * holds the same list object as the activity, so the activity changes the list and then calls
 * notifyDataSetChanged to update the view.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;
import io.reactivex.Observer;

import app.api.service.ForumApi;

import retrofit2.Retrofit;


import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.ForumListBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class MyTopicsActivity extends AppCompatActivity {

    public RecyclerView recyclerView;

    public TopicAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Same list object the adapter renders; each successful page is appended to it, and only a
     * successful delete empties it.
     */
    public ArrayList<ForumListBean.DataBean.ItemsBean> items = new ArrayList<ForumListBean.DataBean.ItemsBean>();
    /**
     * Paging metadata from the last successful reply. pageCount starts at 0, so until the first
     * reply the scroll check currentPage < pageCount (0 < 0) is false and no scroll load starts.
     */
    public int totalCount, pageSize, pageCount;
    public boolean loading = false;
    public int scrollLoadCount = 0;
    public boolean firstLoad = true;
    /**
     * Last page number reported by the server, 0 before any reply; fetchTopics always asks for the
     * page after it.
     */
    public int currentPage = 0;

    /**
     * Builds a Retrofit client and sends the delete with the user's token. On success the list is
     * rebuilt from page one. A non-zero code or a failed request leaves the list and the paging
     * state as they were.
     */
    public final void deleteTopic(String id) {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit request = builder
                .baseUrl(AppUtils.FORUM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        request.create(ForumApi.class)
                .deleteTopic(AppUtils.getToken(this), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onNext(SimpleBean bean) {
                        if (bean.getCode() == 0) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                            // Example: after pages 1 to 3 have loaded, currentPage is 3; resetting
                            // to 0 makes fetchTopics request page 1 rather than page 4 into the
                            // now empty list.
                            currentPage = 0;
                            // Set before the request so the scroll listener cannot start its own
                            // load while the reload is in flight.
                            loading = true;
                            fetchTopics();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposables) {}

                    @Override
                    public void onError(Throwable t) {}

                    @Override
                    public void onComplete() {}
                });
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.category_recyclerview);
        adapter = new TopicAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // Rows are laid out by the flexbox library's layout manager, configured with its int
        // constants.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topics);

        // Must be found before fetchTopics runs, because RxJava calls onSubscribe during the
        // subscribe call and onSubscribe sets this bar's visibility.
        progressBar = findViewById(R.id.progress);

        initRecyclerView();
        if (firstLoad) {
            fetchTopics();
            firstLoad = false;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load starts only when no request is in flight, the list cannot scroll further
                // down, and pages remain. Example: with pageCount 3 and currentPage 2, page 3 is
                // fetched; after that reply currentPage is 3, the check 3 < 3 fails, and scrolling
                // stops loading.
                if (!loading) {
                    if (!recyclerView.canScrollVertically(1)) {
                        if (currentPage < pageCount) {
                            // Set before the request so further scroll state changes during the
                            // request do not fire duplicate page loads.
                            loading = true;
                            fetchTopics();
                            scrollLoadCount++;
                            Toast.makeText(MyTopicsActivity.this, R.string.message_loading, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for page currentPage + 1 on the IO scheduler and handles the reply on the main thread.
     * Scroll and delete set loading first; the first call from onCreate does not.
     */
    public final void fetchTopics() {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit request = builder
                .baseUrl(AppUtils.FORUM_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        request.create(ForumApi.class)
                .listTopics(AppUtils.getToken(this), currentPage + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForumListBean>() {
                    @Override
                    public void onNext(ForumListBean bean) {

                        progressBar.setVisibility(View.GONE);
                        if (bean.getCode() == 0) {
                            totalCount = bean.getData().getMeta().getTotalCount();
                            pageCount = bean.getData().getMeta().getPageCount();
                            // Taken from the server's reply rather than counted locally, so the
                            // next request is always the reported page plus one.
                            currentPage = bean.getData().getMeta().getCurrentPage();
                            pageSize = bean.getData().getMeta().getPerPage();
                            // Appends without checking for duplicates, so the list keeps growing
                            // in page order.
                            items.addAll(bean.getData().getItems());

                            // Any reply or error clears loading. Until then the scroll listener
                            // starts no further page loads.
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-zero code shows the server's message and leaves the list and
                            // the paging fields unchanged.
                            loading = false;
                            Toast.makeText(MyTopicsActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposables) {
                        progressBar.setVisibility(View.VISIBLE);

                    }


                    @Override
                    public void onError(Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // currentPage is unchanged after an error, so the next scroll to the
                        // bottom retries the same page.
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Inner, non-static class, so its listeners can call the activity's startActivity,
     * getResources and deleteTopic.
     */
    public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

        public ArrayList<ForumListBean.DataBean.ItemsBean> items;

        public Context context;
        public TopicAdapter(Context applicationContext, ArrayList<ForumListBean.DataBean.ItemsBean> items) {
            context = applicationContext;
            // Keeps the reference it is given, so appends and clears made by the activity show up
            // here after a notify call.
            this.items = items;

        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Passing the parent with false applies the parent's layout params without attaching
            // the view; RecyclerView attaches it itself.
            View listItem = layoutInflater.inflate(R.layout.list_item_topic, parent, false);
            TopicViewHolder viewHolder = new TopicViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final TopicViewHolder holder, int position) {

            // Get the data model based on position
            final ForumListBean.DataBean.ItemsBean item = items.get(position);

            holder.titleText.setText(item.getTitle());
            holder.timeText.setText(item.getUpdatedAt());
            // Concatenating with an empty string turns the count into text, so the CharSequence
            // overload of setText is used instead of setText(int), which would look up a resource
            // id.
            holder.replyCountText.setText("" + item.getCommentCount());
            // Status 1 is unreviewed and deletable, 2 is passed and not deletable, 3 has no label,
            // and 4 shows the server message and is deletable. A status outside 1 to 4 changes
            // none of these views, so the holder keeps what it last showed.
            if (item.getStatus() == 1) {
                holder.statusText.setText(R.string.text_unreviewed);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorGrey));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == 2) {
                holder.statusText.setText(R.string.text_passed);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.textIndigo));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            } else if (item.getStatus() == 3) {
                holder.statusText.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            } else if (item.getStatus() == 4) {
                // Example: a message of "too short" is shown as "(too short)".
                String fmt = "(" + item.getMessage() + ")";
                holder.statusText.setText(fmt);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorWarning));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's item. Statuses 1 and 4 open the edit screen, 3
            // opens the topic itself, and 2 only shows a toast.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getStatus() == 1 || item.getStatus() == 4) {
                        Intent intent = new Intent(context, ForumUpdateActivity.class);
                        // The topic id is passed under the key held in the name_id string
                        // resource.
                        intent.putExtra(getResources().getString(R.string.name_id), item.getTopicId());
                        startActivity(intent);
                    }
                    if (item.getStatus() == 3) {
                        Intent intent = new Intent(context, ForumActivity.class);
                        intent.putExtra(getResources().getString(R.string.name_id), item.getTopicId());
                        startActivity(intent);

                    }
                    if (item.getStatus() == 2) {
                        Toast.makeText(MyTopicsActivity.this, R.string.message_passed_topic, Toast.LENGTH_SHORT).show();;
                    }
                }
            });

            // Deleting always goes through a confirmation dialog; only the confirm button calls
            // deleteTopic, which reloads the whole list on success.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyTopicsActivity.this);
                    builder.setMessage(R.string.message_delete);
                    builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User confirmed, delete the topic
                            deleteTopic(item.getTopicId());
                        }
                    });
                    builder.create().show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count is the size of the shared list, so it follows every page that is appended.
            return items.size();
        }

        /**
         * Finds the row's five views once, when the row is inflated, so binding can set them
         * without searching the view tree again.
         */
        public class TopicViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView timeText;
            public TextView replyCountText;
            public TextView statusText;
            public ImageButton deleteButton;

            public TopicViewHolder(View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(R.id.text_title);
                this.timeText = itemView.findViewById(R.id.text_time);
                this.replyCountText = itemView.findViewById(R.id.text_reply_count);
                this.statusText = itemView.findViewById(R.id.status_text);
                this.deleteButton = itemView.findViewById(R.id.delete_button);
            }
        }
    }
}
