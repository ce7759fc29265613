/*
 * Binds a list of forum reply objects into rows inflated from item_comment_replay, one row per
 * list element. onBindViewHolder fills each row with a timestamp, text, nickname, avatar and an
 * optional attached image. It also wires two click targets: the edit button opens
 * ForumCommentUpdateActivity for the reply's id, and the avatar opens ForumProfileActivity for the
 * poster's uid. The list is stored by reference, so callers that change it must notify the
 * adapter.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.ForumCommentUpdateActivity;
import com.landedor.activity.ForumProfileActivity;
import com.landedor.bean.TopicCommentBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.CommentViewHolder> {

    //定义该adapter需要的数据
    public Context context;
    public List<TopicCommentBean.DataBean.ItemsBean.ReplyBean> replies;
    /**
     * Prepended to both the avatar path and the attached image path taken from each reply.
     */
    public String imagePrefix;


    public CommentAdapter2(Context context, List<TopicCommentBean.DataBean.ItemsBean.ReplyBean> replies, String imagePrefix) {
        this.context = context;
        this.replies = replies;
        this.imagePrefix = imagePrefix;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_replay, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentAdapter2.CommentViewHolder holder, int position) {
        //获取当前位置的数据
        final TopicCommentBean.DataBean.ItemsBean.ReplyBean reply = replies.get(position);
        //写入对应的数据
        if (reply.getUpdatedAt().equals(reply.getCreatedAt())) {
            holder.replyTo.setText(reply.getCreatedAt());
        } else {
            holder.replyTo.setText(context.getResources().getString(R.string.comment_updated) + reply.getUpdatedAt());
        }

        // The edit button is revealed only for replies whose modify flag is 2.
        if (reply.getModify() == 2) {
            holder.replyButton.setVisibility(View.VISIBLE);
        }

        holder.contentView.setText(reply.getContent());
        holder.nameView.setText(reply.getPoster().getNickname());
        // An image value of one character or less counts as no image, and the WebView is
        // cleared.
        if (reply.getImage().length() > 1) {

            String path = imagePrefix + reply.getImage();

            // htmlEncode escapes characters such as <, >, & and quotes in the path so it cannot
            // break the markup that IMG_HEAD and IMG_TAIL wrap around it; the result is wrapped
            // again by HTML_HEAD and HTML_TAIL.
            String url = AppUtils.IMG_HEAD + TextUtils.htmlEncode(path) + AppUtils.IMG_TAIL;
            String comment = AppUtils.HTML_HEAD + url + AppUtils.HTML_TAIL;

            holder.webView.loadData(comment, context.getResources().getString(R.string.comment_html_string), null);

        } else {
            // Rows are recycled, so the WebView is blanked to drop an image left by the reply
            // bound before.
            holder.webView.loadUrl("about:blank");
        }

        RequestOptions imageOptionsrl = new RequestOptions()
                .placeholder(R.drawable.tudou_icon_avatar).error(R.drawable.tudou_icon_avatar_error);
        Glide.with(context).load(imagePrefix + reply.getPoster().getAvatar())
                .apply(imageOptionsrl).into(holder.avatar);

        // Listeners are replaced on every bind and capture the final reply, so a recycled row acts
        // on the reply currently bound to it.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumCommentUpdateActivity.class);
                intent.putExtra(context.getResources().getString(R.string.base_key_id), reply.getId());
                intent.putExtra("type", 21);
                // startActivityForResult needs an Activity, which then receives the editor's
                // result with request code 412; any other context starts the editor without a
                // result.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 412);
                } else {
                    context.startActivity(intent);
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ForumProfileActivity.class);
                intent.putExtra(context.getResources().getString(R.string.base_key_id), reply.getPoster().getUid());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return replies.size();
    }


    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView replyTo;
        public TextView replyButton;
        public TextView contentView;
        public WebView webView;

        /**
         * Views are looked up once per holder so each bind reuses them instead of searching the
         * layout again.
         */
        public CommentViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.img_uicomment_user_portrait);
            nameView = (TextView) view.findViewById(R.id.username_tv);
            replyTo = (TextView) view.findViewById(R.id.replyTo_tv);
            contentView = (TextView) view.findViewById(R.id.content_tv);
            webView = (WebView) view.findViewById(R.id.comment_webview);
            replyButton = (TextView) view.findViewById(R.id.reply_tv);
        }
    }
}
