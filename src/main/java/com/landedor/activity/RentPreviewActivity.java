/*
 * Shows one rental listing fetched from the server and lets its owner act on it according to the
 * listing's status. onCreate reads the listing id from the launching intent, binds the views,
 * prepares the map and starts loadRentDetail. That method's response fills the texts, the image
 * WebView, two tag lists and a map marker, and stores the status in rentType. Button handlers
 * check rentType, set pendingAction to choose a request, and call submitStatusChange, which sends
 * it and closes the screen when the server reports code 0. The map view is driven by forwarding
 * each activity lifecycle callback to it.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.appcompat.app.AlertDialog;
import io.reactivex.Observer;

import app.map.model.MapFacade;
import app.map.model.CameraUpdateFactory;
import map.model.LatLng;
import map.model.MarkerOptions;
import map.model.MyLocationStyle;

import retrofit2.Retrofit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.google.android.flexbox.FlexboxLayoutManager;
import app.adapter.StringListAdapter;
import app.api.service.RentApi;
import com.landedor.R;
import com.landedor.bean.RentPreviewBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

public class RentPreviewActivity extends AppCompatActivity {
    /**
     * Status of the loaded listing. It stays 0 until loadRentDetail succeeds, and every button
     * handler tests for 1, 3 or 4, so taps do nothing before then.
     */
    public int rentType = 0;
    /**
     * Selects the request in submitStatusChange: 1 is publishRent, 2 is takeRentOffline and 3 is
     * deleteRent. A button handler sets it immediately before that call.
     */
    public int pendingAction = 0;
    public String rentId;
    public TextView tvName, tvArea, tvAddress, tvContact, tvTitle, tvDeposit, tvRoomType, tvTime, tvCount, tvStatus;
    public RecyclerView rvFacilities, rvTags;
    public WebView webView;
    public Button btnEdit, btnRentOut, btnCancel,btnOffline;
    public MapView mapView = null;
    public MapFacade aMap;
    /**
     * A single options object, kept non-draggable, that loadRentDetail positions and adds to the
     * map.
     */
    public MarkerOptions marker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_preview);

        // The extra key is itself read from a string resource, so the caller must put the id under
        // that same resource string.
        rentId = getIntent().getStringExtra(getResources().getString(R.string.intent_rent_id));
        tvName = findViewById(R.id.tv_name);
        tvArea = findViewById(R.id.tv_area);
        tvAddress = findViewById(R.id.tv_address);
        tvContact = findViewById(R.id.tv_contact);
        tvTitle = findViewById(R.id.tv_title);
        tvDeposit = findViewById(R.id.tv_deposit);
        tvRoomType = findViewById(R.id.tv_room_type);
        webView = findViewById(R.id.webView);
        tvTime = findViewById(R.id.tv_time);
        tvCount = findViewById(R.id.tv_count);
        rvFacilities = findViewById(R.id.rv_facilities);
        rvTags = findViewById(R.id.rv_tags);
        tvStatus=findViewById(R.id.tv_status);

        btnEdit = findViewById(R.id.btn_edit);
        btnRentOut = findViewById(R.id.btn_rent_out);
        btnCancel = findViewById(R.id.btn_cancel_rent);
        btnOffline=findViewById(R.id.btn_offline);

        //获取地图控件引用
        mapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // A fill color of 0 and a stroke with alpha 0 are both fully transparent, so the radius
        // circle drawn around the user's position is invisible.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.setRadiusFillColor(0);
        myLocationStyle.setStrokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.setStrokeWidth(1.0f);
        myLocationStyle.setLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMapType(1);
        // The map starts at zoom level 14, and the camera is not moved to the listing's marker
        // afterwards.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14.0f));

        marker = new MarkerOptions();
        marker.draggable(false);

        // The request is asynchronous, so the listeners below are attached before any response
        // arrives and rely on rentType to ignore taps until then.
        loadRentDetail();

        // Edit is allowed for status 1 or 4, and the id is passed under the literal key "id".
        // finish() drops this preview from the back stack, so leaving the update screen does not
        // return here.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rentType == 1||rentType==4) {
                    Intent intent = new Intent(RentPreviewActivity.this, RentUpdateActivity.class);
                    intent.putExtra("id", rentId);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Takes the listing offline for status 1 or 4, with no confirmation dialog.
        btnOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rentType == 1||rentType==4) {
                    pendingAction = 2;
                    submitStatusChange();
                }
            }
        });
        // After the user confirms, and only when the status is 1, this sends publishRent through
        // pendingAction 1. Declining just dismisses the dialog.
        btnRentOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RentPreviewActivity.this);
                builder.setMessage(R.string.dialog_confirm_to_cancel_rent);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rentType == 1) {
                            pendingAction = 1;
                            submitStatusChange();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // A confirmed cancel acts only for status 3, the only status that makes this button
        // visible, and sends deleteRent.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RentPreviewActivity.this);
                builder.setMessage(R.string.dialog_confirm_to_cancel_review);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rentType == 3) {
                            pendingAction = 3;
                            submitStatusChange();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Builds a fresh Retrofit client on each call, with the same settings as loadRentDetail, and
     * sends the request that pendingAction selects, using the user's token and rentId. The call
     * runs on the io scheduler and its result is handled on the main thread, so views and toasts
     * can be touched.
     */
    public final void submitStatusChange() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.rentBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        RentApi service = requestBuilder.build().create(RentApi.class);

        (pendingAction == 1 ? service.publishRent(AppUtils.getToken(RentPreviewActivity.this), rentId)
                : pendingAction == 2 ? service.takeRentOffline(AppUtils.getToken(RentPreviewActivity.this), rentId)
                : pendingAction == 3 ? service.deleteRent(AppUtils.getToken(RentPreviewActivity.this), rentId) : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        // Code 0 means success and closes the screen. The toast below runs in both
                        // cases, so the server's message is shown whether or not the change
                        // succeeded.
                        if (simpleBean.getCode() == 0) {
                            finish();
                        }
                        Toast.makeText(RentPreviewActivity.this, simpleBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing failure, a generic resource message is shown and
                        // the screen stays open with rentType unchanged.
                        Toast.makeText(RentPreviewActivity.this, R.string.err_server, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the listing with the token and rentId and, on code 0, fills the whole screen from
     * the returned data. Any other code only shows the server's message and leaves the views and
     * rentType as they were, so the action buttons stay inert.
     */
    public final void loadRentDetail() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.rentBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        RentApi service = requestBuilder.build().create(RentApi.class);

        service.previewRent(AppUtils.getToken(RentPreviewActivity.this),rentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RentPreviewBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RentPreviewBean rentPreviewBean) {
                        if (rentPreviewBean.getCode() == 0) {
                            tvName.setText(rentPreviewBean.getData().getTitle());
                            // Appends the unit resource to the numeric area, so an area of 80
                            // shows as 80 followed by the square-meters string. Room type gets its
                            // unit the same way.
                            tvArea.setText(rentPreviewBean.getData().getArea() + getResources().getString(R.string.square_meters));
                            tvAddress.setText(rentPreviewBean.getData().getAddress());
                            tvContact.setText(rentPreviewBean.getData().phone);
                            tvTitle.setText(rentPreviewBean.getData().getTitle());
                            tvDeposit.setText(String.valueOf(rentPreviewBean.getData().getPrice()));
                            tvRoomType.setText(rentPreviewBean.getData().getHouseType() + getResources().getString(R.string.unit_room));
                            tvTime.setText(rentPreviewBean.getData().getValidAt());

                            // Builds an HTML page of image tags, each made from the data's url
                            // plus one image name, wrapped in IMG_TAG_START and IMG_TAG_END. With
                            // images a and b, imgsHtml is START+url+a+END+START+url+b+END, and
                            // tvCount shows the total string, then 2, then the page string. With
                            // no images, the page wraps an empty string and tvCount keeps its
                            // layout text.
                            String imgsHtml = "";
                            if (rentPreviewBean.getData().getImages().size() > 0) {
                                tvCount.setText(getResources().getString(R.string.total) + rentPreviewBean.getData().getImages().size() + getResources().getString(R.string.page));
                                for (int i = 0; i < rentPreviewBean.getData().getImages().size(); i++) {
                                    imgsHtml += AppUtils.IMG_TAG_START + rentPreviewBean.getData().getUrl()+ rentPreviewBean.getData().getImages().get(i) + AppUtils.IMG_TAG_END;
                                }
                            }
                            String target = AppUtils.HTML_START + imgsHtml + AppUtils.HTML_END;
                            // The MIME type comes from a string resource, and the encoding
                            // argument is null.
                            webView.loadData(target, getResources().getString(R.string.html_type), null);


                            StringListAdapter facilitiesAdapter = new StringListAdapter(RentPreviewActivity.this, rentPreviewBean.getData().getTagsFacility());
                            rvFacilities.setAdapter(facilitiesAdapter);
                            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(RentPreviewActivity.this);
                            // 1 is Flexbox's wrap mode, so tags flow onto further lines instead of
                            // staying in one row; the feature list below uses the same setting.
                            layoutManager.setFlexWrap(1);
                            rvFacilities.setLayoutManager(layoutManager);

                            StringListAdapter tagAdapter = new StringListAdapter(RentPreviewActivity.this, rentPreviewBean.getData().getTagsFeature());
                            rvTags.setAdapter(tagAdapter);
                            FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(RentPreviewActivity.this);
                            layoutManager2.setFlexWrap(1);
                            rvTags.setLayoutManager(layoutManager2);

                            // getWd() is passed as the first LatLng argument and getJd() as the
                            // second, and the shared options object becomes the added marker.
                            marker.position(new LatLng(Double.valueOf(rentPreviewBean.getData().getWd()), Double.valueOf(rentPreviewBean.getData().getJd())));
                            aMap.addMarker(marker);
                            // Stored before the switch, so the click handlers set up in onCreate
                            // act on this status.
                            rentType=rentPreviewBean.getData().getStatus();
                            //根据状态显示状态文字和操作按钮
                            switch (rentPreviewBean.getData().getStatus()) {
                                case 1:
                                    btnEdit.setVisibility(View.VISIBLE);
                                    btnRentOut.setVisibility(View.VISIBLE);
                                    btnOffline.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                case 5:
                                    tvStatus.setText(R.string.not_passed);
                                    tvStatus.setTextColor(getResources().getColor(R.color.not_passed));
                                    tvStatus.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    tvStatus.setText(getResources().getString(R.string.on_reviewing)+rentPreviewBean.getData().getMsg());
                                    tvStatus.setVisibility(View.VISIBLE);
                                    btnCancel.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    tvStatus.setText(getString(R.string.rent_offline_reason)+rentPreviewBean.getData().getMsg());
                                    tvStatus.setTextColor(getResources().getColor(R.color.offline));
                                    tvStatus.setVisibility(View.VISIBLE);
                                    btnEdit.setVisibility(View.VISIBLE);
                                    btnOffline.setVisibility(View.VISIBLE);
                                    break;
                            }

                        } else {
                            Toast.makeText(RentPreviewActivity.this, rentPreviewBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(RentPreviewActivity.this, R.string.err_get_rent_detail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The state saved here is what mapView.onCreate receives in onCreate when the activity is
        // recreated.
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }
}
