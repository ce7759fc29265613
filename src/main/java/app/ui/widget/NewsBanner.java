/*
 * A banner that loads its own content as soon as it is inflated. The constructor builds a client
 * and requests the news home with the stored token on an IO thread. It then, on the main thread,
 * gives the reply's image list and url to a new adapter.
 */
package app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.adapter.NewsBannerAdapter;
import app.api.service.NewsApi;

import com.landedor.bean.NewsHomeBean;
import com.landedor.util.AppUtils;
import com.youth.banner.Banner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The news banner of the main screen: the banner news of NewsApi.getNewsHome, shown by
 * NewsBannerAdapter, whose tap opens the article.
 */
public class NewsBanner extends Banner<NewsHomeBean.DataBean.ImageBean, NewsBannerAdapter> {

    public NewsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The request starts during construction, before the view is attached or shown; the
        // subscription is not kept.
        new Retrofit.Builder()
                .baseUrl(AppUtils.NEWS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsApi.class)
                .getNewsHome(AppUtils.getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(home -> {
                    // Only code 0 sets an adapter. Any other code, like a failed request whose
                    // error handler does nothing, leaves the banner without content and shows no
                    // message.
                    if (home.getCode() == 0) {
                        setAdapter(new NewsBannerAdapter(home.getData().getImage(), home.getData().getUrl(), context));
                    }
                }, error -> {
                });
    }
}
