/*
 * Shows the detail screen for one second-hand listing, identified by the id in the launching
 * intent. onCreate binds the views, sets up the map and a single marker, starts loadDetail and
 * wires the click handlers. loadDetail's response fills the text views, the image web view and the
 * marker, and stores the coordinates, contact data, titleText, shareContent and currentStatus that
 * those handlers read later. toggleFavorite sends currentStatus to the server and replaces it with
 * the returned status, so the first tap sends the loaded value only if loadDetail has already
 * succeeded. The apply button starts a call-permission request through FleaCallPermissions, which
 * receives the permission results back from this activity, and the map view gets the activity's
 * lifecycle events forwarded to it.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import permissions.dispatcher.PermissionRequest;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.appcompat.app.AlertDialog;
import io.reactivex.Observer;

import app.map.model.MapFacade;
import app.map.model.CameraUpdateFactory;
import map.model.LatLng;
import map.model.MarkerOptions;

import app.permission.grant.FleaCallPermissions;
import app.api.service.FleaApi;

import retrofit2.Retrofit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps2d.MapView;
import com.landedor.R;
import com.landedor.bean.FleaBean;
import com.landedor.bean.SimpleDataBean;
import com.landedor.util.AppUtils;

public class FleaActivity extends AppCompatActivity
{
    public TextView titleView;
    public TextView priceView;
    public TextView quantityView;
    public TextView areaView;
    public TextView infoView;
    public TextView categoryView;
    public TextView imageCountView;
    public WebView detailWebView;
    public Button messageButton;
    public LinearLayout callLayout;
    public LinearLayout reportLayout;
    public LinearLayout shareLayout;
    public TextView mapButton;
    /**
     * Null until onCreate assigns it; every lifecycle override below dereferences it, so they rely
     * on onCreate having run first.
     */
    public MapView mapView = null;
    public MapFacade map;
    /**
     * Read once from the intent extra and sent unchanged to both server requests and to the report
     * screen; it is null if the extra is missing.
     */
    public String itemId;
    /**
     * One options object is reused for the listing's marker: onCreate makes it non-draggable and
     * loadDetail sets its position before adding it.
     */
    public MarkerOptions locationHelper;
    public String titleText;
    /**
     * Kept as the server's strings, not parsed values, and passed unchanged to JobMapActivity;
     * both stay null until loadDetail succeeds.
     */
    public String latitude;
    public String longitude;
    public String phoneNumber;
    public Button applyButton;
    public ImageView iconView;
    /**
     * Filled from getContactMessage and handed to PrivateMessageActivity under the same extra key
     * used for item ids.
     */
    public String userId;
    /**
     * Grows by concatenation in loadDetail; until that response arrives, the share action sends
     * this initial empty text.
     */
    public String shareContent = "";
    /**
     * Holds the listing's focus value: 0 until loaded, then the loaded focus, then whatever status
     * each toggle returns; toggleFavorite sends it as the current state.
     */
    public int currentStatus = 0;
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flea);
        Intent intent = getIntent();
        // The extra key is itself a string resource, and the same key is reused when starting the
        // message and report screens.
        itemId = intent.getStringExtra(getResources().getString(R.string.bundle_item_id));
        titleView = findViewById(R.id.flea_title_textview);
        priceView = findViewById(R.id.flea_price_textview);
        quantityView = findViewById(R.id.flea_certificate_textview);
        areaView = findViewById(R.id.flea_area_textview);
        infoView = findViewById(R.id.detail_info_textview);
        categoryView = findViewById(R.id.flea_category_textview);
        imageCountView = findViewById(R.id.flea_image_count_textview);
        detailWebView = findViewById(R.id.flea_detail_webview);
        messageButton = findViewById(R.id.flea_message_button);
        applyButton = findViewById(R.id.flea_apply_button);
        callLayout = findViewById(R.id.flea_call_layout);
        reportLayout = findViewById(R.id.flea_report_layout);
        shareLayout = findViewById(R.id.flea_share_layout);
        iconView = findViewById(R.id.flea_icon_view);
        mapView = findViewById(R.id.flea_map);
        // The map view must get onCreate with the saved state before getMap, so that it can
        // restore itself.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        mapButton = findViewById(R.id.flea_map_button);
        map.model.MyLocationStyle myLocationStyle = new map.model.MyLocationStyle();
        // A zero fill colour and an alpha-0 stroke make the accuracy circle around the user's
        // location invisible, while the location itself is still shown.
        myLocationStyle.setRadiusFillColor(0);
        myLocationStyle.setStrokeColor(Color.argb(0,0,0,0));
        myLocationStyle.setStrokeWidth(1.0F);
        myLocationStyle.setLocationType(1);
        map.setMyLocationStyle(myLocationStyle);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);
        map.setMapType(1);
        // The zoom is set here once; loadDetail adds the marker but does not move the camera to
        // it.
        map.moveCamera(CameraUpdateFactory.zoomTo(14.0F));
        locationHelper = new MarkerOptions();
        locationHelper.draggable(false);
        // The request is asynchronous and the listeners below are set right after, so a tap can
        // arrive before the response and see null fields or the default status.
        loadDetail();
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FleaActivity.this, PrivateMessageActivity.class);
                // Sends userId, which is null if loadDetail has not yet filled it.
                intent.putExtra(getResources().getString(R.string.bundle_item_id), userId);
                startActivity(intent);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(FleaActivity.this);
                    dialog.setMessage(R.string.apply_job_confirm);
                    dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Confirming only starts the permission request; the dialog
                                // methods and callPhone below are public so that flow can reach
                                // them.
                                FleaCallPermissions.requestCallPermission(FleaActivity.this);
                            }
                        });
                    dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                    dialog.create().show();
                }
            });
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FleaActivity.this, AppReportActivity.class);
                intent.putExtra(getResources().getString(R.string.bundle_item_id), itemId);
                // Java string concatenation turns a null titleText into the text "null" when this
                // is tapped before the detail has loaded.
                intent.putExtra(getResources().getString(R.string.bundle_infotitle), getResources().getString(R.string.flea_label) + titleText);
                intent.putExtra(getResources().getString(R.string.bundle_infotype), AppUtils.INFO_TYPE_FLEA);
                startActivity(intent);
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This layout's tap toggles the focus status, not a call; calling is reached
                // through applyButton.
                toggleFavorite();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                shareIntent.setType("text/plain");
                // The chooser lets the user pick a target app each time; the text is shareContent
                // as it stands at the moment of the tap.
                startActivity(Intent.createChooser(shareIntent, ""));
            }
        });
        // Made visible whether or not coordinates have loaded yet, so the map screen can receive
        // null extras.
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FleaActivity.this, JobMapActivity.class);
                intent.putExtra(getResources().getString(R.string.bundle_latitude), latitude);
                intent.putExtra(getResources().getString(R.string.bundle_longitude), longitude);
                startActivity(intent);
            }
        });
    }
    /**
     * Sends the token, itemId and currentStatus to focusFlea and, on code 0, adopts the returned
     * status. A "2" tints the icon colorLightGreen, a "1" tints it settingTextColor, and any other
     * value keeps the old tint while still being stored. For example, after a load with focus 2, a
     * tap sends 2; if the reply is "1", the icon takes settingTextColor and currentStatus becomes
     * 1, so the next tap sends 1. A nonzero code shows the server message and closes the screen.
     */
    public final void toggleFavorite() {
        FleaApi request = new Retrofit.Builder().baseUrl(AppUtils.FLEA_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(FleaApi.class);
        // The request runs on the io scheduler and results come back on the main thread, which the
        // view updates in onNext require.
        request.focusFlea(AppUtils.getToken(this), itemId, currentStatus)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SimpleDataBean>() {
                @Override
                public void onError(Throwable e) {
                    // Network or parsing failures only show a generic toast; currentStatus and the
                    // icon tint stay as they were.
                    Toast.makeText(FleaActivity.this, R.string.request_erro, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(SimpleDataBean simpleDataBean) {
                    if (simpleDataBean.getCode() == 0) {
                        if (simpleDataBean.getData().getStatus().equals("2"))
                        {
                            iconView.setColorFilter(getResources().getColor(R.color.colorLightGreen));
                        }
                        else if (simpleDataBean.getData().getStatus().equals("1"))
                        {
                            iconView.setColorFilter(getResources().getColor(R.color.settingTextColor));
                        }
                        // parseInt throws NumberFormatException if the status string is not
                        // numeric.
                        currentStatus = Integer.parseInt(simpleDataBean.getData().getStatus());
                    } else {
                        Toast.makeText(FleaActivity.this, simpleDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        // Unlike a failed load, a failed toggle closes the screen.
                        finish();
                    }
                }

                @Override
                public void onSubscribe(Disposable requestDisposable) {
                }
            });
    }
    /**
     * Fetches the listing by token and itemId and, on code 0, fills every view and the state
     * fields from one response. Text views get the title, prices with the unit suffix,
     * description, address and type. The web view gets the images, the marker gets the
     * coordinates, and the contact type picks which buttons show. Any other code only shows the
     * server message, leaving views as the layout set them and the fields unset.
     */
    public final void loadDetail(){
        FleaApi request = new Retrofit.Builder().baseUrl(AppUtils.FLEA_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(FleaApi.class);
        request.getFleaView(AppUtils.getToken(this), itemId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<FleaBean>() {
                @Override
                public void onError(Throwable e) {
                    Toast.makeText(FleaActivity.this, R.string.request_erro, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(FleaBean fleaBean) {
                    if (fleaBean.getCode() == 0) {
                        titleView.setText(fleaBean.getData().getTitle());
                        titleText = fleaBean.getData().getTitle();
                        // Both prices get the same unit suffix; quantityView receives the old
                        // price.
                        priceView.setText(fleaBean.getData().getPriceNew() + getResources().getString(R.string.yuan_unit));
                        quantityView.setText(fleaBean.getData().getPriceOld() + getResources().getString(R.string.yuan_unit));
                        infoView.setText(fleaBean.getData().getDescription());
                        areaView.setText(fleaBean.getData().getAddress());
                        categoryView.setText(fleaBean.getData().type);
                        // Pieces are joined with "\n\r": the title, then the new price with its
                        // unit, then address, a space and type, then description and a trailing
                        // space. The result is appended to the current value, so another
                        // successful load would repeat it.
                        shareContent = shareContent + fleaBean.getData().getTitle() + "\n\r" + fleaBean.getData().getPriceNew() + getResources().getString(R.string.yuan_unit) + "\n\r" + fleaBean.getData().getAddress() + " " +
                            fleaBean.getData().type + "\n\r" + fleaBean.getData().getDescription() + " ";
                        String picContent = "";
                        // getImages() must not be null here. With an empty list the count view
                        // keeps its layout text, and the web view gets only the HTML start and
                        // end.
                        if (fleaBean.getData().getImages().size() > 0)
                        {
                            // For example, with three images the label reads total_label, then
                            // "3", then pictures_unit, and the loop below produces three image
                            // tags in list order.
                            imageCountView.setText(getResources().getString(R.string.total_label) + fleaBean.getData().getImages().size() + getResources().getString(R.string.pictures_unit));
                            for (int i = 0; i < fleaBean.getData().getImages().size(); i++)
                            {
                                // Each entry is a name relative to getUrl(), joined by
                                // plain concatenation, so the base must end with its own
                                // separator.
                                picContent = picContent + AppUtils.IMG_TAG_START + fleaBean.getData().getUrl() + fleaBean.getData().getImages().get(i) + AppUtils.IMG_TAG_END;
                            }
                        }
                        // The tags are wrapped between the HTML start and end constants and loaded
                        // as data with the MIME type from resources and a null encoding.
                        String showString = AppUtils.HTML_START + picContent + AppUtils.HTML_END;
                        detailWebView.loadData(showString, getResources().getString(R.string.mimi_type), null);
                        // Double.valueOf throws NullPointerException on null and
                        // NumberFormatException on non-numeric text. If that happens, the contact
                        // fields, buttons and focus below are never set. getWd is the first LatLng
                        // argument and is also stored as latitude.
                        locationHelper.position(new LatLng(Double.valueOf(fleaBean.getData().getWd()), Double.valueOf(fleaBean.getData().getJd())));
                        // A marker is added each time this succeeds; earlier ones are not removed.
                        map.addMarker(locationHelper);
                        latitude = fleaBean.getData().getWd();
                        longitude = fleaBean.getData().getJd();
                        userId = fleaBean.getData().getContactMessage();
                        phoneNumber = fleaBean.getData().getContactPhone();
                        // Contact type decides whether messaging and calling are offered
                        switch (fleaBean.getData().getContactType())
                        {
                            // Only types 2 and 3 append the link label, the contact phone and the
                            // join text to shareContent. A null type makes the String switch throw
                            // NullPointerException, and any value outside 1 to 4 leaves both
                            // buttons as the layout has them.
                            case "1":
                                messageButton.setVisibility(View.VISIBLE);
                                applyButton.setVisibility(View.GONE);
                                break;
                            case "2" :
                                messageButton.setVisibility(View.GONE);
                                applyButton.setVisibility(View.VISIBLE);
                                shareContent = shareContent + getResources().getString(R.string.link_label) + fleaBean.getData().getContactPhone() + "\n\r" + getResources().getString(R.string.join_with_us);
                                break;
                            case "3":
                                messageButton.setVisibility(View.VISIBLE);
                                applyButton.setVisibility(View.VISIBLE);
                                shareContent = shareContent + getResources().getString(R.string.link_label) + fleaBean.getData().getContactPhone() + "\n\r" + getResources().getString(R.string.join_with_us);
                                break;
                            case "4" :
                                messageButton.setVisibility(View.GONE);
                                applyButton.setVisibility(View.GONE);
                                break;
                        }
                        // Only focus 2 gets the green tint, matching toggleFavorite's "2"; other
                        // values leave the icon as the layout draws it.
                        if (fleaBean.getData().getFocus() == 2)
                        {
                            iconView.setColorFilter(getResources().getColor(R.color.colorLightGreen));
                        }
                        // Stored so that the first toggle sends the loaded focus rather than 0.
                        currentStatus = fleaBean.getData().getFocus();
                    }
                    else{
                        Toast.makeText(FleaActivity.this, fleaBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSubscribe(Disposable requestDisposable) {
                }
            });
    }
                    @Override
                    public void onSaveInstanceState(Bundle outState) {
                        super.onSaveInstanceState(outState);
                        // Writes the map's state into the same bundle that onCreate later passes
                        // to mapView.onCreate.
                        mapView.onSaveInstanceState(outState);
                    }


                    /**
                     * Forwards the lifecycle event to the map view.
                     */
                    @Override
                    public void onResume() {
                        super.onResume();
                        mapView.onResume();
                    }

                    /**
                     * Forwards the lifecycle event to the map view.
                     */
                    @Override
                    public void onPause() {
                        super.onPause();
                        mapView.onPause();
                    }

                    /**
                     * Forwards the lifecycle event to the map view.
                     */
                    @Override
                    public void onDestroy() {
                        // The activity's own teardown runs first, then the map view releases its
                        // resources.
                        super.onDestroy();
                        mapView.onDestroy();
                    }
                    @Override
                    public void onRequestPermissionsResult(int requestCode,
                                                           String[] permissions, int[] grantResults) {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        // FleaCallPermissions receives the request code and grant results, but not
                        // the permission names.
                        FleaCallPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
                    }
                    /**
                     * ACTION_CALL dials straight away, without the dialer's confirmation step, and
                     * Android rejects it unless the call permission is granted. If phoneNumber is
                     * still null, the URI is the tel prefix followed by "null".
                     */
                    public void callPhone() {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse(getResources().getString(R.string.tel_prefix)+ phoneNumber);
                        intent.setData(data);
                        startActivity(intent);
                    }

                    /**
                     * Asks the user before continuing a pending PermissionRequest: OK calls
                     * proceed to go on with the system request, and Cancel calls cancel to abandon
                     * it.
                     */
                    public void showConfirmDialog(final PermissionRequest request) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setMessage(getResources().getString(R.string.permission_info));
                        dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    request.cancel();
                                }
                            });
                        dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    request.proceed();
                                }
                            });
                        dialog.show();
                    }


                    /**
                     * Explains why the permission is needed. Cancel only shows the denied toast,
                     * while OK opens this app's system settings page and closes the screen.
                     */
                    public void showPermissionDialog() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setMessage(getResources().getString(R.string.permission_info));
                        dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Toast.makeText(FleaActivity.this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                }
                            });
                        dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Open this app's settings page so the permission can be granted there
                                    Intent intent = new Intent();
                                    // NEW_TASK lets the settings screen start in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The two conditions together cover every SDK_INT value, so
                                    // exactly one branch fills the intent before it is started.
                                    if (Build.VERSION.SDK_INT >= 9) {
                                        intent.setAction(getResources().getString(R.string.setting_action));
                                        intent.setData(Uri.fromParts(getResources().getString(R.string.scheme), getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= 8) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName(getResources().getString(R.string.setting_package), getResources().getString(R.string.setting_name));
                                        intent.putExtra(getResources().getString(R.string.setting_value), getPackageName());
                                    }
                                    startActivity(intent);
                                    // Finishing here means that returning from settings does not
                                    // come back to this detail screen.
                                    finish();

                                }
                            });
                        dialog.show();
                    }

                    /**
                     * Shows the same permission_denied message as the Cancel button of
                     * showPermissionDialog.
                     */
                    public void showCollectedToast(){
                        Toast.makeText(FleaActivity.this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
