package com.landedor.activity;

import OooO0o.OooO00o.OooOOOO;

import app.common.adapter.OptionAdapter;
import app.api.service.RentApi;

import OooOO0o.Oooo0;
import OooOO0o.ooOO.OooO00o.OooOOO0;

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
     * Fetches the stored form for formId with the user's token and fills every field with its
     * saved values. The response is handled in onNext or onError.
     */
    public final void loadOldForm(){//获取旧表单数据
        new Oooo0.OooO0O0().OooO0OO(AppUtils.BASE_URL).OooO0O0(OooOO0o.o00O0O.OooO00o.OooO00o.OooO0Oo()).OooO00o(OooOOO0.OooO0Oo()).OooO0o0().OooO0Oo(RentApi.class).getOldForm(AppUtils.getToken(this), formId).OooOo0(OooO0o.OooO00o.Oooo0oO.OooO00o.OooO0O0()).OooOOOO(OooO0o.OooO00o.Oooo00O.OooO0O0.OooO00o.OooO00o()).OooO00o(new OooOOOO<RentOldDataBean>() {
            @Override
            public void onSubscribe(OooO0o.OooO00o.Oooo00o.OooO0O0 d) {

            }

            @Override
            public void onNext(RentOldDataBean bean) {
                // Only code 0 fills the form. Any other code shows the server's message and leaves
                // the fields as initForm left them.
                if(bean.getCode() == 0) {
                    editTitle.setText(bean.getData().getTitle()); //标题
                    editDescription.setText(bean.getData().getDescription()); //描述
                    // Appending "" turns the rent value into text; a rent of 1500 shows as "1500".
                    editRent.setText(bean.getData().getRent() + "");//rent_money
                    editArea.setText(bean.getData().getArea() + "");//area
                    editNote.setText(bean.getData().getNote());
                    // The building cannot be changed when updating. The selector and hint are
                    // hidden, and the saved name is shown in a disabled text view instead.
                    buildingSelector.setVisibility(View.GONE);
                    buildingHint.setVisibility(View.GONE);
                    buildingText.setText(bean.getData().getBuildingName());
                    buildingText.setEnabled(false);
                    buildingText.setVisibility(View.VISIBLE);

                    // A value with no matching case leaves every radio button in the group
                    // unchanged. Room count and floor start at 0; type, way, orientation and
                    // elevator start at 1.
                    switch (bean.getData().getRentType()) {
                        case 1:
                            radioRentType1.setChecked(true);
                            break;
                        case 2:
                            radioRentType2.setChecked(true);
                            break;
                        case 3:
                            radioRentType3.setChecked(true);
                            break;
                    }//类型切换
                    switch (bean.getData().getRentWay()) {
                        case 1:
                            radioRentWay1.setChecked(true);
                            break;
                        case 2:
                            radioRentWay2.setChecked(true);
                            break;
                        case 3:
                            radioRentWay3.setChecked(true);
                            break;
                        case 4:
                            radioRentWay4.setChecked(true);
                            break;
                        case 5:
                            radioRentWay5.setChecked(true);
                            break;
                    }
                    switch (bean.getData().getRoomCount()) {
                        case 0:
                            radioRoom0.setChecked(true);
                            break;
                        case 1:
                            radioRoom1.setChecked(true);
                            break;
                        case 2:
                            radioRoom2.setChecked(true);
                            break;
                        case 3:
                            radioRoom3.setChecked(true);
                            break;
                    }//房间数

                    switch (bean.getData().getFloor()) {
                        case 0:
                            radioFloor0.setChecked(true);
                            break;
                        case 1:
                            radioFloor1.setChecked(true);
                            break;
                        case 2:
                            radioFloor2.setChecked(true);
                            break;
                        case 3:
                            radioFloor3.setChecked(true);
                            break;
                    }//当前楼层
                    switch (bean.getData().getOrientation()) {
                        case 1:
                            radioOrientation1.setChecked(true);
                            break;
                        case 2:
                            radioOrientation2.setChecked(true);
                            break;
                        case 3:
                            radioOrientation3.setChecked(true);
                            break;
                        case 4:
                            radioOrientation4.setChecked(true);
                            break;
                        case 5:
                            radioOrientation5.setChecked(true);
                            break;
                    }//朝向

                    switch (bean.getData().getElevator()) {
                        case 1:
                            radioElevator1.setChecked(true);
                            break;
                        case 2:
                            radioElevator2.setChecked(true);
                            break;
                        case 3:
                            radioElevator3.setChecked(true);
                            break;
                        case 4:
                            radioElevator4.setChecked(true);
                            break;
                    }//电梯

                    // Facilities are matched by exact string equality against the app's resource
                    // text. A saved name only ticks its box if it equals that text in the current
                    // locale, so "washer" saved from another language will not match.
                    List<String> facilityList = bean.getData().getFacilities();
                    if (facilityList.contains(getResources().getString(R.string.washer))) {
                        // Boxes are only ever ticked here, never cleared, so any box already
                        // ticked stays ticked.
                        checkWasher.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.tv_set))) {
                        checkTvSet.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.ele_oven))) {
                        checkOven.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.bathtub))) {
                        checkBathtub.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.air_dry))) {
                        checkAirDry.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.refri))) {
                        checkFridge.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.bookshelf))) {
                        checkBookshelf.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.rice_cooker))) {
                        checkRiceCooker.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.clothes_stand))) {
                        checkClothesStand.setChecked(true);
                    }
                    if (facilityList.contains(getResources().getString(R.string.elec_heat))) {
                        checkHeater.setChecked(true);
                    }

                    // Services follow the same exact-text matching rule as facilities.
                    List<String> serviceList = bean.getData().getServices();
                    if (serviceList.contains(getResources().getString(R.string.access_control))) {
                        checkAccessControl.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.parking_lot))) {
                        checkParkingLot.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.concierge_service))) {
                        checkConcierge.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.fitness_room))) {
                        checkFitnessRoom.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.outdoor_swimming_pool))) {
                        checkOutdoorPool.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.indoor_swimming_pool))) {
                        checkIndoorPool.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.bbq))) {
                        checkBbq.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.coffee_house))) {
                        checkCoffeeHouse.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.card_room))) {
                        checkCardRoom.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.intelligent_photo_album))) {
                        checkPhotoAlbum.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.racket_court))) {
                        checkRacketCourt.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.game_room))) {
                        checkGameRoom.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.sports_facility))) {
                        checkSportsFacility.setChecked(true);
                    }
                    if (serviceList.contains(getResources().getString(R.string.tennis_room))) {
                        checkTennisRoom.setChecked(true);
                    }

                    // The option list is shown only when the form has at least one option. With an
                    // empty list the recycler keeps whatever visibility it already had.
                    if (bean.getData().getOptionList().size() > 0) {
                        // The adapter gets both the full option list and the saved choices, so
                        // earlier selections show as checked.
                        OptionAdapter optionAdapter = new OptionAdapter(RentUpdateActivity.this,
                                bean.getData().getOptionList(),
                                bean.getData().getCheckedOptions());
                        optionRecycler.setAdapter(optionAdapter);
                        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(RentUpdateActivity.this);
                        flexboxLayoutManager.OoooO(1);
                        optionRecycler.setLayoutManager(flexboxLayoutManager);
                        optionRecycler.setVisibility(View.VISIBLE);
                    }
                    // The submit button is relabelled only after a successful load. It keeps its
                    // old label if the load fails.
                    submitButton.setText(getResources().getString(R.string.btn_update));
                }else {
                    Toast.makeText(RentUpdateActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure shows one generic server error message. The server's own message is
                // shown only for non-zero codes, and no retry is made.
                Toast.makeText(RentUpdateActivity.this, R.string.str_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_rent_all);

        // The form id arrives as an Intent extra keyed by the text of R.string.form_id, so the
        // sender must use the same key. If the extra is missing, formId is null and is still
        // passed to getOldForm.
        formId = getIntent().getStringExtra(getResources().getString(R.string.form_id)); //获取表单id
        // In update mode the next button is hidden for the whole life of this screen.
        TextView textView = findViewById(R.id.btn_next);
        textView.setVisibility(View.GONE);
        isNewForm = false;

        // loadOldForm writes into the form widgets, so it runs last, after the layout is set and
        // initForm has run.
        initForm();
        loadOldForm();
    }
}
