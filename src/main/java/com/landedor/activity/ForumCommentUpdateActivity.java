/*
 * Reuses the reply screen to edit an existing topic reply or comment reply. After the parent's
 * setup it fetches the old content by targetId and prefills the input and image. requestMode picks
 * the fetch, 11 for a topic reply and 21 for a comment reply, matching the update calls that the
 * inherited submitComment sends. Validation and submission are inherited unchanged; this class
 * adds only the preload and its own disposable.
 */
package com.landedor.activity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.api.service.ForumApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.os.Bundle;
import android.widget.Toast;

import com.landedor.R;
import com.landedor.bean.ForumCommentOldDataBean;
import com.landedor.util.AppUtils;

public class ForumCommentUpdateActivity  extends ForumCommentActivity {

    /**
     * Held apart from the parent's requestDisposable, so that a later submission does not
     * overwrite the preload's handle.
     */
    private Disposable oldDataDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_comment_layout);
        initViews();
        // Depends on requestMode and targetId, which initViews has just read from the intent.
        loadOldComment();
    }

    public final void loadOldComment(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.FORUM_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        ForumApi apiService = builder.build().create(ForumApi.class);
        Observable<ForumCommentOldDataBean> observable = null;
        if(requestMode == 11){
            observable   =  apiService.getReplyOldData(AppUtils.getToken(ForumCommentUpdateActivity.this), targetId);
        }else if(requestMode == 21){
            observable   =  apiService.getCommentOldData(AppUtils.getToken(ForumCommentUpdateActivity.this), targetId);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForumCommentOldDataBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed load only shows a toast, and the input stays editable and
                        // empty.
                        Toast.makeText(ForumCommentUpdateActivity.this, R.string.image_fetch_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ForumCommentOldDataBean bean) {
                        // Any non-zero code is ignored without a message, which leaves the fields
                        // blank.
                        if(bean.getCode() == 0){
                            contentInput.setText(bean.getData().getContent());
                            // An empty image name means the old reply had no image. Otherwise the
                            // full address is the returned base url followed by the image name,
                            // loaded into placeholderImage with placeholder and error icons.
                            if(!bean.getData().getImage().isEmpty()){
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.ic_not_img)
                                        .error(R.mipmap.ic_not_img_error);
                                Glide.with(ForumCommentUpdateActivity.this)
                                        .load(bean.getData().getUrl()+bean.getData().getImage())
                                        .apply(options).into(placeholderImage);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        oldDataDisposable = disposable;
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, which then disposes the parent's submit request.
        if (oldDataDisposable != null) {
            oldDataDisposable.dispose();
        }
        super.onDestroy();
    }
}
