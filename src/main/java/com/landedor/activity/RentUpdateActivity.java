/*
 * Turns the shared rent form into an edit screen for a record that already exists. onCreate sets
 * the shared layout, reads the form id from the Intent, hides the next button, sets isNewRecord to
 * false and runs initViews. loadOldForm then asks the rent service for the saved record. When the
 * reply's code is 0, it copies each value into the widgets inherited from RentFormActivity and
 * relabels the submit button. The only state involved is those inherited fields, so the layout,
 * initViews and the id must all be in place before loadOldForm runs.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.adapter.ImageStripAdapter;
import app.api.service.RentApi;

import retrofit2.Retrofit;


import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.RentOldDataBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class RentUpdateActivity extends RentFormActivity {

    /**
     * Fetches the stored form for pendingDraftId with the user's token and fills every field with its
     * saved values. The response is handled in onNext or onError.
     */
    public final void loadOldForm(){//获取旧表单数据
        // A new Retrofit client is built on every call from AppUtils.rentBaseUrl, with Gson for
        // the JSON body and the RxJava2 adapter so getRentOldData returns an Observable. The
        // request runs on the io scheduler and results come back on the Android main thread, which
        // is why onNext and onError can touch views directly.
        new Retrofit.Builder().baseUrl(AppUtils.rentBaseUrl).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(RentApi.class).getRentOldData(AppUtils.getToken(this), pendingDraftId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RentOldDataBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Runs on the main thread with the parsed reply; bean.getData() holds the stored
            // record.
            @Override
            public void onNext(RentOldDataBean bean) {
                // Only code 0 fills the form. Any other code shows the server's message and leaves
                // the fields as initViews left them.
                if(bean.getCode() == 0) {
                    titleEdit.setText(bean.getData().getTitle()); //标题
                    descriptionEdit.setText(bean.getData().getDescription()); //描述
                    // As written, the price goes into addressEdit and the area into ownerNameEdit.
                    // Appending "" turns the numeric value into its String form, so an int 3500
                    // shows as "3500".
                    addressEdit.setText(bean.getData().getPrice() + "");//rent_money
                    ownerNameEdit.setText(bean.getData().getArea() + "");//area
                    phoneEdit.setText(bean.getData().getContactPhone());
                    // In edit mode the address can't be re-entered. The fill-info button and
                    // detail field are hidden, and the stored address is shown in a disabled
                    // locationTextView.
                    fillInfoButton.setVisibility(View.GONE);
                    addressDetailEdit.setVisibility(View.GONE);
                    locationTextView.setText(bean.getData().getAddress());
                    locationTextView.setEnabled(false);
                    locationTextView.setVisibility(View.VISIBLE);

                    // Each switch maps a stored integer code to one radio button; for example,
                    // rentType 2 checks rentTypeRadio2. A code with no matching case checks
                    // nothing, so that group keeps whatever state initViews gave it.
                    switch (bean.getData().getRentType()) {
                        case 1:
                            rentTypeRadio1.setChecked(true);
                            break;
                        case 2:
                            rentTypeRadio2.setChecked(true);
                            break;
                        case 3:
                            rentTypeRadio3.setChecked(true);
                            break;
                    }//类型切换
                    // houseType1 codes 1 to 5 select rentPeriodRadio1 to rentPeriodRadio5.
                    switch (bean.getData().getHouseType1()) {
                        case 1:
                            rentPeriodRadio1.setChecked(true);
                            break;
                        case 2:
                            rentPeriodRadio2.setChecked(true);
                            break;
                        case 3:
                            rentPeriodRadio3.setChecked(true);
                            break;
                        case 4:
                            rentPeriodRadio4.setChecked(true);
                            break;
                        case 5:
                            rentPeriodRadio5.setChecked(true);
                            break;
                    }
                    // houseType2 and houseType3 use 0 for the "None" buttons, unlike the other
                    // groups, which start at 1. For example, houseType3 0 checks floorRadioNone.
                    switch (bean.getData().getHouseType2()) {
                        case 0:
                            roomTypeRadioNone.setChecked(true);
                            break;
                        case 1:
                            roomTypeRadio1.setChecked(true);
                            break;
                        case 2:
                            roomTypeRadio2.setChecked(true);
                            break;
                        case 3:
                            roomTypeRadio3.setChecked(true);
                            break;
                    }//房间数

                    switch (bean.getData().getHouseType3()) {
                        case 0:
                            floorRadioNone.setChecked(true);
                            break;
                        case 1:
                            floorRadio1.setChecked(true);
                            break;
                        case 2:
                            floorRadio2.setChecked(true);
                            break;
                        case 3:
                            floorRadio3.setChecked(true);
                            break;
                    }//当前楼层
                    // The decoration code selects among facingRadio1 to facingRadio5.
                    switch (bean.getData().getDecoration()) {
                        case 1:
                            facingRadio1.setChecked(true);
                            break;
                        case 2:
                            facingRadio2.setChecked(true);
                            break;
                        case 3:
                            facingRadio3.setChecked(true);
                            break;
                        case 4:
                            facingRadio4.setChecked(true);
                            break;
                        case 5:
                            facingRadio5.setChecked(true);
                            break;
                    }//朝向

                    // The contact type code, 1 to 4, selects among elevatorRadio1 to
                    // elevatorRadio4.
                    switch (bean.getData().getContactType()) {
                        case 1:
                            elevatorRadio1.setChecked(true);
                            break;
                        case 2:
                            elevatorRadio2.setChecked(true);
                            break;
                        case 3:
                            elevatorRadio3.setChecked(true);
                            break;
                        case 4:
                            elevatorRadio4.setChecked(true);
                            break;
                    }//电梯

                    // Tags are matched by exact string equality against the app's string
                    // resources, resolved in the current locale. A tag saved with different text
                    // or in another language checks no box.
                    List<String> facilityList = bean.getData().getTagsFeature();
                    // Boxes are only ever set to checked here, never cleared. A box already
                    // checked before the reply arrives stays checked even if its tag is absent.
                    if (facilityList.contains(getResources().getString(R.string.washer))) {
                        featureCheckBox1.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.tv_set))) {
                        featureCheckBox2.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.ele_oven))) {
                        featureCheckBox3.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.bathtub))) {
                        featureCheckBox4.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.air_dry))) {
                        featureCheckBox5.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.refri))) {
                        featureCheckBox6.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.bookshelf))) {
                        featureCheckBox7.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.rice_cooker))) {
                        featureCheckBox8.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.clothes_stand))) {
                        featureCheckBox9.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.elec_heat))) {
                        featureCheckBox10.setChecked(true);
                    }

                    // Service tags from getTagsFacility fill serviceCheckBox1 to serviceCheckBox14
                    // by the same exact-text matching.
                    List<String> serviceList = bean.getData().getTagsFacility();
                    if (serviceList.contains(getResources().getString(R.string.access_control))) {
                        serviceCheckBox1.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.parking_lot))) {
                        serviceCheckBox2.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.concierge_service))) {
                        serviceCheckBox3.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.fitness_room))) {
                        serviceCheckBox4.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.outdoor_swimming_pool))) {
                        serviceCheckBox5.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.indoor_swimming_pool))) {
                        serviceCheckBox6.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.bbq))) {
                        serviceCheckBox7.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.coffee_house))) {
                        serviceCheckBox8.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.card_room))) {
                        serviceCheckBox9.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.intelligent_photo_album))) {
                        serviceCheckBox10.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.racket_court))) {
                        serviceCheckBox11.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.game_room))) {
                        serviceCheckBox12.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.sports_facility))) {
                        serviceCheckBox13.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.tennis_room))) {
                        serviceCheckBox14.setChecked(true);
                    }

                    // The image strip is set up only when at least one image exists. With an empty
                    // list, imageRecyclerView keeps the visibility initViews gave it.
                    if (bean.getData().getImages().size() > 0) {
                        // The adapter gets the image list together with the record's url value.
                        ImageStripAdapter optionAdapter = new ImageStripAdapter(RentUpdateActivity.this,
                                bean.getData().getImages(),
                                bean.getData().getUrl());
                        imageRecyclerView.setAdapter(optionAdapter);
                        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(RentUpdateActivity.this);
                        // 1 is FlexWrap.WRAP in the flexbox library, so thumbnails flow onto new
                        // lines instead of staying on one row.
                        flexboxLayoutManager.setFlexWrap(1);
                        imageRecyclerView.setLayoutManager(flexboxLayoutManager);
                        imageRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The button is relabelled only after a successful load. If the load fails, it
                    // keeps the label initViews set.
                    submitButton.setText(getResources().getString(R.string.btn_update));
                }else {
                    // getMsg carries the server's reason for the non-zero code. It is shown
                    // briefly, and the form is not filled.
                    Toast.makeText(RentUpdateActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Reached on network, HTTP or parsing failure. A generic server-error toast is shown,
            // and the form stays as initViews left it, with no retry.
            @Override
            public void onError(Throwable e) {
                Toast.makeText(RentUpdateActivity.this, R.string.str_server_error, Toast.LENGTH_SHORT).show();
            }

            // Nothing is needed on completion, because all the work happens in onNext.
            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById at the next steps and before initViews, or
        // those lookups would find no views.
        setContentView(R.layout.activity_form_rent_all);

        // The form id arrives as an Intent extra keyed by the text of R.string.form_id, so the
        // sender must use the same key. If the extra is missing, pendingDraftId is null and is still
        // used by loadOldForm.
        pendingDraftId = getIntent().getStringExtra(getResources().getString(R.string.form_id)); //获取表单id
        // The next button in the shared layout is hidden on the edit screen.
        TextView textView = findViewById(R.id.btn_next);
        textView.setVisibility(View.GONE);
        // isNewRecord is set before initViews runs, so anything initViews reads from it already
        // sees the edit state.
        isNewRecord = false;

        // loadOldForm writes into the form widgets, so it runs last, after the layout is set and
        // initViews has run.
        initViews();
        loadOldForm();
    }
}
