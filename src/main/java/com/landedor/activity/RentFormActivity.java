/*
 * Collects a rental listing through a form screen and sends it to a remote service as one
 * multipart request. onCreate reads a saved city, district and detail address from shared
 * preferences. initViews then binds every widget and installs listeners that turn radio selections
 * into integer codes held in fields. The submit listener checks those codes and the text inputs,
 * gathers every problem into one dialog, and calls submitRentForm only when all checks pass; on a
 * zero result code that method opens a preview screen. Request code 448 links openImagePicker to
 * onActivityResult, which fills selectedImages for submitRentForm to attach as files.
 */
package com.landedor.activity;

import androidx.appcompat.app.AlertDialog;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

import app.api.service.RentApi;
import app.permission.grant.ImageSizeFilter;
import app.permission.grant.RentFormStoragePermission;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.landedor.R;
import com.landedor.bean.SimpleDataBean;
import com.landedor.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all form state in public fields: widget references bound by initViews, integer codes
 * written by radio listeners, and the image list written by onActivityResult. The submit path
 * reads all of these.
 */
public class RentFormActivity extends AppCompatActivity  {

    /**
     * Built in onCreate by joining the saved city and district strings with no separator. A
     * missing key contributes an empty string, so this is never null. fillInfoButton copies it
     * into locationTextView.
     */
    public String savedLocation;
    /**
     * Saved detail address, or null when that preference key is absent. fillInfoButton copies it
     * into addressDetailEdit.
     */
    public String savedDetail;

    public RecyclerView imageRecyclerView;
    public Button submitButton;
    public EditText titleEdit;
    public EditText descriptionEdit;
    public RadioGroup rentTypeGroup;
    public RadioButton rentTypeRadio1;
    public RadioButton rentTypeRadio2;
    public RadioButton rentTypeRadio3;
    public RadioGroup rentPeriodGroup;
    public RadioButton rentPeriodRadio1;
    public RadioButton rentPeriodRadio2;
    public RadioButton rentPeriodRadio3;
    public RadioButton rentPeriodRadio4;
    public RadioButton rentPeriodRadio5;
    public RadioGroup roomTypeGroup;
    public RadioButton roomTypeRadio1;
    public RadioButton roomTypeRadio2;
    public RadioButton roomTypeRadio3;
    public RadioButton roomTypeRadioNone;
    public RadioGroup floorGroup;
    public RadioButton floorRadio1;
    public RadioButton floorRadio2;
    public RadioButton floorRadio3;
    public RadioButton floorRadioNone;
    public RadioGroup facingGroup;
    public RadioButton facingRadio1;
    public RadioButton facingRadio2;
    public RadioButton facingRadio3;

    public RadioButton facingRadio4;
    public RadioButton facingRadio5;
    public EditText ownerNameEdit;
    public EditText addressEdit;
    public EditText phoneEdit;
    public RadioGroup elevatorGroup;
    public RadioButton elevatorRadio1;
    public RadioButton elevatorRadio2;
    public RadioButton elevatorRadio3;
    public RadioButton elevatorRadio4;

    public CheckBox featureCheckBox1;
    public CheckBox featureCheckBox3;

    public CheckBox featureCheckBox2;

    public CheckBox featureCheckBox4;
    public CheckBox featureCheckBox5;
    public CheckBox featureCheckBox6;
    public CheckBox featureCheckBox7;
    public CheckBox featureCheckBox8;
    public CheckBox featureCheckBox9;
    public CheckBox featureCheckBox10;
    public CheckBox serviceCheckBox1;
    public CheckBox serviceCheckBox5;
    public CheckBox serviceCheckBox4;
    public CheckBox serviceCheckBox2;
    public CheckBox serviceCheckBox13;
    public CheckBox serviceCheckBox11;
    public CheckBox serviceCheckBox9;
    public CheckBox serviceCheckBox10;
    public CheckBox serviceCheckBox6;
    public CheckBox serviceCheckBox7;
    public CheckBox serviceCheckBox8;
    public CheckBox serviceCheckBox3;
    public CheckBox serviceCheckBox12;
    public CheckBox serviceCheckBox14;

    public Button fillInfoButton;
    public EditText addressDetailEdit;
    public TextView locationTextView;
    public Button selectLocationButton;
    public FlexboxLayout imageContainer;

    /**
     * URIs from the last successful picker result. onActivityResult replaces the list rather than
     * appending to it, and submitRentForm turns each entry into one file part.
     */
    public List<Uri> selectedImages = new ArrayList();
    /**
     * Each code is set by its radio listener in initViews, and 0 means nothing chosen. Submit
     * rejects 0 for rent type, period, facing and elevator. Room type and floor may stay 0, and
     * their None buttons set 0 explicitly.
     */
    public int rentTypeValue = 0;
    public int rentPeriodValue = 0;
    public int roomTypeValue = 0;
    public int floorValue = 0;
    public int elevatorValue = 0;
    public int facingValue = 0;
    /**
     * When true, submit calls createRent. When false, it calls updateRent with pendingDraftId.
     */
    public boolean isNewRecord = true;
    /**
     * A new dialog is created in onSubscribe for each submission, so this field only holds a
     * dialog once a request has started. onNext and onError act on that instance.
     */
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;

    /**
     * Used only on the update path of submitRentForm, where it is the last argument to updateRent.
     */
    public String pendingDraftId ;

    /**
     * Resolves a file system path for an image URI. A URI with no scheme or a file scheme gives
     * its path, and a content URI gives its _data column. If that still leaves the value empty, a
     * file named after the URI's last segment is used. The result is null only for a null URI;
     * once the fallback runs, an absolute path is always returned.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the _data column is requested. If the provider lacks it, getColumnIndex gives
            // -1, data stays null, and the fallback below runs.
            String column = "_data";
            String[] projection = { column };
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(column);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found, as long as the query
                // returned one.
                cursor.close();
            }
        }

        // Fall back to a file of the same name in the pictures directories
        if(TextUtils.isEmpty(data) && uri != null){
            String path = uri.toString();
            int index = path.lastIndexOf("/");
            String imgName =  path.substring(index);
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(storageDir,imgName);

            // The shared Pictures directory is tried first. The app's own Pictures directory is
            // used only when no file of that name exists there, and the URI's content is copied
            // to it when no file exists at that path yet.
            if (file.exists()){
                data = file.getAbsolutePath();
            }else{
                storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                file = new File(storageDir,imgName);
                if (!file.exists()) {
                    // The copy happens only when the app-specific file is absent. A later call
                    // whose URI ends in the same segment reuses that earlier file instead of
                    // copying again.
                    AppUtils.copyUriToFile(context, uri, file);
                }
                data = file.getAbsolutePath();
            }
        }

        return data;
    }

    /**
     * Must run after setContentView, because every lookup is by id in the inflated layout. Binds
     * every widget and installs the radio, location and submit listeners. fillInfoButton is bound
     * here, but its click listener is set in onCreate afterwards.
     */
    public void initViews() {
        imageRecyclerView = findViewById(R.id.image_recycler_view);
        submitButton = findViewById(R.id.submit_button);
        titleEdit = findViewById(R.id.title_edittext);
        descriptionEdit = findViewById(R.id.description_edittext);
        rentTypeGroup = findViewById(R.id.rent_type_group);
        rentTypeRadio1 = findViewById(R.id.rent_type_radio1);
        rentTypeRadio2 = findViewById(R.id.rent_type_radio2);
        rentTypeRadio3 = findViewById(R.id.rent_type_radio3);
        rentPeriodGroup = findViewById(R.id.rent_period_group);
        rentPeriodRadio1 = findViewById(R.id.rent_period_radio1);
        rentPeriodRadio2 = findViewById(R.id.rent_period_radio2);
        rentPeriodRadio3 = findViewById(R.id.rent_period_radio3);
        rentPeriodRadio4 = findViewById(R.id.rent_period_radio4);
        rentPeriodRadio5 = findViewById(R.id.rent_period_radio5);
        roomTypeGroup = findViewById(R.id.room_type_group);
        roomTypeRadio1 = findViewById(R.id.room_type_radio1);
        roomTypeRadio2 = findViewById(R.id.room_type_radio2);
        roomTypeRadio3 = findViewById(R.id.room_type_radio3);
        roomTypeRadioNone = findViewById(R.id.room_type_radio_none);
        floorGroup = findViewById(R.id.floor_group);
        floorRadio1 = findViewById(R.id.floor_radio1);
        floorRadio2 = findViewById(R.id.floor_radio2);
        floorRadio3 = findViewById(R.id.floor_radio3);
        floorRadioNone = findViewById(R.id.floor_radio_none);
        facingGroup = findViewById(R.id.facing_group);
        facingRadio1 = findViewById(R.id.facing_radio1);
        facingRadio2 = findViewById(R.id.facing_radio2);
        facingRadio3 = findViewById(R.id.facing_radio3);
        facingRadio4 = findViewById(R.id.facing_radio4);
        facingRadio5 = findViewById(R.id.facing_radio5);
        ownerNameEdit = findViewById(R.id.owner_name_edittext);
        addressEdit = findViewById(R.id.address_edittext);
        phoneEdit = findViewById(R.id.phone_edittext);
        elevatorGroup = findViewById(R.id.elevator_group);
        elevatorRadio1 = findViewById(R.id.elevator_radio1);
        elevatorRadio2 = findViewById(R.id.elevator_radio2);
        elevatorRadio3 = findViewById(R.id.elevator_radio3);
        elevatorRadio4 = findViewById(R.id.elevator_radio4);
        featureCheckBox1 = findViewById(R.id.feature_checkbox1);
        featureCheckBox2 = findViewById(R.id.feature_checkbox2);
        featureCheckBox3 = findViewById(R.id.feature_checkbox3);
        featureCheckBox4 = findViewById(R.id.feature_checkbox4);
        featureCheckBox5 = findViewById(R.id.feature_checkbox5);
        featureCheckBox6 = findViewById(R.id.feature_checkbox6);
        featureCheckBox7 = findViewById(R.id.feature_checkbox7);
        featureCheckBox8 = findViewById(R.id.feature_checkbox8);
        featureCheckBox9 = findViewById(R.id.feature_checkbox9);
        featureCheckBox10 = findViewById(R.id.feature_checkbox10);
        serviceCheckBox1 = findViewById(R.id.service_checkbox1);
        serviceCheckBox2 = findViewById(R.id.service_checkbox2);
        serviceCheckBox3 = findViewById(R.id.service_checkbox3);
        serviceCheckBox4 = findViewById(R.id.service_checkbox4);
        serviceCheckBox5 = findViewById(R.id.service_checkbox5);
        serviceCheckBox6 = findViewById(R.id.service_checkbox6);
        serviceCheckBox7 = findViewById(R.id.service_checkbox7);
        serviceCheckBox8 = findViewById(R.id.service_checkbox8);
        serviceCheckBox9 = findViewById(R.id.service_checkbox9);
        serviceCheckBox10 = findViewById(R.id.service_checkbox10);
        serviceCheckBox11 = findViewById(R.id.service_checkbox11);
        serviceCheckBox12 = findViewById(R.id.service_checkbox12);
        serviceCheckBox13 = findViewById(R.id.service_checkbox13);
        serviceCheckBox14 = findViewById(R.id.service_checkbox14);

        fillInfoButton = findViewById(R.id.fill_info_button);
        addressDetailEdit = findViewById(R.id.address_detail_edittext);
        locationTextView = findViewById(R.id.location_textview);
        selectLocationButton = findViewById(R.id.select_location_button);
        LinearLayout layout = findViewById(R.id.image_layout);
        imageContainer = findViewById(R.id.image_container);


            // Each radio listener maps the checked button to a code numbered from 1 in the order
            // its fields are compared. An id matching no branch, such as the -1 a RadioGroup
            // reports when its check is cleared, leaves the previous code in place.
            rentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if ( checkedId == rentTypeRadio1.getId()) {

                    rentTypeValue = 1;
                }else if ( checkedId == rentTypeRadio2.getId()) {

                    rentTypeValue = 2;
                }else if ( checkedId == rentTypeRadio3.getId()) {

                    rentTypeValue = 3;
                }
                }
            });
            rentPeriodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if ( checkedId == rentPeriodRadio1.getId()) {

                    rentPeriodValue = 1;
                }else if ( checkedId == rentPeriodRadio2.getId()) {

                    rentPeriodValue = 2;
                }else if ( checkedId == rentPeriodRadio3.getId()) {

                    rentPeriodValue = 3;
                }else if ( checkedId == rentPeriodRadio4.getId()) {

                    rentPeriodValue = 4;
                }else if ( checkedId == rentPeriodRadio5.getId()) {

                    rentPeriodValue = 5;

                }
                }
            });
            // Room type and floor each have a None button that resets the code to 0. Submit
            // accepts 0 for these two groups.
            roomTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if ( checkedId == roomTypeRadio1.getId()) {

                    roomTypeValue = 1;
                }else  if ( checkedId == roomTypeRadio2.getId()) {

                    roomTypeValue = 2;
                }else  if ( checkedId == roomTypeRadio3.getId()) {

                    roomTypeValue = 3;


                }else  if ( checkedId == roomTypeRadioNone.getId()) {

                    roomTypeValue = 0;
                }
                }
            });
            floorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if ( checkedId == floorRadio1.getId()) {

                    floorValue = 1;
                }else  if ( checkedId == floorRadio2.getId()) {

                    floorValue = 2;
                }else if ( checkedId == floorRadio3.getId()) {

                    floorValue = 3;

                }else if ( checkedId == floorRadioNone.getId()) {

                    floorValue = 0;
                }
                }
            });
            facingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if ( checkedId == facingRadio1.getId()) {
                    facingValue = 1;
                }else if ( checkedId == facingRadio2.getId()) {
                    facingValue = 2;
                }else if ( checkedId == facingRadio3.getId()) {
                    facingValue = 3;
                }else if ( checkedId == facingRadio4.getId()) {
                    facingValue = 4;
                }else if ( checkedId == facingRadio5.getId()) {
                    facingValue = 5;
                }
                }
            });

            elevatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if ( checkedId ==elevatorRadio1.getId()) {
                    elevatorValue = 1;
                }else if ( checkedId ==elevatorRadio2.getId()) {
                    elevatorValue = 2;
                }else if ( checkedId ==elevatorRadio3.getId()) {
                    elevatorValue = 3;
                }else if ( checkedId ==elevatorRadio4.getId()) {
                    elevatorValue = 4;
                }
                }
            });

            // Passes this activity to the storage permission helper. The system's answer comes
            // back through onRequestPermissionsResult, which forwards it to the same helper.
            selectLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RentFormStoragePermission.requestPermission(RentFormActivity.this);
                }
            });




            // Every check runs before any decision, so the dialog lists all problems at once.
            // Messages are appended directly in check order with no separator, and isValid only
            // ever goes from true to false.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = titleEdit.getText().toString();
                    String description = descriptionEdit.getText().toString();
                    String confirmStr = "";
                    boolean isValid = true;
                    // An empty title adds one message and a title over 30 characters adds another.
                    // The length counts UTF-16 units, so a title of exactly 30 passes.
                    if (TextUtils.isEmpty(title)) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_rent_title);
                        isValid = false;
                    }
                    if (title.length() > 30) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_rent_title_length);
                        isValid = false;
                    }
                    // The description may be empty; only a length above 1500 is rejected.
                    if (description.length() > 1500) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_rent_description);
                        isValid = false;
                    }
                    String phone = phoneEdit.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_owner_phone);
                        isValid = false;
                    }
                    // Accepts exactly eleven digits beginning with 1: 12345678901 passes, while
                    // 1234567890 and 02345678901 fail. An empty phone fails both this check and
                    // the emptiness check above, so both messages are appended.
                    String phonePattern = "^1\\d{10}$";
                    if (!phone.matches(phonePattern)) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_owner_phone_format);
                        isValid = false;
                    }
                    // locationTextView is filled from savedLocation by the fillInfoButton listener
                    // in onCreate. If the saved city and district are both empty, this check
                    // fails.
                    String location = locationTextView.getText().toString();
                    String detailAddress = addressDetailEdit.getText().toString();
                    if (TextUtils.isEmpty(location)) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_house_location);
                        isValid = false;
                    }
                    if (detailAddress.length() > 100) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_detail_address_error);
                        isValid = false;
                    }
                    String ownerName = ownerNameEdit.getText().toString();
                    if (TextUtils.isEmpty(ownerName)) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_owner_name);
                        isValid = false;
                    }
                    String address = addressEdit.getText().toString();
                    if (TextUtils.isEmpty(address)) {
                        confirmStr = confirmStr + getResources().getString(R.string.msg_owner_address);
                        isValid = false;
                    }

                    // Labels of checked feature boxes are collected in numeric order 1 to 10. This
                    // follows the numbers in the field names, not the order in which the fields
                    // are declared.
                    List<String> targetElements = new ArrayList<String>();
                    if (featureCheckBox1.isChecked()) {
                        targetElements.add(featureCheckBox1.getText().toString());
                    }
                    if (featureCheckBox2.isChecked()) {
                        targetElements.add(featureCheckBox2.getText().toString());
                    }
                    if (featureCheckBox3.isChecked()) {
                        targetElements.add(featureCheckBox3.getText().toString());
                    }
                    if (featureCheckBox4.isChecked()) {
                        targetElements.add(featureCheckBox4.getText().toString());
                    }
                    if (featureCheckBox5.isChecked()) {
                        targetElements.add(featureCheckBox5.getText().toString());
                    }
                    if (featureCheckBox6.isChecked()) {
                        targetElements.add(featureCheckBox6.getText().toString());
                    }
                    if (featureCheckBox7.isChecked()) {
                        targetElements.add(featureCheckBox7.getText().toString());
                    }
                    if (featureCheckBox8.isChecked()) {
                        targetElements.add(featureCheckBox8.getText().toString());
                    }
                    if (featureCheckBox9.isChecked()) {
                        targetElements.add(featureCheckBox9.getText().toString());
                    }
                    if (featureCheckBox10.isChecked()) {
                        targetElements.add(featureCheckBox10.getText().toString());
                    }
                    // Labels are joined with ||. If boxes 2 and 5 are checked with labels A and B,
                    // the result is A||B. With none checked it is an empty string, which is still
                    // sent as a part.
                    String feature = TextUtils.join("||",targetElements);

                    // Services are collected the same way, from boxes 1 to 14 in numeric order.
                    List<String> serviceElements = new ArrayList<String>();
                    if (serviceCheckBox1.isChecked()) {
                        serviceElements.add(serviceCheckBox1.getText().toString());
                    }
                    if (serviceCheckBox2.isChecked()) {
                        serviceElements.add(serviceCheckBox2.getText().toString());
                    }
                    if (serviceCheckBox3.isChecked()) {
                        serviceElements.add(serviceCheckBox3.getText().toString());
                    }
                    if (serviceCheckBox4.isChecked()) {
                        serviceElements.add(serviceCheckBox4.getText().toString());
                    }
                    if (serviceCheckBox5.isChecked()) {
                        serviceElements.add(serviceCheckBox5.getText().toString());
                    }
                    if (serviceCheckBox6.isChecked()) {
                        serviceElements.add(serviceCheckBox6.getText().toString());
                    }
                    if (serviceCheckBox7.isChecked()) {
                        serviceElements.add(serviceCheckBox7.getText().toString());
                    }
                    if (serviceCheckBox8.isChecked()) {
                        serviceElements.add(serviceCheckBox8.getText().toString());
                    }
                    if (serviceCheckBox9.isChecked()) {
                        serviceElements.add(serviceCheckBox9.getText().toString());
                    }
                    if (serviceCheckBox10.isChecked()) {
                        serviceElements.add(serviceCheckBox10.getText().toString());
                    }
                    if (serviceCheckBox11.isChecked()) {
                        serviceElements.add(serviceCheckBox11.getText().toString());
                    }
                    if (serviceCheckBox12.isChecked()) {
                        serviceElements.add(serviceCheckBox12.getText().toString());
                    }
                    if (serviceCheckBox13.isChecked()) {
                        serviceElements.add(serviceCheckBox13.getText().toString());
                    }
                    if (serviceCheckBox14.isChecked()) {
                        serviceElements.add(serviceCheckBox14.getText().toString());
                    }
                    // Built the same way as feature: || between labels, and an empty string when
                    // no service box is checked.
                    String service = TextUtils.join("||",serviceElements);

                    // The code checks run after the text checks, so their messages come last in
                    // the dialog. The labels collected above are not validated.
                    if(rentTypeValue == 0){
                        confirmStr = confirmStr + getResources().getString(R.string.msg_rent_type);
                        isValid = false;
                    }
                    if(rentPeriodValue == 0){
                        confirmStr = confirmStr + getResources().getString(R.string.msg_rent_period);
                        isValid = false;
                    }
                    if(facingValue == 0){
                        confirmStr = confirmStr + getResources().getString(R.string.msg_facing);
                        isValid = false;
                    }
                    if(elevatorValue == 0){
                        confirmStr = confirmStr + getResources().getString(R.string.msg_elevator);
                        isValid = false;
                    }

                    if (isValid) {
                        // location and detailAddress are joined with no separator into the single
                        // location argument. For example, CityDistrict and Room 3 become
                        // CityDistrictRoom 3.
                        submitRentForm(title, description,rentTypeValue,rentPeriodValue,roomTypeValue,floorValue,facingValue,ownerName,address,phone,elevatorValue,service,feature,location + detailAddress);
                    } else {

                        // On failure nothing is sent. The dialog's only button uses the
                        // positive_button string but is registered as the negative button, and it
                        // just dismisses the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(RentFormActivity.this);
                        builder.setMessage(confirmStr);
                        builder.setNegativeButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            });

    }


        /**
         * Opens the Matisse picker for PNG and JPEG images, up to 4 at once, with numbered
         * selection badges and no preview. The unspecified orientation value -1 is passed to
         * restrictOrientation. The 448 given to forResult must match the request code tested in
         * onActivityResult.
         */
        public void openImagePicker() {
        SelectionCreator picker = Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))//图片类型
                .countable(true)
                .maxSelectable(4)
                .addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024))//图片大小过滤器
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.margin_activity))
                .restrictOrientation(-1)
                .thumbnailScale(0.85F)
                .imageEngine(new GlideEngine())
                .showPreview(false);


        picker.forResult(448);


    }

    /**
     * Explains why the permission is needed. Cancel only shows a failure toast. Settings starts an
     * activity whose action, data scheme and extras all come from string resources combined with
     * this app's package name.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RentFormActivity.this);
        builder.setMessage(R.string.instruction);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(RentFormActivity.this, R.string.msg_failed_permission, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets the started screen run in its own task rather than
                // this one.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int apiVersion = android.os.Build.VERSION.SDK_INT;
                if (apiVersion >= 9) {

                    i.setAction(getResources().getString(R.string.settings_panel));
                    // Uri.fromParts builds a URI of the form scheme:packageName with no fragment,
                    // using the scheme read from resources.
                    i.setData(Uri.fromParts(getResources().getString(R.string.package_text), getPackageName(), null));

                } else if (apiVersion <= 8) {

                    i.setAction(Intent.ACTION_VIEW);
                    i.setClassName(getResources().getString(R.string.pref_package), getResources().getString(R.string.pref_pack_full));
                    i.putExtra(getResources().getString(R.string.pref_installed), getPackageName());

                }
                startActivity(i);
            }
        });

        builder.show();
    }

    /**
     * Shows a two-button dialog for a pending PermissionRequest. Cancel calls request.cancel and
     * Retry calls request.proceed, so what happens next is decided by the request object, not by
     * this dialog.
     */
    public void showRetryDialog(final PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RentFormActivity.this);
        builder.setMessage(R.string.msg_for_storage_permission);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });

        builder.show();
    }

    /**
     * Builds one multipart request in which every field, numeric codes included, goes as a text
     * part. isNewRecord chooses between createRent and updateRent, and updateRent also takes
     * pendingDraftId.
     */
    public void submitRentForm(String title, String description, int rentType, int rentPeriod,int roomType,int floor,int facing,String ownerName,String ownerAddress,String ownerPhone,int elevator,String services, String features, String location){

        // Every field becomes its own text part using the mime_text media type. Integer codes are
        // sent as decimal strings, so facing 3 is sent as 3 and an unset room type as 0.
        RequestBody Ftitle = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)),title);
        RequestBody Fdescription = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)),description);
        RequestBody FrentType = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)),String.valueOf(rentType));
        RequestBody FrentPeriod = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)),String.valueOf(rentPeriod));
        RequestBody FroomType = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), String.valueOf(roomType));
        RequestBody Ffloor = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), String.valueOf(floor));
        RequestBody Ffacing = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), String.valueOf(facing));
        RequestBody FownerName = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), ownerName);
        RequestBody FownerAddress = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), ownerAddress);
        RequestBody FownerPhone = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), ownerPhone);
        RequestBody Felevator = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), String.valueOf(elevator));
        RequestBody Fservices = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), services);
        RequestBody Ffeatures = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), features);
        RequestBody Flocation = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_text)), location);

        // Stays null when no image was chosen, and that null is passed straight to the API call
        // below.
        List<MultipartBody.Part> fileParts = null;
        if(selectedImages.size() > 0){
            fileParts = new ArrayList<>();
            for (int i = 0; i < selectedImages.size(); i++) {
                // Each URI is resolved to a path first. getFilePathFromUri may copy the image into
                // the app's own Pictures directory to obtain one.
                File file = new File(getFilePathFromUri(this,selectedImages.get(i)));

                // Each image part uses the mime_img media type, read from resources.
                RequestBody body = RequestBody.create(MediaType.parse(getResources().getString(R.string.mime_img)),file);

                // Parts are named files[0], files[1] and so on in selection order; three images
                // give files[0] to files[2]. Each part carries the resolved file's own name as its
                // filename.
                fileParts.add(i, MultipartBody.Part.createFormData("files["+i+"]", file.getName(), body));
            }
        }


        // A new Retrofit instance and RentApi proxy are built on every submission. Gson parses the
        // SimpleDataBean reply, and the RxJava2 adapter lets the API return an Observable.
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.rentBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit retrofit = requestBuilder.build();
        RentApi api = retrofit.create(RentApi.class);

        // Both calls take the token from AppUtils. createRent also receives the location part.
        // updateRent takes the file parts followed by pendingDraftId and is given no location
        // part.
        Observable<SimpleDataBean> requestObservable = isNewRecord ? api.createRent(AppUtils.getToken(this), Ftitle,Fdescription,FrentType,FrentPeriod,FroomType,Ffloor,Ffacing,FownerName,FownerAddress,FownerPhone,Felevator,Fservices,Ffeatures,Flocation,fileParts):api.updateRent(AppUtils.getToken(this), Ftitle,Fdescription,FrentType,FrentPeriod,FroomType,Ffloor,Ffacing,FownerName,FownerAddress,FownerPhone,Felevator,Fservices,Ffeatures,fileParts, pendingDraftId);


        // Network work runs on the io scheduler and callbacks are delivered on the main thread.
        // The dialog, toast and activity start in the callbacks need the main thread.
        requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleDataBean>() {

                    @Override
                    public void onNext(SimpleDataBean bean) {
                        // The dialog is dismissed on any reply, before the result code is looked
                        // at.
                        progressDialog.dismiss();
                        // Code 0 opens the preview screen with the returned id and finishes this
                        // one. The server's message is shown as a toast whatever the code is.
                        if(bean.getCode() == 0){
                            // 传递id到预览页
                            Intent intent = new Intent(RentFormActivity.this, RentPreviewActivity.class);
                            intent.putExtra("id", bean.getData().getId());
                            startActivity(intent);
                            finish();
                        }
                        Toast.makeText(RentFormActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the loading dialog stays open and only its text changes to the
                        // error tip.
                        progressDialog.setMessage(getResources().getString(R.string.tip_submit_error));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs synchronously on the subscribing thread, which is the
                        // main thread when submit is clicked. So the dialog exists before any
                        // reply can arrive.
                        progressDialog = new ProgressDialog(RentFormActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.tip_submit_loading));
                        progressDialog.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Opens the picker directly, without going through the storage permission helper.
     */
    public void onChooseImageClick(){
        openImagePicker();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 448 with RESULT_OK is handled. A cancelled picker keeps the previous
        // selection and its previews.
        if (requestCode == 448 &&  resultCode == RESULT_OK){
            // Replaces the earlier selection with the URIs Matisse returns.
            selectedImages = Matisse.obtainResult(data);
            if(selectedImages.size() > 0){
                // When at least one image is chosen, the recycler view is hidden and the flexbox
                // is cleared, so the previews always match the new selection.
                imageRecyclerView.setVisibility(View.GONE);
                imageContainer.removeAllViews();

                for (int i = 0; i < selectedImages.size(); i++) {

                    ImageView imageView = new ImageView(this);
                    // Each preview is fixed at 800 by 800 pixels, with 10 pixels of padding on
                    // every side.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(800, 800));
                    imageView.setPadding(10,10,10,10);
                    Uri imageUri = selectedImages.get(i);
                    imageView.setImageURI(imageUri);
                    imageContainer.addView(imageView);
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_form);

         // The saved address is read before initViews so the fillInfoButton listener can show it.
         // Missing city or district keys default to empty strings.
         prefs = getSharedPreferences(getResources().getString(R.string.pref_name),MODE_PRIVATE);
        String savedAddressTownshipCity = prefs.getString(getResources().getString(R.string.pref_selected_city), "");
        String savedAddressDistrict = prefs.getString(getResources().getString(R.string.pref_selected_district), "");
        savedLocation = savedAddressTownshipCity+savedAddressDistrict;
        savedDetail = prefs.getString(getResources().getString(R.string.pref_selected_detail), null);
        // Must come after setContentView so the lookups find views. It must also come before the
        // listener below, which dereferences fillInfoButton.
        initViews();

        fillInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself and reveals the location text and detail field filled
                // with the saved values. The submit check reads this location text.
                fillInfoButton.setVisibility(View.GONE);
                locationTextView.setText(savedLocation);
                addressDetailEdit.setText(savedDetail);
                locationTextView.setVisibility(View.VISIBLE);
                addressDetailEdit.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the helper so it can act on whether access was granted. Without
        // this, the request started from the location button would get no answer.
        RentFormStoragePermission.onRequestPermissionsResult(this,requestCode, grantResults);
    }

}
