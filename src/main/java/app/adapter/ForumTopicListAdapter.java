/*
 * Binds forum topic summaries to recycler rows, showing the poster, creation time, view count and
 * category. The layout is chosen from the number of thumbnails: title only, a single cover image,
 * or a three-column image grid. Thumbnail paths are joined to the item's url for Glide, or handed
 * with the topic id to a nested image adapter. Tapping a row opens the topic screen with its id.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.landedor.R;
import com.landedor.activity.ForumActivity;
import com.landedor.bean.ForumTopicListBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ForumTopicListAdapter extends RecyclerView.Adapter<ForumTopicListAdapter.ForumTopicViewHolder> {
    /**
     * Both fields are public, and the topic list is the caller's own reference, so changes show
     * only after the adapter is notified.
     */
    public Context context;
    public List<ForumTopicListBean.DataBean.ItemsBean> topics;

    public ForumTopicListAdapter(Context context, List<ForumTopicListBean.DataBean.ItemsBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public void onBindViewHolder(ForumTopicViewHolder holder, int position) {
        final ForumTopicListBean.DataBean.ItemsBean item = topics.get(position);

        // The view held as title shows the poster's nickname, and the one held as author shows the
        // creation time.
        holder.getTitle().setText(item.getPoster().getNickname());
        holder.getAuthor().setText(item.getCreatedAt());
        // The browse count is followed by the times label, and the category name is prefixed with
        // the forum category label.
        holder.getCount().setText(item.getBrowseCount() + context.getResources().getString(R.string.times));
        holder.getCategory().setText(context.getResources().getString(R.string.categoryForum) + item.getCategory().getName());

        RequestOptions options = new RequestOptions().placeholder(R.drawable.rectangle_image_placeholder).error(R.drawable.rectangle_image_error);
        // The count selects the layout in the switch below. Four or more thumbnails match no case,
        // leaving the three layouts as the recycled holder last set them. The cast that follows
        // requires the thumbnail list to be an ArrayList, or it throws ClassCastException.
        int count = item.getThumbnail().size();
        ArrayList<String> images = (ArrayList<String>) item.getThumbnail();
        // Carries the thumbnails, url and topic id; only the two- and three-image case attaches it
        // to a view.
        ForumImageAdapter adapter = new ForumImageAdapter(context, images, item.getUrl(), item.getTopicId());
        // the layout shown depends on how many thumbnails the topic has
        switch (count) {
            // With no thumbnails, only the text layout is visible and the title goes in the view
            // held as singleText.
            case 0:
                holder.getGridLayout().setVisibility(View.GONE);
                holder.getSingleImageLayout().setVisibility(View.GONE);
                holder.getImageLayout().setVisibility(View.VISIBLE);
                holder.getSingleText().setText(item.getTitle());
                break;
            // With one thumbnail, the cover layout shows the first image loaded from url plus
            // path, and the title goes in the view held as multiText.
            case 1:
                holder.getGridLayout().setVisibility(View.GONE);
                holder.getImageLayout().setVisibility(View.GONE);
                holder.getSingleImageLayout().setVisibility(View.VISIBLE);
                holder.getMultiText().setText(item.getTitle());
                Glide.with(context).load(item.getUrl() + item.getThumbnail().get(0)).apply(options).into(holder.getSingleImage());
                break;
            // Two or three thumbnails share the grid layout. For example, two images fill two of
            // the three columns of the vertical staggered grid, and the title goes in emptyText.
            case 2:
            case 3:
                holder.getImageLayout().setVisibility(View.GONE);
                holder.getSingleImageLayout().setVisibility(View.GONE);
                holder.getGridLayout().setVisibility(View.VISIBLE);
                holder.getEmptyText().setText(item.getTitle());
                holder.getImageGrid().setAdapter(adapter);
                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                holder.getImageGrid().setLayoutManager(gridLayoutManager);
                break;
        }

        // A tap on the row opens the topic screen, passing the topic id under the id key.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumActivity.class);
                intent.putExtra(context.getResources().getString(R.string.id), item.getTopicId());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumActivity.class);
                intent.putExtra(context.getResources().getString(R.string.id), item.getTopicId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ForumTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the cell the RecyclerView's layout
        // parameters, and the RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_forum_topic, parent, false);
        return new ForumTopicViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Finds each cell view once at creation so binds only update them.
     */
    public class ForumTopicViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView author;
        public TextView count;
        public TextView category;
        public LinearLayout imageLayout;
        public LinearLayout singleImageLayout;
        public LinearLayout gridLayout;
        public TextView singleText;
        public TextView multiText;
        public TextView emptyText;
        public ImageView singleImage;
        public RecyclerView imageGrid;

        public ForumTopicViewHolder(View itemView) {
            super(itemView);

            // The resource ids do not follow the field names here: title reads the poster-name
            // view and author reads the reply-to view.
            title = (TextView) itemView.findViewById(R.id.text_view_poster_name);
            author = (TextView) itemView.findViewById(R.id.text_view_reply_to);
            count = (TextView) itemView.findViewById(R.id.text_view_count);
            category = (TextView) itemView.findViewById(R.id.text_view_category);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.layout_image);
            singleImageLayout = (LinearLayout) itemView.findViewById(R.id.layout_single_image);
            gridLayout = (LinearLayout) itemView.findViewById(R.id.layout_grid);
            singleText = (TextView) itemView.findViewById(R.id.text_view_single_title);
            multiText = (TextView) itemView.findViewById(R.id.text_view_multi_title);
            emptyText = (TextView) itemView.findViewById(R.id.text_view_empty_title);
            singleImage = (ImageView) itemView.findViewById(R.id.image_view_cover);
            imageGrid = (RecyclerView) itemView.findViewById(R.id.recycler_grid);
        }

        public LinearLayout getImageLayout() {
            return imageLayout;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getAuthor() {
            return author;
        }

        public TextView getEmptyText() {
            return emptyText;
        }

        public RecyclerView getImageGrid() {
            return imageGrid;
        }

        public TextView getCategory() {
            return category;
        }

        public TextView getCount() {
            return count;
        }

        public LinearLayout getGridLayout() {
            return gridLayout;
        }

        public LinearLayout getSingleImageLayout() {
            return singleImageLayout;
        }

        public TextView getSingleText() {
            return singleText;
        }

        public TextView getMultiText() {
            return multiText;
        }

        public ImageView getSingleImage() {
            return singleImage;
        }
    }
}
