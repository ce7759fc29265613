/*
 * Looks up the slide's image and title views once when the holder is made, so binding a recycled
 * holder needs no further lookups.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;

/**
 * One slide of the forum carousel (layout item_carousel): its image and its title.
 */
public class CarouselHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView title;

    public CarouselHolder(View itemView) {
        super(itemView);
        // findViewById returns null rather than throwing when the inflated layout lacks an id, so
        // either field can be null for a different layout.
        imageView = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
    }
}
