/*
 * Shows one rental listing whose id comes from the launching intent, with its details, images,
 * tags, a map marker and contact actions. onCreate binds the views, sets up the map and starts
 * loadDetail, which fetches the listing on an io thread and fills everything on the main thread.
 * loadDetail also stores the title, coordinates, contact data, share text and favorite status in
 * fields that the click handlers read later, so those handlers see null or empty values until the
 * response arrives. The favorite button calls loadStatus, which sends the current status and
 * stores the one the server returns.
 */
package com.landedor.activity;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.map.model.MapFacade;
import app.map.model.CameraUpdateFactory;
import map.model.LatLng;
import map.model.MarkerOptions;
import map.model.MyLocationStyle;
import app.permission.grant.RentCallPermission;
import app.api.service.RentApi;
import app.adapter.StringListAdapter;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.landedor.R;
import com.landedor.bean.RentBean;
import com.landedor.bean.SimpleDataBean;
import com.landedor.util.AppUtils;

public class RentActivity extends AppCompatActivity {
    /**
     * Listing id read from the intent extra keyed by R.string.job_id; it is sent with both
     * requests and passed to the report screen.
     */
    public String jobId;
    public TextView titleText;
    public TextView areaText;
    public TextView priceText;
    public TextView cityText;
    public TextView districtText;
    public TextView floorText;
    public TextView typeText;
    public TextView decorationText;
    public RecyclerView labelRecyclerView;
    public WebView detailWebView;
    public RecyclerView tagRecyclerView;
    public TextView usageText;
    public MapView mapView = null;
    public MapFacade aMap;
    /**
     * Favorite state: 0 until loadDetail copies getFocus into it, then replaced after each
     * favorite request by the status the server returns.
     */
    public int status = 0;
    public LinearLayout favoriteLayout;
    public LinearLayout reportLayout;
    public LinearLayout shareLayout;
    /**
     * Starts empty and only grows: loadDetail appends one line per part of the listing, separated
     * by "\n\r".
     */
    public String shareContent = "";
    public Button chatButton;
    public Button actionButton;
    public ImageView favoriteIcon;
    public String phoneNumber;
    /**
     * A single non-draggable options object; loadDetail sets its position and adds it to the map.
     */
    public MarkerOptions markerOptions;
    /**
     * Kept as the raw strings from the server (getJd for this field, getWd for latitude) rather
     * than parsed numbers.
     */
    public String longitude;
    public String listingTitle;
    /**
     * Filled from getContactMessage and passed to the chat screen.
     */
    public String contactName;
    public TextView mapLinkText;
    public String latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map view must receive onCreate with the saved state before getMap is used; the
        // lifecycle overrides below forward resume, pause, destroy and state saving to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent);

        Intent intent = getIntent();
        this.jobId = intent.getStringExtra(getResources().getString(R.string.job_id));

        this.titleText = (TextView) findViewById(R.id.rent_detail_title);
        this.priceText = (TextView) findViewById(R.id.rent_detail_price);
        this.cityText = (TextView) findViewById(R.id.rent_detail_city);
        this.districtText = (TextView) findViewById(R.id.rent_detail_district);
        this.areaText = (TextView) findViewById(R.id.rent_detail_area);
        this.floorText = (TextView) findViewById(R.id.rent_detail_floor);
        this.decorationText = (TextView) findViewById(R.id.rent_detail_decoration);
        this.detailWebView = (WebView) findViewById(R.id.rent_details_web);
        this.typeText = (TextView) findViewById(R.id.rent_detail_type);
        this.usageText = (TextView) findViewById(R.id.rent_detail_usage);
        this.labelRecyclerView = (RecyclerView) findViewById(R.id.rent_detail_labels);
        this.tagRecyclerView = (RecyclerView) findViewById(R.id.rent_detail_tags);
        this.chatButton = (Button) findViewById(R.id.rent_chat_button);
        this.actionButton = (Button) findViewById(R.id.rent_action_btn);
        this.favoriteLayout = (LinearLayout) findViewById(R.id.rent_favorite_layout);
        this.reportLayout = (LinearLayout) findViewById(R.id.rent_report_layout);
        this.shareLayout = (LinearLayout) findViewById(R.id.rent_share_layout);
        this.favoriteIcon = (ImageView) findViewById(R.id.rent_favorite_icon);


        mapView = (MapView)findViewById(R.id.rent_detail_maps);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        this.mapLinkText = (TextView) findViewById(R.id.rent_chat_link_map);

        // style of the current-location marker: transparent circle, thin border
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.setRadiusFillColor(Color.TRANSPARENT);
        // Alpha is 0, so the border is fully transparent even though its width is set to 1.
        myLocationStyle.setStrokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.setStrokeWidth(1.0F);
        myLocationStyle.setLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMapType(1);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(14.0F));

        this.markerOptions = new MarkerOptions();
        this.markerOptions.draggable(false);

        // The request runs in the background and its result is delivered through the main-thread
        // scheduler, so onNext cannot run before onCreate returns and all listeners below are set
        // up.
        loadDetail();

        // The chat screen receives contactName under the job_id key; before the detail loads this
        // is null.
        this.chatButton.setOnClickListener(v->{
            Intent intent1 = new Intent(this, PrivateMessageActivity.class);
            intent1.putExtra(getResources().getString(R.string.job_id), contactName);
            startActivity(intent1);
        });

        // Only asks for confirmation here; confirming starts the call-permission request, whose
        // result comes back through onRequestPermissionsResult.
        this.actionButton.setOnClickListener(v->{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.private_message_info);
            builder.setPositiveButton(R.string.general_confirm, (dialog, which) -> RentCallPermission.requestPermission(this));
            builder.setNegativeButton(R.string.general_cancel, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        });

        this.reportLayout.setOnClickListener(v->{
            Intent intent1 = new Intent(this, AppReportActivity.class);
            intent1.putExtra(getResources().getString(R.string.job_id), jobId);
            // listingTitle is null before the detail loads.
            intent1.putExtra(getResources().getString(R.string.app_report_title), getResources().getString(R.string.app_report_rent) + listingTitle);
            intent1.putExtra(getResources().getString(R.string.app_report_type), AppUtils.REPORT_TYPE_RENT);
            startActivity(intent1);
        });

        // Each tap sends the current status as it is. If a request fails, status is unchanged, so
        // the next tap sends the same value again.
        this.favoriteLayout.setOnClickListener(v->{
            loadStatus();
        });

        // Before the detail loads, shareContent is still empty and an empty text is shared.
        this.shareLayout.setOnClickListener(v -> {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.shareContent);
            shareIntent.setType("text/plain");

            // 设置弹出框标题
            startActivity(Intent.createChooser(shareIntent, ""));
        });

        // The link is always shown, but longitude and latitude stay null until the detail load
        // sets them.
        this.mapLinkText.setVisibility(View.VISIBLE);
        this.mapLinkText.setOnClickListener(v->{
            Intent intent1 = new Intent(this, JobMapActivity.class);
            intent1.putExtra(getResources().getString(R.string.longitude), longitude);
            intent1.putExtra(getResources().getString(R.string.latitude), latitude);
            startActivity(intent1);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // forward the lifecycle event to the map view
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // forward the lifecycle event to the map view
        mapView.onPause();
    }

    /**
     * Hands the request code and grant results to RentCallPermission; the permissions array is not
     * passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RentCallPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // forward the lifecycle event to the map view
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Builds a new Retrofit client on every call, with the rent base URL, Gson parsing and an
     * RxJava2 adapter. The request runs on an io thread and results are handled on the main
     * thread. Code 0 fills the screen. Any other code shows the server message and closes the
     * activity. A network error only shows a toast and leaves the views unfilled.
     */
    public final void loadDetail() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.rentBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        RentApi rentApi = requestBuilder.build().create(RentApi.class);
        rentApi.getRent(AppUtils.getToken(this), jobId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RentBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RentBean rentBean) {
                        if (rentBean.getCode() == 0) {
                            // listingTitle is also read by the report button and the share text.
                            titleText.setText(rentBean.getData().getTitle());
                            listingTitle = rentBean.getData().getTitle();
                            priceText.setText(rentBean.getData().getPrice() + getResources().getString(R.string.yuan));
                            // cityText shows the address, districtText the decoration, areaText
                            // the raw area, floorText the house type, and decorationText the area
                            // followed by the unit string.
                            cityText.setText(rentBean.getData().getAddress());
                            districtText.setText(rentBean.getData().getDecoration());
                            areaText.setText(rentBean.getData().getArea());
                            floorText.setText(rentBean.getData().getHouseType());
                            decorationText.setText(rentBean.getData().getArea() + getResources().getString(R.string.measure_area));
                            typeText.setText(rentBean.getData().getRentType());
                            shareContent += listingTitle + "\n\r";
                            // Reads the price back from priceText, so it must come after priceText
                            // is set and includes the currency suffix.
                            shareContent += priceText.getText() + "\n\r";
                            // The area appears twice on this line, once raw and once with the unit
                            // string; for an area of 80 and unit "m²" the line starts "80 80m²".
                            shareContent += rentBean.getData().getArea() + " " + rentBean.getData().getArea() + getResources().getString(R.string.measure_area) + " " + rentBean.getData().getHouseType() + " " + rentBean.getData().getDecoration() + "\n\r";
                            shareContent += getResources().getString(R.string.address) + rentBean.getData().getAddress() + "\n\r";

                            // build the image HTML shown in the web view
                            String body = "";
                            if (rentBean.getData().getImages().size() > 0) {
                                usageText.setText(getResources().getString(R.string.info) + rentBean.getData().getImages().size() + getResources().getString(R.string.latest_images));

                                for (int i = 0; i < rentBean.getData().getImages().size(); i++) {
                                    body += AppUtils.IMAGE_TAG_START + rentBean.getData().getUrl() + rentBean.getData().getImages().get(i) + AppUtils.IMAGE_TAG_END;
                                }
                            }
                            String html = AppUtils.HTML_HEAD + body + AppUtils.HTML_FOOT;
                            // The encoding argument is null, so the WebView uses its default for
                            // the data.
                            detailWebView.loadData(html, getResources().getString(R.string.web_mime), null);

                            StringListAdapter labelAdapter = new StringListAdapter(RentActivity.this, rentBean.getData().getTagsFacility());
                            labelRecyclerView.setAdapter(labelAdapter);
                            FlexboxLayoutManager labelLayoutManager = new FlexboxLayoutManager(RentActivity.this);
                            // Wrapping lets the tag chips flow onto further lines instead of
                            // staying on one row.
                            labelLayoutManager.setFlexWrap(1);
                            labelRecyclerView.setLayoutManager(labelLayoutManager);

                            StringListAdapter tagAdapter = new StringListAdapter(RentActivity.this, rentBean.getData().getTagsFeature());
                            tagRecyclerView.setAdapter(tagAdapter);
                            FlexboxLayoutManager tagLayoutManager = new FlexboxLayoutManager(RentActivity.this);
                            tagLayoutManager.setFlexWrap(1);
                            tagRecyclerView.setLayoutManager(tagLayoutManager);

                            // Each tag list goes on one line, with the tags separated by single
                            // spaces.
                            shareContent += TextUtils.join(" ", rentBean.getData().getTagsFacility()) + "\n\r";
                            shareContent += TextUtils.join(" ", rentBean.getData().getTagsFeature()) + "\n\r";
                            shareContent += rentBean.getData().getRentType();

                            // LatLng takes latitude first, so getWd is passed as latitude and
                            // getJd as longitude; both must parse as doubles.
                            markerOptions.position(new LatLng(Double.valueOf(rentBean.getData().getWd()), Double.valueOf(rentBean.getData().getJd())));
                            aMap.addMarker(markerOptions);
                            // The map link passes longitude and latitude on under those keys.
                            longitude = rentBean.getData().getJd();
                            latitude = rentBean.getData().getWd();
                            contactName = rentBean.getData().getContactMessage();
                            phoneNumber = rentBean.getData().getContactPhone();

                            // the contact mode decides which contact buttons are shown
                            switch (rentBean.getData().getContactType()) {
                                case "4":
                                    chatButton.setVisibility(View.GONE);
                                    actionButton.setVisibility(View.GONE);
                                    break;
                                case "3":
                                    chatButton.setVisibility((View.VISIBLE));
                                    actionButton.setVisibility(View.VISIBLE);
                                    shareContent += getResources().getString(R.string.contact_name) + rentBean.getData().getContactPhone() + "\n\r" + getResources().getString(R.string.contact_phone);
                                    break;
                                case "2":
                                    chatButton.setVisibility(View.GONE);
                                    actionButton.setVisibility(View.VISIBLE);
                                    shareContent += getResources().getString(R.string.contact_name) + rentBean.getData().getContactPhone() + "\n\r" + getResources().getString(R.string.contact_phone);
                                    break;
                                case "1":
                                    chatButton.setVisibility(View.VISIBLE);
                                    actionButton.setVisibility(View.GONE);
                                    break;
                            }

                            // Only a focus value of 2 tints the icon. Otherwise the icon keeps its
                            // default look, since no grey filter is applied here.
                            if (rentBean.getData().getFocus() == 2) {
                                favoriteIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                            }

                            // Stored so that the next favorite tap sends it to focusRent.
                            status = rentBean.getData().getFocus();
                        } else {
                            Toast.makeText(RentActivity.this, rentBean.getMsg(), Toast.LENGTH_LONG).show();
                            // Closes the screen when the server reports a non-zero code.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The activity stays open with empty views, and nothing retries the
                        // request.
                        Toast.makeText(RentActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * ACTION_CALL dials directly rather than opening the dialer, so the call permission has to be
     * granted before this runs. If phoneNumber is still null, string concatenation adds "null" to
     * the URI.
     */
    public void callPhone() {
        Intent phoneIntent =  new Intent("android.intent.action.CALL");
        phoneIntent.setData(Uri.parse(getResources().getString(R.string.phone_uri_prefix) + phoneNumber));
        startActivity(phoneIntent);
    }

    public void showToast() {
        Toast.makeText(this, R.string.call_permission_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancel drops the pending PermissionRequest; confirm calls proceed so the system permission
     * prompt is shown.
     */
    public void showConfirmDialog(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.call_confirm));
        builder.setNegativeButton(R.string.general_cancel, (dialog, which) -> request.cancel());
        builder.setPositiveButton(R.string.general_confirm, (dialog, which) -> request.proceed());
        builder.show();
    }

    /**
     * Positive opens the settings screen for this package and then finishes the activity; negative
     * only shows the denial toast. The GINGERBREAD and FROYO checks split the versions so that one
     * of the two branches always sets up the intent.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.call_confirm));
        builder.setNegativeButton(R.string.general_cancel, (dialog, which) -> Toast.makeText(this, R.string.call_permission_denied, Toast.LENGTH_SHORT).show());
        builder.setPositiveButton(R.string.general_confirm, (dialog, which) -> {
            Intent intent = new Intent();
            // The activity is started with FLAG_ACTIVITY_NEW_TASK, so the settings screen opens in
            // a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(getResources().getString(R.string.intent_action_setting));
                intent.setData(Uri.fromParts(getResources().getString(R.string.uri_scheme), getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(getResources().getString(R.string.app_pkg_name_mobile), getResources().getString(R.string.app_pkg_name_methods));
                intent.putExtra(getResources().getString(R.string.app_pkg_name), getPackageName());
            }
            startActivity(intent);
            finish();
        });
        builder.show();
    }

    /**
     * Builds its own Retrofit client in the same way as loadDetail and sends jobId with the
     * current status.
     */
    public final void loadStatus() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.rentBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        RentApi rentApi = requestBuilder.build().create(RentApi.class);
        rentApi.focusRent(AppUtils.getToken(this), jobId, this.status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleDataBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(SimpleDataBean bean) {
                        if (bean.getCode() == 0) {
                            // A returned status of "2" tints the icon with the primary color and
                            // "1" tints it grey; any other value leaves the icon unchanged but is
                            // still stored.
                            if (bean.getData().getStatus().equals("2")) {
                                favoriteIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                            } else if (bean.getData().getStatus().equals("1")) {
                                favoriteIcon.setColorFilter(getResources().getColor(R.color.filterGrey));
                            }
                            // The returned status string must be an integer, since it becomes the
                            // value sent on the next tap.
                            status = Integer.parseInt(bean.getData().getStatus());

                        } else {
                            Toast.makeText(RentActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            // A non-zero code closes the whole detail screen, not just the
                            // favorite action.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(RentActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
