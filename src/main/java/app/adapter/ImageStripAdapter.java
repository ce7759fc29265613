/*
 * Shows a list of image paths as a strip of images, each loaded through Glide from urlPrefix plus
 * the path. A placeholder shows while an image loads and an error drawable shows if the load
 * fails. ForumImageAdapter inflates the same item layout, but this adapter sets no click listener,
 * so its images are display-only.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;

import java.util.List;

public class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.ImageStripHolder> {

    public Context context;
    public List<String> items;
    public String urlPrefix;

    public ImageStripAdapter(Context context, List<String> items, String urlPrefix){
        this.context = context;
        this.items = items;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public void onBindViewHolder(ImageStripHolder holder, int position) {
        // The URL is built by plain concatenation, so urlPrefix must carry any separator; a prefix
        // "p/" and a path "b.png" give "p/b.png".
        String url = urlPrefix + items.get(position);
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(2131230922)
                .error(2131230921);
        Glide.with(context).load(url).apply(imageOptions).into(holder.image);
    }

    @Override
    public ImageStripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent without attaching, so its params apply and
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(2131493011, parent, false);
        ImageStripHolder holder = new ImageStripHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The size is read from the list each time, so any change to the list needs an adapter
        // notification before the next layout.
        return items.size();
    }

    public class ImageStripHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageStripHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
