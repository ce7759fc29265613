/*
 * Reuses the shared topic form to edit an existing topic. onCreate reads the topic id from the
 * intent extra, marks the form as not new, binds the views and requests the topic's current data.
 * The response arrives on the main thread and fills the title and content, shows any existing
 * images in a flexbox strip and relabels the image button. The submit button is shown only when
 * the returned status is 1.
 */
package com.landedor.activity;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.api.service.ForumApi;

import app.adapter.ImageStripAdapter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.ForumTopicOldDataBean;
import com.landedor.util.AppUtils;

public class ForumUpdateActivity extends ForumFormActivity {

    /**
     * Requests the topic with the stored token and forumId, so forumId must be set before this is
     * called.
     */
    public final void loadTopicData() {
        Retrofit.Builder builder = new  Retrofit.Builder();
        builder.baseUrl(AppUtils.FORUM_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        ForumApi forumApi =  builder.build().create(ForumApi.class);
        forumApi.getTopicOldData(
                AppUtils.getToken(ForumUpdateActivity.this), forumId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ForumTopicOldDataBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ForumTopicOldDataBean forumTopicOldDataBean) {
                    // Any non-zero code leaves the form untouched, and no message is shown.
                    if(forumTopicOldDataBean.getCode() == 0) {
                        titleEdit.setText(forumTopicOldDataBean.getData().getTitle());
                        contentEdit.setText(forumTopicOldDataBean.getData().getContent());
                        if (forumTopicOldDataBean.getData().getImages().size() > 0)
                        {
                            // The adapter receives the topic's image list together with the url
                            // returned alongside it.
                            ImageStripAdapter adapter = new ImageStripAdapter(
                                    ForumUpdateActivity.this,
                                    forumTopicOldDataBean.getData().getImages(),
                                    forumTopicOldDataBean.getData().getUrl());

                            photoRecycler.setAdapter(adapter);
                            FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(ForumUpdateActivity.this);
                            layoutManager2.setFlexWrap(1);
                            photoRecycler.setLayoutManager(layoutManager2);
                            photoRecycler.setVisibility(View.VISIBLE);
                        }

                        // The button is relabelled on every successful load, even when the topic
                        // has no images.
                        pickImageButton.setText(R.string.change_images);
                        if(forumTopicOldDataBean.getData().getStatus() == 1)
                        {
                            submitButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(ForumUpdateActivity.this,
                            R.string.network_error,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_update);
        // The id is read before loadTopicData, because that request sends it.
        forumId = getIntent().getStringExtra(getResources().getString(R.string.key_id));
        isNewTopic = false;

        initViews();

        loadTopicData();
    }


}
