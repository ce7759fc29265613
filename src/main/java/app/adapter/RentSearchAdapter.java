/*
 * Binds rental search results to recycler rows. Each row shows the title with its rent type, a
 * trimmed distance with a km label, the address, house type, area, decoration and monthly price,
 * plus a cover thumbnail loaded with Glide. Tapping a row opens the rental detail screen with the
 * item id and its raw distance string.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.activity.RentActivity;
import com.landedor.bean.RentSearchBean;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class RentSearchAdapter extends RecyclerView.Adapter<RentSearchAdapter.RentViewHolder> {
    public Context context;
    /**
     * This is the caller's list held by reference and indexed by position on every bind.
     */
    public List<RentSearchBean.DataBean.ItemsBean> items;

    public RentSearchAdapter(Context context, List<RentSearchBean.DataBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RentViewHolder holder, int position) {
        final RentSearchBean.DataBean.ItemsBean item = items.get(position);
        // The rent type and title are joined by a bar; for example, type A and title B give "A |
        // B".
        holder.getTitle().setText(item.getRentType() + " | " + item.getTitle());
        // The distance must be at least two characters long, or substring gets a negative end
        // index and throws. For example, a six-character string keeps its first four characters.
        String r = item.getDistance();
        // the last two characters are cut off before the unit is appended
        holder.getPrice().setText(r.substring(0, r.length() - 2) + context.getResources().getString(R.string.km));
        // The views are filled out of step with their names: price shows the distance, direction
        // shows the area with the square label, floor shows the decoration and time shows the
        // monthly price.
        holder.getArea().setText(item.getAddress());
        holder.getRooms().setText(item.getHouseType());
        holder.getDirection().setText(item.getArea() + context.getResources().getString(R.string.square));
        holder.getFloor().setText(item.getDecoration());
        holder.getTime().setText(item.getPrice() + context.getResources().getString(R.string.costMonth));

        RequestOptions options = new RequestOptions().placeholder(R.drawable.rectangle_image_placeholder).error(R.drawable.rectangle_image_error);
        // The thumbnail is loaded exactly as given, with no url prefix joined to it.
        Glide.with(context).load(item.getThumbnail()).apply(options).into(holder.getCover());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentActivity.class);
                intent.putExtra(context.getResources().getString(R.string.id), item.getId());
                // The untrimmed distance is passed under the descendingOrder key, not the trimmed
                // text shown in the row.
                intent.putExtra(context.getResources().getString(R.string.descendingOrder), item.getDistance());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given, so the root's layout attributes are not resolved against the
        // RecyclerView.
        View view = View.inflate(context, R.layout.cell_rent_search, null);
        return new RentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the eight cell views once per holder so each bind only sets their content.
     */
    public class RentViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView price;
        public TextView area;
        public TextView rooms;
        public TextView direction;
        public TextView floor;
        public TextView time;

        public RentViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.image_view_cover);
            title = (TextView) itemView.findViewById(R.id.text_view_title);
            price = (TextView) itemView.findViewById(R.id.text_view_price);
            area = (TextView) itemView.findViewById(R.id.text_view_area);
            rooms = (TextView) itemView.findViewById(R.id.text_view_rooms);
            direction = (TextView) itemView.findViewById(R.id.text_view_direction);
            floor = (TextView) itemView.findViewById(R.id.text_view_floor);
            time = (TextView) itemView.findViewById(R.id.text_view_time);
        }

        public ImageView getCover() {
            return cover;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getPrice() {
            return price;
        }

        public TextView getArea() {
            return area;
        }

        public TextView getRooms() {
            return rooms;
        }

        public TextView getDirection() {
            return direction;
        }

        public TextView getFloor() {
            return floor;
        }

        public TextView getTime() {
            return time;
        }
    }
}
