/*
 * Shows a list of image paths as image rows, each loaded through Glide from urlPrefix plus the
 * path. Every image opens ForumActivity with the same forumTitle extra. ForumTopicAdapter builds
 * one of these for each topic it binds, passing the topic's URL as the prefix and its topic id as
 * forumTitle. It attaches the adapter to its image grid for topics with three thumbnails, so a tap
 * on an image leads to the same topic as a tap on the row.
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

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.ForumActivity;

import java.util.List;

public class ForumImageAdapter extends RecyclerView.Adapter<ForumImageAdapter.ForumImageHolder> {

    public Context context;
    public List<String> items;
    public String urlPrefix;
    /**
     * This is the value sent as the extra when any image is tapped; ForumTopicAdapter supplies a
     * topic id here.
     */
    public String forumTitle;

    public ForumImageAdapter(Context context, List<String> items, String urlPrefix, String forumTitle){
        this.context = context;
        this.items = items;
        this.urlPrefix = urlPrefix;
        this.forumTitle = forumTitle;
    }

    @Override
    public ForumImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same item layout that ImageStripAdapter inflates, and both adapters look up
        // R.id.image in it.
        View view = LayoutInflater.from(context).inflate(2131493011, parent, false);
        ForumImageHolder holder = new ForumImageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ForumImageHolder holder, int position) {
        // The URL is built by plain concatenation, so position must lie within items and urlPrefix
        // must carry any separator the path needs.
        String url = urlPrefix + items.get(position);
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(2131230922)
                .error(2131230921);
        Glide.with(context).load(url).apply(imageOptions).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumActivity.class);
                // The extra is the same for every position, so which image was tapped is not
                // passed on.
                intent.putExtra(context.getResources().getString(2131689729), forumTitle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ForumImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ForumImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
