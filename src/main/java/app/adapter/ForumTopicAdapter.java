/*
 * Renders forum topics as rows whose body depends on how many thumbnails a topic has. With zero
 * thumbnails the row shows only the summary, with one or two it shows the summary and the first
 * thumbnail as a cover, and with three it shows the summary and a three-column grid driven by a
 * nested ForumImageAdapter. ForumTopicHolder caches the views of every variant, and
 * onBindViewHolder toggles which of the three containers is visible and fills them. Thumbnail
 * paths are joined to the topic's own URL, and tapping the row opens ForumActivity with the topic
 * id.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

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
import com.landedor.bean.ForumCategoryTopicBean;

import java.util.ArrayList;
import java.util.List;

public class ForumTopicAdapter extends RecyclerView.Adapter<ForumTopicAdapter.ForumTopicHolder> {

    public Context context;
    public List<ForumCategoryTopicBean.DataBean.TopicBean.ItemsBean> topics;

    public ForumTopicAdapter(Context context, List<ForumCategoryTopicBean.DataBean.TopicBean.ItemsBean> topics){
        this.context = context;
        this.topics = topics;
    }

    @Override
    public ForumTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131492958, parent, false);
        ForumTopicHolder holder = new ForumTopicHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ForumTopicHolder holder, int position) {
        ForumCategoryTopicBean.DataBean.TopicBean.ItemsBean item = topics.get(position);
        // The first text view gets the poster's nickname and the second gets the topic title, so
        // getPoster must not return null.
        holder.title.setText(item.getPoster().getNickname());
        holder.content.setText(item.getTitle());
        // The browse count is followed by a string resource suffix.
        holder.count.setText(item.getBrowseCount() + context.getResources().getString(2131690091));
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(2131230922)
                .error(2131230921);
        // getThumbnail must not be null, and the list is cast to ArrayList, so the bean must hold
        // an ArrayList.
        int size = item.getThumbnail().size();
        ArrayList<String> images = (ArrayList<String>) item.getThumbnail();
        // The nested adapter takes the topic's URL as its image prefix and the topic id as the
        // value it sends when an image is tapped.
        ForumImageAdapter adapter = new ForumImageAdapter(context, images, item.getUrl(), item.getTopicId());
        // The layout shown depends on how many thumbnails the topic has
        if (size == 0){
            holder.singleLayout.setVisibility(View.GONE);
            holder.gridLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.emptyText.setText(item.getSummary());
        }else if (size == 1 || size == 2){
            holder.singleLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.GONE);
            holder.gridLayout.setVisibility(View.VISIBLE);
            holder.singleTitle.setText(item.getSummary());
            // When there are two thumbnails only the first is shown; get(0) always exists here
            // because size is at least one.
            String cover = item.getUrl() + item.getThumbnail().get(0);
            Glide.with(context).load(cover).apply(imageOptions).into(holder.singleImage);
        }else if (size == 3){
            holder.emptyLayout.setVisibility(View.GONE);
            holder.gridLayout.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.VISIBLE);
            holder.gridTitle.setText(item.getSummary());
            holder.imageGrid.setAdapter(adapter);
            // A new three-span vertical layout manager is installed on each bind, giving one
            // column per thumbnail.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            holder.imageGrid.setLayoutManager(layoutManager);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumActivity.class);
                // The extra key is shared with the other forum adapters, and the value is the same
                // topic id given to the nested image adapter.
                intent.putExtra(context.getResources().getString(2131689729), item.getTopicId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Holds the views of all three body variants; each bind branch makes one container visible.
     */
    public class ForumTopicHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView content;
        public TextView count;
        public LinearLayout emptyLayout;
        public LinearLayout gridLayout;
        public LinearLayout singleLayout;
        public TextView emptyText;
        public TextView singleTitle;
        public TextView gridTitle;
        public ImageView singleImage;
        public RecyclerView imageGrid;

        public ForumTopicHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            count = itemView.findViewById(R.id.count);
            emptyLayout = itemView.findViewById(R.id.empty_layout);
            gridLayout = itemView.findViewById(R.id.grid_layout);
            singleLayout = itemView.findViewById(R.id.single_layout);
            emptyText = itemView.findViewById(R.id.empty_text);
            singleTitle = itemView.findViewById(R.id.single_text);
            gridTitle = itemView.findViewById(R.id.grid_title);
            singleImage = itemView.findViewById(R.id.cover_image);
            imageGrid = itemView.findViewById(R.id.image_grid);
        }
    }
}
