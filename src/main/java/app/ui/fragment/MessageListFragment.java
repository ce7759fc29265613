/*
 * Shows a paged list of message conversations. It reloads from the first page each time the
 * fragment resumes and fetches the next page when the user scrolls to the bottom. loadMessages
 * asks for pageNumber + 1 and then takes the page number the server reports. Together, pageNumber,
 * pageCount and the loading flag decide whether a scroll sends another request. The messages list
 * is shared by reference with MessageAdapter, so every change to it must be followed by
 * notifyDataSetChanged. Long-pressing a row opens a popup whose delete button calls deleteMessage.
 */
package app.ui.fragment;

import app.api.service.MessageApi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.R;
import com.landedor.activity.PrivateMessageActivity;
import com.landedor.activity.SystemMessageActivity;
import com.landedor.bean.MessageListBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;

public class MessageListFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;

    /**
     * Created once with the fragment and passed to the adapter in initRecyclerView. It is only
     * cleared and appended to, never reassigned, so the adapter's reference stays valid.
     */
    public ArrayList<MessageListBean.DataBean.ItemsBean> messages = new ArrayList<>();

    public ProgressBar progressBar;

    /**
     * Blocks another scroll-triggered request while one is pending. It is set when a scroll load
     * starts and cleared once the request returns or fails.
     */
    public boolean loading = false;
    /**
     * Paging metadata, copied from the meta block of each successful response.
     */
    public int totalCount;
    public int pageCount;
    /**
     * The last page the server reported as loaded. A value of 0 means none has been loaded yet, so
     * the next request is for page 1.
     */
    public int pageNumber = 0;
    public int pageSize;
    public int loadedCount = 0;

    /**
     * Called from onCreateView after rootView is inflated. The adapter is created here so that
     * onResume, which runs later, can notify it.
     */
    public final void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerview_message_list);
        adapter = new MessageAdapter(getActivity(), messages);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Requests page pageNumber + 1 off the main thread and handles the reply on the main thread.
     * The progress bar is shown on subscribe and hidden when either a reply or an error arrives.
     */
    public final void loadMessages() {

        new Retrofit.Builder()
                .baseUrl(AppUtils.MESSAGE_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MessageApi.class)
                .listMessages(AppUtils.getToken(getContext()), pageNumber + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(MessageListBean messageListBean) {
                        progressBar.setVisibility(View.GONE);
                        if (messageListBean.getCode() == 0) {
                            totalCount = messageListBean.getData().getMeta().getTotalCount();
                            pageCount = messageListBean.getData().getMeta().getPageCount();
                            // Example with pageCount 3: onResume requests page 1 (0 + 1), and the
                            // reply sets pageNumber to 1. Two bottom scrolls then request pages 2
                            // and 3. After that, pageNumber equals pageCount and scrolling sends
                            // no more requests.
                            pageNumber = messageListBean.getData().getMeta().getCurrentPage();
                            pageSize = messageListBean.getData().getMeta().getPerPage();
                            // Appends rather than replaces, so pages build up in order. Anything
                            // that starts over must clear the list first, as onResume and
                            // deleteMessage do.
                            messages.addAll(messageListBean.getData().getItems());
                            loading = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-zero code shows the server's message and clears loading but
                            // leaves pageNumber unchanged, so the next bottom scroll asks for the
                            // same page again.
                            Toast.makeText(getActivity(), messageListBean.getMsg(), Toast.LENGTH_LONG).show();
                            loading = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        // Clearing loading here lets a later scroll retry after a network failure.
                        loading = false;
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    // 按 friendId 删除消息，成功后从第一页重新加载
    public final void deleteMessage(String friendId) {
        // Uses the same client setup as loadMessages. Only a response code of 0 triggers the clear
        // and reload. A non-zero code or a network error does nothing, and the list stays as
        // shown.
        new Retrofit.Builder()
                .baseUrl(AppUtils.MESSAGE_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MessageApi.class)
                .deleteAllMessages(AppUtils.getToken(getContext()), friendId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        if (simpleBean.getCode() == 0) {
                            // The list is cleared and the adapter notified before the reload, so
                            // the adapter never binds positions that no longer exist while page 1
                            // is being fetched.
                            messages.clear();
                            adapter.notifyDataSetChanged();
                            pageNumber = 0;
                            loadMessages();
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

    // 清空列表并从第一页重新加载
    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground, so the list is fetched again. The
        // adapter exists by then because onCreateView runs before the first onResume.
        messages.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 0;
        loadMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // progressBar must be found before any load starts, because onSubscribe in loadMessages
        // shows it.
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        progressBar = rootView.findViewById(R.id.progressBar_message_list);
        initRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when the scroll state changes, such as when a drag ends or a fling
                // settles, not on every pixel scrolled. canScrollVertically with
                // RecyclerView.VERTICAL (1) asks whether the list can still move down, so false
                // means the bottom has been reached.
                super.onScrollStateChanged(recyclerView, newState);
                // 滑到底部且还有下一页时加载更多
                if (!loading && !recyclerView.canScrollVertically(RecyclerView.VERTICAL)) {
                    if (pageNumber < pageCount) {
                        // Set before the request, so further state changes while it is pending
                        // cannot start a second fetch of the same page. The response or error
                        // handler clears it.
                        loading = true;
                        loadMessages();
                        loadedCount++;
                        Toast.makeText(getActivity(), R.string.empty_info, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * An inner class, so the popup's delete button can call the fragment's deleteMessage.
     */
    public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        public Context context;
        public ArrayList<MessageListBean.DataBean.ItemsBean> items;

        public MessageAdapter(Context context, ArrayList<MessageListBean.DataBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            // Final so that the click and long-click listeners, which are recreated on each bind,
            // act on the item this row currently shows.
            final MessageListBean.DataBean.ItemsBean item = items.get(position);
            // The placeholder is shown while the avatar loads, and the error image if loading
            // fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error);

            Glide.with(context)
                    .load(item.getAvatar())
                    .apply(options)
                    .into(holder.avatar);

            holder.title.setText(item.getNickname());
            holder.time.setText(item.getSendAt());
            holder.content.setText(item.getMessage());

            // Holders are recycled, so the dot is hidden first and shown only for status 1.
            // Without this reset, a row reused from an unread message would keep its dot.
            holder.unreadDot.setVisibility(View.GONE);
            if (item.getStatus() == 1) {
                holder.unreadDot.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A messageType of 1 opens PrivateMessageActivity, and any other value opens
                    // SystemMessageActivity. Both receive the friendId under the key from
                    // R.string.friend_id.
                    if (item.getMessageType() == 1) {
                        Intent intent = new Intent(context, PrivateMessageActivity.class);
                        intent.putExtra(context.getResources().getString(R.string.friend_id), item.getFriendId());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SystemMessageActivity.class);
                        intent.putExtra(context.getResources().getString(R.string.friend_id), item.getFriendId());
                        context.startActivity(intent);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupMenu(v, item.getFriendId());
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the click listener and open the conversation.
                    return true;
                }
            });
        }


        // 展示删除消息弹框
        public final void showPopupMenu(View anchorView, final String friendId) {
            // 加载弹框布局
            View popupView = LayoutInflater.from(context).inflate(R.layout.layout_message_operation_menu, null, false);
            // The last constructor argument makes the popup focusable, so it takes input focus
            // while shown, and a touch outside it can dismiss it.
            Button button = popupView.findViewById(R.id.btn_popup_message_delete);
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 弹框进出动画
            popupWindow.setAnimationStyle(2130771980);
            // 允许触摸
            popupWindow.setTouchable(true);
            // The interceptor always returns false and never consumes a touch, so events pass on
            // to the popup's normal handling.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Shown as a drop-down from the long-pressed row. The negative y offset moves it
            // upward from the row's bottom edge.
            popupWindow.showAsDropDown(anchorView, 0, -98);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the request so the menu closes at once. The
                    // list changes only if the delete succeeds.
                    popupWindow.dismiss();
                    deleteMessage(friendId);

                }
            });
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached to it, so the width and height in
            // item_message are resolved against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder {

            public CircleImageView avatar;
            public TextView title;
            public TextView content;
            public TextView time;
            public ImageView unreadDot;

            public MessageViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.civ_item_message_avatar);
                title = itemView.findViewById(R.id.tv_item_message_title);
                time = itemView.findViewById(R.id.tv_item_message_time);
                content = itemView.findViewById(R.id.tv_item_message_content);
                unreadDot = itemView.findViewById(R.id.iv_item_message_dot);
            }
        }

    }

}
