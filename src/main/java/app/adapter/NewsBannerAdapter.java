/*
 * Feeds news image entries into a banner widget. Each page is a full-size, center-cropped
 * ImageView built in code and filled through Glide from url_prefix plus the entry's image path.
 * Tapping a page opens NewsViewActivity with the entry's nid. The banner base class keeps the list
 * passed to the constructor and drives the create and bind calls.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.holder.BannerImageHolder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landedor.activity.NewsViewActivity;
import com.landedor.bean.NewsHomeBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class NewsBannerAdapter extends BannerAdapter<NewsHomeBean.DataBean.ImageBean, BannerImageHolder> {

    public Context context;
    public String url_prefix;

    public NewsBannerAdapter(List<NewsHomeBean.DataBean.ImageBean> mDatas, String url_prefix, Context context){
        super(mDatas);
        this.context = context;
        this.url_prefix = url_prefix;
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // No layout is inflated here. MATCH_PARENT on both axes makes each image fill its banner
        // page, and CENTER_CROP fills the page without distortion by cutting off the edges that do
        // not fit.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, NewsHomeBean.DataBean.ImageBean data, int position, int size) {
        RequestOptions imageOptions = new RequestOptions()
                .placeholder(2131230922)
                .error(2131230921);
        // The URL is built by plain concatenation, so url_prefix must end with any separator the
        // image path needs.
        String url = url_prefix + data.getImage();
        Glide.with(context).load(url).apply(imageOptions).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsViewActivity.class);
                // The extra key is the same string resource the forum adapters use, but here the
                // value is the news id from getNid.
                intent.putExtra(context.getResources().getString(2131689729), data.getNid());
                context.startActivity(intent);
            }
        });
    }
}
