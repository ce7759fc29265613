/*
 * Feeds carousel entries into a banner widget. Each page shows an image, whose URL is urlPrefix
 * plus the entry's image path, together with the entry's title. Tapping a page opens ForumActivity
 * for that entry's id. The banner base class keeps the list passed to the constructor and calls
 * onCreateHolder and onBindView for each page.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.ui.holder.CarouselHolder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landedor.activity.ForumActivity;
import com.landedor.bean.ForumCarouselBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ForumCarouselAdapter extends BannerAdapter<ForumCarouselBean.DataBean.CarouselBean, CarouselHolder> {

    public Context context;
    public String urlPrefix;

    public ForumCarouselAdapter(List<ForumCarouselBean.DataBean.CarouselBean> carouselBeans, String urlPrefix, Context context){
        super(carouselBeans);
        this.context = context;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public CarouselHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's params for that
        // parent, and the banner attaches the view itself.
        return new CarouselHolder(LayoutInflater.from(parent.getContext()).inflate(2131492954, parent, false));
    }

    @Override
    public void onBindView(CarouselHolder holder, ForumCarouselBean.DataBean.CarouselBean data, int position, int size) {
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(2131230922)
                .error(2131230921);
        // The URL is built by plain concatenation, so urlPrefix must already end with any
        // separator the path needs; a prefix "p/" and a path "a.jpg" give "p/a.jpg".
        String url = urlPrefix + data.getImage();
        Glide.with(context).load(url).apply(imageOptions).into(holder.imageView);
        holder.title.setText(data.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumActivity.class);
                // The extra key is the same string resource that the other adapters use when they
                // open ForumActivity.
                intent.putExtra(context.getResources().getString(2131689729), data.getId());
                context.startActivity(intent);
            }
        });
    }
}
