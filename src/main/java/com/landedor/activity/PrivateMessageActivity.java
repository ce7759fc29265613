/*
 * Shows a one-to-one message conversation with the user whose id comes from the launching intent,
 * and lets the viewer send messages and follow, block or report that user. onCreate binds the
 * views, builds the list and fetches the conversation. That first fetch fills the shared messages
 * list and sets the title, follow label, relationStatus, nickname and lastMessageId. Sending
 * disables the send button and posts the text, then calls loadMoreMessages with lastMessageId so
 * newer messages are appended to the same list the adapter reads. Each network method builds its
 * own Retrofit client, runs the call on the io scheduler and handles results on the main thread,
 * where all view and field updates happen.
 */
package com.landedor.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.api.service.ForumApi;
import app.api.service.MessageApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.bean.MessageViewBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PrivateMessageActivity extends AppCompatActivity {

    public EditText inputEditText;
    public TextView titleText;
    public TextView followText;
    public ImageView moreImage;
    public RecyclerView recyclerView;
    public Button sendButton;

    public MessageAdapter adapter;
    /**
     * The one list shared by reference with the adapter. Responses append to it and then notify
     * the adapter, so assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<MessageViewBean.DataBean.MessageBean> messages=new ArrayList<>();

    public String userId;
    /**
     * Token from the latest conversation response, sent to updateMessageView so only messages
     * after it come back. It is null until a fetch succeeds, and sendMessage overwrites it when
     * the server answers with code 1.
     */
    public String lastMessageId;

    /**
     * Compared with 1 in showMoreMenu to choose between the block and unblock labels. It starts at
     * 1 and is replaced by the friend's blacklist value on load and by the toggleBlock result.
     */
    public int relationStatus=1;
    /**
     * Stays empty until loadMessages succeeds, so a report opened earlier carries only the report
     * prefix text.
     */
    public String nickname="";
    /**
     * Guards loadMessages so it runs once per instance; a recreated activity starts with true
     * again and fetches again.
     */
    public boolean firstLoad=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message);
        // The extra key is read from a string resource, and the same key is used when this id is
        // passed on to the profile and report screens.
        userId=getIntent().getStringExtra(getResources().getString(R.string.extra_user_id));
        sendButton=findViewById(R.id.private_message_send);
        inputEditText=findViewById(R.id.private_message_content);
        followText=findViewById(R.id.private_message_follow);
        titleText=findViewById(R.id.private_message_nickname);
        moreImage=findViewById(R.id.private_message_more);
        // The adapter and recyclerView must exist before any response callback calls
        // notifyDataSetChanged or scrollToPosition on them.
        initRecyclerView();
        if(firstLoad){
            loadMessages();
            firstLoad=false;
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is empty or longer than 500 characters is rejected with a toast,
                // leaving the button enabled. For example, 500 characters are sent and 501 are
                // not.
                String content=inputEditText.getText().toString();
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(PrivateMessageActivity.this, R.string.error_null_comment_content,Toast.LENGTH_LONG).show();
                    return;
                }else if(content.length()>500){
                    Toast.makeText(PrivateMessageActivity.this, R.string.error_too_long_comment_content,Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled before the request so further taps do nothing while a send is in
                // flight. sendMessage's failure paths or loadMoreMessages' callbacks enable it
                // again.
                sendButton.setEnabled(false);
                sendMessage(content);
            }
        });
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser();
            }
        });
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(view);
            }
        });
    }

    /**
     * Inflates a new popup on each call, so the block label always reflects relationStatus at the
     * moment the menu opens. Every button dismisses the popup after its action.
     */
    public final void showMoreMenu(View v){
        View contentView=LayoutInflater.from(this).inflate(R.layout.more_private_message_layout,null,false);
        final Button profileButton=contentView.findViewById(R.id.more_private_message_profile);
        final Button toggleBlockButton=contentView.findViewById(R.id.more_private_message_toggle_block);
        final Button reportButton=contentView.findViewById(R.id.more_private_message_report);
        final Button cancelButton=contentView.findViewById(R.id.more_private_message_cancel);

        if(relationStatus==1){
            toggleBlockButton.setText(R.string.app_block);
        }else{
            toggleBlockButton.setText(R.string.app_unblock);
        }

        // A full-screen popup created focusable (last argument true), so it takes key and touch
        // focus while shown.
        final PopupWindow popupWindow=new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        //动画效果
        popupWindow.setAnimationStyle(2130771980);

        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's own handling instead of being
        // consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible over the
        // screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored below the tapped view with a vertical offset of 34 pixels.
        popupWindow.showAsDropDown(v,0,34);

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PrivateMessageActivity.this, ForumProfileActivity.class);
                intent.putExtra(PrivateMessageActivity.this.getResources().getString(R.string.extra_user_id),
                        userId);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        toggleBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes right away; the new status from toggleBlock only shows up in
                // the label the next time the menu is opened.
                toggleBlock(userId);
                popupWindow.dismiss();
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report screen receives the user id, the nickname prefixed with a resource
                // string, and the source constant for messages.
                Intent intent=new Intent(PrivateMessageActivity.this,AppReportActivity.class);
                intent.putExtra(PrivateMessageActivity.this.getResources().getString(R.string.extra_user_id),userId);
                intent.putExtra(PrivateMessageActivity.this.getResources().getString(R.string.extra_report_nickname),
                        PrivateMessageActivity.this.getResources().getString(R.string.report_nickname)+nickname);
                intent.putExtra(PrivateMessageActivity.this.getResources().getString(R.string.extra_source),
                        AppUtils.REPORT_SOURCE_MESSAGE);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Vertical and not reversed, so index 0 sits at the top and the loaders scroll to the last
     * index after appending.
     */
    public final void initRecyclerView(){
        recyclerView=findViewById(R.id.private_message_list);
        adapter=new MessageAdapter(PrivateMessageActivity.this,messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(PrivateMessageActivity.this,
                LinearLayoutManager.VERTICAL,false));
    }

    /**
     * Fetches the whole conversation for userId and uses its friend data to set up the header and
     * menu state.
     */
    public final void loadMessages(){
        new Retrofit.Builder()
                .baseUrl(AppUtils.MESSAGE_INTERFACE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MessageApi.class)
                .getMessage(AppUtils.getHeaderMap(PrivateMessageActivity.this),userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageViewBean>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MessageViewBean result) {
                        // Code 0 means success; any other code shows the server's msg and changes
                        // nothing.
                        if (result.getCode()==0) {
                            titleText.setText(result.getData().getFriend().getName());
                            nickname=result.getData().getFriend().getName();
                            // A fan value of 1 shows the app_follow text and any other value shows
                            // app_unfollow, the same mapping followUser uses for results 1 and 2.
                            if(result.getData().getFriend().getFan()==1){
                                followText.setText(R.string.app_follow);
                            }else{
                                followText.setText(R.string.app_unfollow);
                            }
                            relationStatus=result.getData().getFriend().getBlacklist();

                            // Appends rather than replaces, so if this ran twice the conversation
                            // would appear twice in the list.
                            messages.addAll(result.getData().getMessage());
                            // The msgToken stored here is the starting point for the next
                            // incremental fetch after a send.
                            lastMessageId=result.getData().getMsgToken();
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(messages.size()-1);
                        }else{
                            Toast.makeText(PrivateMessageActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(PrivateMessageActivity.this,
                                PrivateMessageActivity.this.getResources().getString(R.string.get_message_failed)+
                                " :"+t.toString(),Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Requests only messages newer than lastMessageId and appends them. In the shown code it is
     * called only from sendMessage, after a successful post.
     */
    public final void loadMoreMessages(){
        new Retrofit.Builder()
                .baseUrl(AppUtils.MESSAGE_INTERFACE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MessageApi.class)
                .updateMessageView(AppUtils.getHeaderMap(PrivateMessageActivity.this),
                        userId,lastMessageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageViewBean>() {

                    @Override
                    public void onComplete() {
                        // The send button disabled in the send handler is set enabled again here,
                        // after the follow-up fetch that shows the new message completes. It is
                        // also enabled when that fetch or the send itself fails.
                        sendButton.setEnabled(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MessageViewBean result) {
                        // On success the token moves forward, so the next send fetches from the
                        // newest point. A non-zero code only shows a toast, and onComplete still
                        // enables the button.
                        if (result.getCode()==0) {

                            messages.addAll(result.getData().getMessage());
                            lastMessageId=result.getData().getMsgToken();
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(messages.size()-1);
                        }else{
                            Toast.makeText(PrivateMessageActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Without this the button would stay disabled after a failed refresh,
                        // because onComplete is not called when onError is.
                        sendButton.setEnabled(true);
                    }
                });
    }

    /**
     * Asks the forum API to follow or unfollow userId and updates the label from the returned
     * result.
     */
    public final void followUser(){
        new Retrofit.Builder()
                .baseUrl(AppUtils.FORUM_INTERFACE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ForumApi.class)
                .addFan(AppUtils.getHeaderMap(PrivateMessageActivity.this),
                        userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleResultBean result) {
                        if (result.getCode()==0) {
                            // Result 1 shows app_follow and 2 shows app_unfollow. Any other result
                            // leaves the label unchanged, though the toast is still shown.
                            if(result.getData().getResult()==1){
                                followText.setText(R.string.app_follow);
                            }else if(result.getData().getResult()==2){
                                followText.setText(R.string.app_unfollow);
                            }
                            Toast.makeText(PrivateMessageActivity.this,result.getMsg(),
                                    Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(PrivateMessageActivity.this,result.getMsg(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(PrivateMessageActivity.this,R.string.request_failed,Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Posts the text for userId. A code 0 or 1 reply clears the input and chains into
     * loadMoreMessages, which later enables the button again.
     */
    public final void sendMessage(String content){
        new Retrofit.Builder()
                .baseUrl(AppUtils.MESSAGE_INTERFACE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MessageApi.class)
                .createMessage(AppUtils.getHeaderMap(PrivateMessageActivity.this),
                        userId,content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleBean result) {
                        // Code 0 keeps the current token, so the follow-up fetch returns
                        // everything after the last shown message, including the one just sent.
                        if (result.getCode()==0) {
                            inputEditText.setText("");
                            //更新消息列表
                            loadMoreMessages();
                        }else if(result.getCode()==1){
                            inputEditText.setText("");
                            lastMessageId=result.getMsg();
                            loadMoreMessages();
                        }else{
                            // Any other code keeps the typed text so it can be resent, and enables
                            // the button here because no follow-up fetch will run.
                            Toast.makeText(PrivateMessageActivity.this,result.getMsg(),
                                    Toast.LENGTH_LONG).show();
                            sendButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(PrivateMessageActivity.this,R.string.request_failed,Toast.LENGTH_LONG).show();
                        sendButton.setEnabled(true);
                    }
                });
    }

    /**
     * The parameter has the same name as the field and hides it inside this method. The caller
     * passes the activity's own userId.
     */
    public final void toggleBlock(String userId){
        new Retrofit.Builder()
                .baseUrl(AppUtils.FORUM_INTERFACE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ForumApi.class)
                .addToBlacklist(AppUtils.getHeaderMap(PrivateMessageActivity.this),
                        userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleResultBean result) {
                        if (result.getCode()==0) {
                            // The returned result becomes relationStatus and decides whether the
                            // next menu shows block or unblock.
                            relationStatus=result.getData().getResult();
                            Toast.makeText(PrivateMessageActivity.this,result.getMsg(),
                                    Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(PrivateMessageActivity.this,result.getMsg(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(PrivateMessageActivity.this,R.string.request_failed,Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * Holds the same list object as the activity, so appends there show up here after a notify
     * call.
     */
    public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>{

        public Context context;
        public ArrayList<MessageViewBean.DataBean.MessageBean> messages;
        public MessageAdapter(Context context, ArrayList<MessageViewBean.DataBean.MessageBean> messages){
            this.context=context;
            this.messages=messages;
        }


        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view=LayoutInflater.from(context).inflate(R.layout.item_private_message,viewGroup,false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder messageViewHolder, int i) {
            // Type 1 fills and shows the right-hand bubble and hides the left; type 2 does the
            // reverse. For any other type both containers keep the visibility the recycled holder
            // last had.
            final MessageViewBean.DataBean.MessageBean message=messages.get(i);
            // The placeholder shows while the avatar loads, and the error drawable shows if the
            // load fails.
            final RequestOptions options=new RequestOptions().placeholder(R.drawable.avatar_loading).error(R.drawable.avatar_error);
            messageViewHolder.timeText.setText(message.getSendAt());
            if(message.getType()==1){//右侧显示消息
                messageViewHolder.leftContainer.setVisibility(View.GONE);
                messageViewHolder.rightText.setText(message.getMessage());
                // The avatar address is the message's url string with the sender's avatar path
                // appended, with no separator added between them.
                Glide.with(context)
                        .load(message.getUrl()+message.getSender().getAvatar())
                        .apply(options)
                        .into(messageViewHolder.rightAvatar);

                messageViewHolder.rightContainer.setVisibility(View.VISIBLE);
            }else if(message.getType()==2){//左侧显示消息
                messageViewHolder.rightContainer.setVisibility(View.GONE);
                messageViewHolder.leftText.setText(message.getMessage());
                Glide.with(context)
                        .load(message.getUrl()+message.getSender().getAvatar())
                        .apply(options)
                        .into(messageViewHolder.leftAvatar);

                messageViewHolder.leftContainer.setVisibility(View.VISIBLE);
            }

            // Both avatars get listeners on every bind, each capturing this position's message.
            // Tapping either one opens the profile of that message's sender, not necessarily the
            // conversation partner.
            messageViewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ForumProfileActivity.class);
                    intent.putExtra(context.getResources().getString(R.string.extra_user_id),
                            message.getSender().getUid());
                    context.startActivity(intent);
                }
            });

            messageViewHolder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ForumProfileActivity.class);
                    intent.putExtra(context.getResources().getString(R.string.extra_user_id),
                            message.getSender().getUid());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Looks up the item's views once per holder so binding only sets values and visibility.
         */
        public class MessageViewHolder extends RecyclerView.ViewHolder{

            public TextView timeText;
            public LinearLayout leftContainer;
            public CircleImageView leftAvatar;
            public TextView leftText;
            public RelativeLayout rightContainer;
            public CircleImageView rightAvatar;
            public TextView rightText;

            public MessageViewHolder(View itemView) {
                super(itemView);
                timeText=itemView.findViewById(R.id.message_time);
                leftContainer=itemView.findViewById(R.id.message_left_container);
                leftAvatar=itemView.findViewById(R.id.message_left_avatar);
                leftText=itemView.findViewById(R.id.message_left_text);
                rightContainer=itemView.findViewById(R.id.message_right_container);
                rightAvatar=itemView.findViewById(R.id.message_right_avatar);
                rightText=itemView.findViewById(R.id.message_right_text);
            }
        }
    }
}
