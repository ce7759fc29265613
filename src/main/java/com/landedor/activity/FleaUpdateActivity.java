/*
 * Shows an edit form for an existing flea-market item and fills it from the server. onCreate reads
 * the item's tag from the launching intent, sets up the inherited form views and then calls
 * loadOldData. loadOldData sends the access token and that tag through a Retrofit/RxJava request
 * on a background thread. The reply is handled on the main thread, where its fields are copied
 * into the text fields, radio groups and image strip held by FleaFormActivity.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.adapter.ImageStripAdapter;
import app.api.service.FleaApi;

import retrofit2.Retrofit;


import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.FleaOldDataBean;
import com.landedor.util.AppUtils;

public class FleaUpdateActivity extends FleaFormActivity {

    // Fills the form with the stored data of the item being edited
    public final void loadOldData() {
        // The token goes into the request together with requestTag, which onCreate must already
        // have set from the intent.
        String accessToken = AppUtils.getAccessToken(this);

        // A fresh client is built on every call. Gson turns the JSON reply into a FleaOldDataBean,
        // and the RxJava2 adapter lets getOldData return an observable.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.FLEA_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        FleaApi requestApi = builder.build()
                .create(FleaApi.class);

        // The request runs on the io scheduler, but results are delivered on the main thread
        // because every callback below changes views.
        requestApi.getOldData(accessToken, requestTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FleaOldDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FleaOldDataBean fleaOldDataBean) {
                        // Only a code of 0 fills the form; any other code leaves every field as it
                        // was and shows the access error instead.
                        if (fleaOldDataBean.getCode() == 0) {
                            titleEdit.setText(fleaOldDataBean.getData().getTitle());
                            descriptionEdit.setText(fleaOldDataBean.getData().getDescription());
                            // Appending "" turns the value into text; if the getter returns an
                            // int, setText would otherwise treat it as a string resource id.
                            priceEdit.setText(fleaOldDataBean.getData().getPriceNew() + "");
                            addressEdit.setText(fleaOldDataBean.getData().getAddress() + "");
                            phoneEdit.setText(fleaOldDataBean.getData().getContactPhone());
                            // In edit mode the expand button and remark field are hidden, and the
                            // stored summary is shown in a disabled view so it is read-only.
                            expandButton.setVisibility(View.GONE);
                            remarkEdit.setVisibility(View.GONE);

                            summaryText.setText(fleaOldDataBean.getData().getSummary());
                            summaryText.setEnabled(false);
                            summaryText.setVisibility(View.VISIBLE);

                            // Server types 1 to 8 map one-to-one onto the eight category radios;
                            // any other value checks none, so the group keeps its earlier state.
                            switch (fleaOldDataBean.getData().getType()) {
                                case 1:
                                    categoryRadio1.setChecked(true);
                                    break;
                                case 2:
                                    categoryRadio2.setChecked(true);
                                    break;
                                case 3:
                                    categoryRadio3.setChecked(true);
                                    break;
                                case 4:
                                    categoryRadio4.setChecked(true);
                                    break;
                                case 5:
                                    categoryRadio5.setChecked(true);
                                    break;
                                case 6:
                                    categoryRadio6.setChecked(true);
                                    break;
                                case 7:
                                    categoryRadio7.setChecked(true);
                                    break;
                                case 8:
                                    categoryRadio8.setChecked(true);
                                    break;
                            }

                            // Condition levels 1 to 7 map onto the seven condition radios in the
                            // same way, with no default case.
                            switch (fleaOldDataBean.getData().getDegreeNew()) {
                                case 1:
                                    conditionRadio1.setChecked(true);
                                    break;
                                case 2:
                                    conditionRadio2.setChecked(true);
                                    break;
                                case 3:
                                    conditionRadio3.setChecked(true);
                                    break;
                                case 4:
                                    conditionRadio4.setChecked(true);
                                    break;
                                case 5:
                                    conditionRadio5.setChecked(true);
                                    break;
                                case 6:
                                    conditionRadio6.setChecked(true);
                                    break;
                                case 7:
                                    conditionRadio7.setChecked(true);
                                    break;
                            }

                            // Contact types 1 to 4 select one of the four option radios; other
                            // values select nothing.
                            switch (fleaOldDataBean.getData().getContactType()) {
                                case 1:
                                    optionRadio1.setChecked(true);
                                    break;
                                case 2:
                                    optionRadio2.setChecked(true);
                                    break;
                                case 3:
                                    optionRadio3.setChecked(true);
                                    break;
                                case 4:
                                    optionRadio4.setChecked(true);
                                    break;
                            }
                            // The image strip is built and shown only when the item has at least
                            // one image. With an empty list the recycler keeps the visibility it
                            // already had.
                            if (fleaOldDataBean.getData().getImages().size() > 0) {
                                // The adapter gets both the image list and the item's url from the
                                // reply.
                                ImageStripAdapter adapter = new ImageStripAdapter(FleaUpdateActivity.this, fleaOldDataBean.getData().getImages(), fleaOldDataBean.getData().getUrl());
                                imageRecycler.setAdapter(adapter);
                                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(FleaUpdateActivity.this);
                                // A wrap mode of 1 lets thumbnails flow onto extra rows instead of
                                // staying in one line.
                                layoutManager.setFlexWrap(1);
                                imageRecycler.setLayoutManager(layoutManager);
                                imageRecycler.setVisibility(View.VISIBLE);
                            }

                            // The action button is relabelled only after a successful load.
                            pickButton.setText(R.string.post_button_text);
                        } else {
                            Toast.makeText(FleaUpdateActivity.this, R.string.access_error_text, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failed request leaves the form unchanged and shows the network error.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FleaUpdateActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flea_update);

        Intent intent = getIntent();
        // The tag is read from an extra whose key is a string resource, so the sender must use the
        // same resource; if the extra is missing, requestTag is null and is sent as is.
        requestTag = intent.getStringExtra(getResources().getString(R.string.key_data));

        TextView captionText = (TextView) findViewById(R.id.caption_text);
        // The caption inherited from the form layout is hidden on this screen.
        captionText.setVisibility(View.GONE);

        // The flag is set before initViews, so the shared form setup sees it already cleared.
        useDefaultRequest = false;

        initViews();

        // Loading comes last because it writes into views that exist only after setContentView and
        // initViews have run.
        loadOldData();
    }
}
