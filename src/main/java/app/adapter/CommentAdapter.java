/*
 * Binds forum comments to recycler rows. Each row shows the poster's nickname, a timestamp that
 * notes edits, a floor number, the comment text and the like count. It also shows an optional
 * image rendered as HTML in a WebView, the avatar loaded with Glide, and a nested list built from
 * the comment's replies. The list and context come from the caller and are read on every bind.
 * Buttons in the row open the reply, edit and profile screens, passing the comment id or poster
 * uid as an extra.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.ForumCommentActivity;
import com.landedor.activity.ForumCommentUpdateActivity;
import com.landedor.activity.ForumProfileActivity;
import com.landedor.bean.TopicCommentBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Both fields are public and hold the caller's own list by reference, not a copy, so changes
     * to it appear only after the caller notifies the adapter.
     */
    public Context context;
    public List<TopicCommentBean.DataBean.ItemsBean> items;

    public CommentAdapter(Context context, List<TopicCommentBean.DataBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        final TopicCommentBean.DataBean.ItemsBean item = items.get(position);

        holder.getNickname().setText(item.getPoster().getNickname());
        // String equality of the two timestamps decides whether the comment counts as edited; if
        // edited, the edited label is put in front of the update time.
        if (item.getUpdatedAt().equals(item.getCreatedAt())) {
            holder.getReplyTo().setText(item.getCreatedAt());
        } else {
            holder.getReplyTo().setText(context.getResources().getString(R.string.edited) + item.getUpdatedAt());
        }
        // Only a modify value of 2 shows the edit button. Both branches set visibility because a
        // recycled holder may still carry the previous row's state.
        if (item.getModify() == 2) {
            holder.getEditButton().setVisibility(View.VISIBLE);
        } else {
            holder.getEditButton().setVisibility(View.GONE);
        }
        // For example, floor 3 gives "3" followed by the floor label text.
        holder.getBadge().setText(item.getFloor() + context.getResources().getString(R.string.floor));
        // The view held as date receives the comment text, and the view held as content gets the
        // like label followed by the thumbs-up count.
        holder.getDate().setText(item.getContent());
        holder.getContent().setText(context.getResources().getString(R.string.like) + item.getThumbsUp());
        // An image value longer than one character counts as present. An empty or one-character
        // value loads a blank page instead, which also clears whatever a recycled WebView last
        // showed.
        if (item.getImage().length() > 1) {
            // The HTML is built as prefix + base url + escaped image path + suffix, then wrapped in the
            // HTML prefix and suffix. The encoding argument is null.
            String image1 = AppUtils.imagePrefix + item.getUrl() + TextUtils.htmlEncode(item.getImage()) + AppUtils.imageSuffix;
            String html = AppUtils.htmlPrefix + image1 + AppUtils.htmlSuffix;
            holder.getWebView().loadData(html, context.getResources().getString(R.string.text_html), null);
        } else {
            holder.getWebView().loadUrl("about:blank");
        }

        // Glide shows the placeholder while loading and the error drawable if the request fails.
        // The avatar path is appended to the item's url.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.rectangle_image_placeholder).error(R.drawable.rectangle_image_error);
        Glide.with(context).load(item.getUrl() + item.getPoster().getAvatar()).apply(options).into(holder.getAvatar());

        // A new reply adapter and a vertical layout manager are set on every bind, so the nested
        // list uses this item's replies and url rather than the recycled row's.
        CommentAdapter2 adapter = new CommentAdapter2(context, item.getReply(), item.getUrl());
        holder.getImageList().setAdapter(adapter);
        holder.getImageList().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Opens the reply screen with this comment's id, a description made from the reply
        // placeholder plus the poster's nickname, and a type value of 20.
        holder.getCommentButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumCommentActivity.class);
                intent.putExtra(context.getResources().getString(R.string.id), item.getId());
                intent.putExtra(context.getResources().getString(R.string.description), context.getResources().getString(R.string.placeholderReply) + item.getPoster().getNickname());
                intent.putExtra(context.getResources().getString(R.string.type), 20);
                // From an Activity, the screen is started for a result with request code 412; any
                // other context starts it without expecting a result.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 412);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        // The edit screen gets the same id extra and request code 412 but a type value of 11, so a
        // result handler keyed on 412 receives both replies and edits.
        holder.getEditButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumCommentUpdateActivity.class);
                intent.putExtra(context.getResources().getString(R.string.id), item.getId());
                intent.putExtra(context.getResources().getString(R.string.type), 11);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 412);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        // Tapping the avatar opens the poster's profile by uid, and no result is expected.
        holder.getAvatar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumProfileActivity.class);
                intent.putExtra(context.getResources().getString(R.string.id), item.getPoster().getUid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the cell take its layout parameters
        // from the RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_forum_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every cell view once when the holder is created, so each bind reuses the
     * references. As an inner class, each holder refers to its adapter.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nickname;
        public TextView replyTo;
        public TextView badge;
        public TextView date;
        public TextView content;
        public TextView commentButton;
        public WebView webView;
        public RecyclerView imageList;
        public TextView editButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.image_view_avatar);
            nickname = (TextView) itemView.findViewById(R.id.text_view_nickname);
            replyTo = (TextView) itemView.findViewById(R.id.text_view_reply_to);
            badge = (TextView) itemView.findViewById(R.id.text_view_badge);
            date = (TextView) itemView.findViewById(R.id.text_view_date);
            content = (TextView) itemView.findViewById(R.id.text_view_content);
            commentButton = (TextView) itemView.findViewById(R.id.text_view_comment_button);
            webView = (WebView) itemView.findViewById(R.id.web_view);
            imageList = (RecyclerView) itemView.findViewById(R.id.image_list_content);
            editButton = (TextView) itemView.findViewById(R.id.text_view_edit_button);
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getNickname() {
            return nickname;
        }

        public TextView getReplyTo() {
            return replyTo;
        }

        public TextView getCommentButton() {
            return commentButton;
        }

        public TextView getEditButton() {
            return editButton;
        }

        public TextView getDate() {
            return date;
        }

        public TextView getBadge() {
            return badge;
        }

        public TextView getContent() {
            return content;
        }

        public WebView getWebView() {
            return webView;
        }

        public RecyclerView getImageList() {
            return imageList;
        }
    }
}
