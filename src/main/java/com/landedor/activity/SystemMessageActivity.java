/*
 * Shows one type of message, fetched from a server, in a vertical list. onCreate reads the type
 * from the launching Intent, attaches the inner adapter to the RecyclerView, and then calls
 * loadMessages. loadMessages uses Retrofit to send the request on an io thread and handles the
 * reply on the main thread. The activity and the adapter share one ArrayList instance, so new data
 * reaches the screen only when messages are added to that list and the adapter is notified.
 * Tapping a row opens a detail screen chosen by the type string.
 */
package com.landedor.activity;

import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Observer;

import app.api.service.MessageApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.bean.SystemMessageBean;
import com.landedor.util.AppUtils;

import java.util.ArrayList;

public class SystemMessageActivity extends AppCompatActivity {
    /**
     * This instance is handed to the adapter, so it must be changed in place (addAll) rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    public ArrayList<SystemMessageBean.DataBean.MessageBean> messages = new ArrayList<>();

    public MessageAdapter adapter;
    public RecyclerView messageList;
    public String messageType;
    public TextView titleView;

    /**
     * It starts true on every new instance, so the first onCreate of each activity instance
     * triggers exactly one load.
     */
    public boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        Intent intent = getIntent();
        // The extra key comes from a string resource, and the click handler reuses the same key to
        // pass each message's info to the detail screens.
        messageType = intent.getStringExtra(getResources().getString(R.string.all_message_key));

        titleView = findViewById(R.id.system_message_title);
        initRecyclerView();

        // Views and the adapter must exist before loading, because the callback writes to
        // titleView, adapter and messageList.
        if (firstLoad) {
            loadMessages();
            firstLoad = false;
        }
    }

    public final void initRecyclerView() {
        messageList = findViewById(R.id.message_recycler_view);
        adapter = new MessageAdapter(this, messages);
        messageList.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * The call takes the user token from AppUtils and the type read in onCreate. subscribeOn(io)
     * keeps the network work off the UI thread. observeOn(mainThread) lets onNext touch views
     * directly.
     */
    public final void loadMessages() {
        final Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.MESSAGE_BASE_URL);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        requestBuilder.build().create(MessageApi.class).getSystemMessage(AppUtils.getToken(this), messageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SystemMessageBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SystemMessageBean systemMessageBean) {
                        // A code of 0 is the success case. Any other code shows the server's msg
                        // text in a long Toast and leaves the list unchanged.
                        if (systemMessageBean.getCode() == 0) {
                            titleView.setText(systemMessageBean.getData().getType());
                            // The new messages are appended after any existing ones, so repeated
                            // loads accumulate entries.
                            messages.addAll(systemMessageBean.getData().getMessage());
                            adapter.notifyDataSetChanged();
                            // Jumps to the newest appended entry: with 5 messages the target is
                            // position 4.
                            messageList.scrollToPosition(messages.size() - 1);
                        } else {
                            Toast.makeText(SystemMessageActivity.this, systemMessageBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * It reads from the list it was given, so its item count and rows follow whatever the activity
     * puts in messages.
     */
    public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        public ArrayList<SystemMessageBean.DataBean.MessageBean> messageList;
        public Context context;

        public MessageAdapter(Context context, ArrayList<SystemMessageBean.DataBean.MessageBean> messageList) {
            this.context = context;
            this.messageList = messageList;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view twice.
            final View view = inflater.inflate(R.layout.item_system_message, viewGroup, false);
            final MessageViewHolder holder = new MessageViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            // The message is captured as a final local so the click listener below can read it
            // later.
            final SystemMessageBean.DataBean.MessageBean message = messageList.get(position);
            // The title line shows the send time, and the content line shows the message body.
            holder.titleView.setText(message.getSendAt());
            holder.contentView.setText(message.getMessage());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 自定义的消息类型
                    String messageType = SystemMessageActivity.this.messageType;
                    // The screen's type string decides the target, not the row, so every row in
                    // one screen opens the same kind of page. A switch on a null String throws
                    // NullPointerException, and types other than "3" to "6" make a tap do nothing.
                    switch (messageType) {
                        case "3": {
                            // 跳转到招聘正文
                            Intent intent = new Intent(MessageAdapter.this.context, JobMainActivity.class);
                            SystemMessageActivity.this.startActivity(intent);
                            break;
                        }
                        case "4": {
                            // 跳转到出租房正文
                            Intent intent = new Intent(MessageAdapter.this.context, RentActivity.class);
                            // Passes the message's info under the shared key, so the rent screen
                            // knows which item to open.
                            intent.putExtra(MessageAdapter.this.context.getResources().getString(
                                    R.string.all_message_key), message.getInfo());
                            SystemMessageActivity.this.startActivity(intent);
                            break;
                        }
                        case "5": {
                            // 跳转到咸鱼正文
                            Intent intent = new Intent(MessageAdapter.this.context, FleaActivity.class);
                            intent.putExtra(MessageAdapter.this.context.getResources().getString(
                                    R.string.all_message_key), message.getInfo());
                            SystemMessageActivity.this.startActivity(intent);
                            break;
                        }
                        case "6": {
                            // 跳转到问答正文
                            Intent intent = new Intent(MessageAdapter.this.context, ForumActivity.class);
                            intent.putExtra(MessageAdapter.this.context.getResources().getString(
                                    R.string.all_message_key), message.getInfo());
                            SystemMessageActivity.this.startActivity(intent);
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // This reads the shared list, so the count is 0 until the first successful load.
            return messageList.size();
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView contentView;

            public MessageViewHolder(View itemView) {
                super(itemView);

                // Both views are looked up once per holder, so binding does not call findViewById
                // again.
                titleView = itemView.findViewById(R.id.message_item_title);
                contentView = itemView.findViewById(R.id.message_item_content);
            }
        }
    }
}
