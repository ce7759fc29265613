/*
 * Shows search-result items as RecyclerView rows, each with a title, a distance, two more item
 * fields and a thumbnail loaded through Glide. FleaViewHolder looks up each row's views once, and
 * onBindViewHolder fills them from the item at the given position. Tapping a row opens
 * FleaActivity with the item's id and distance as extras. The list is held by reference, so a
 * caller that changes it must notify the adapter.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.FleaActivity;
import com.landedor.bean.FleaSearchBean;

import java.util.List;

public class FleaSearchAdapter extends RecyclerView.Adapter<FleaSearchAdapter.FleaViewHolder> {

    public Context context;
    public List<FleaSearchBean.DataBean.ItemsBean> items;

    public FleaSearchAdapter(Context context, List<FleaSearchBean.DataBean.ItemsBean> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public FleaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root does not apply the row layout's params against the
        // RecyclerView parent.
        View view = View.inflate(context,2131492987, null);
        FleaViewHolder holder = new FleaViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FleaViewHolder holder, int position) {
        FleaSearchBean.DataBean.ItemsBean item = items.get(position);
        holder.titleView.setText(item.getTitle());
        String distance = item.getDistance();
        // The distance loses its last two characters and sits between two string resources, so it
        // must be at least two characters long; for "12ab" the middle part is "12". The view is
        // then made visible on every bind.
        holder.priceView.setText(context.getResources().getString(2131689611) + distance.substring(0, distance.length() - 2) + context.getResources().getString(2131689769));
        holder.priceView.setVisibility(View.VISIBLE);
        holder.ownerView.setText(item.getDegreeNew());
        // The price is followed by a string resource suffix.
        holder.viewsView.setText(item.getPriceNew() + context.getResources().getString(2131690104));
        // The placeholder shows while the image loads, and the error drawable shows if the load
        // fails.
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(2131230922)
                .error(2131230921);
        //工具类ImageLoader装载图片
        Glide.with(context).load(item.getThumbnail()).apply(imageOptions).into(holder.coverImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FleaActivity.class);
                // Both extra keys come from string resources, so the receiving activity must read
                // them through the same resources.
                intent.putExtra(context.getResources().getString(2131689729), item.getId());
                // The untrimmed distance string goes into this extra, not the shortened text shown
                // in the row.
                intent.putExtra(context.getResources().getString(2131689610), item.getDistance());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return items.size();
    }

    /**
     * Keeps view references so that binding does not repeat the findViewById lookups.
     */
    public class FleaViewHolder extends RecyclerView.ViewHolder{

        public ImageView coverImage;
        public TextView titleView;
        public TextView priceView;
        public TextView ownerView;
        public TextView viewsView;

        public FleaViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_image);
            titleView = itemView.findViewById(R.id.title_view);
            priceView = itemView.findViewById(R.id.price_view);
            ownerView = itemView.findViewById(R.id.owner_view);
            viewsView = itemView.findViewById(R.id.views_view);
        }
    }
}
