/*
 * Shows a loading screen that gets a single location fix, saves it to shared preferences, and then
 * opens MainActivity. onCreate opens the preferences, configures the location client and its
 * options, and then asks LoadLocationPermission for the location permission. Permission results
 * are passed back to that helper through onRequestPermissionsResult. The listener writes the error
 * code on every result. If the fix failed, it restarts this activity, using a retry counter kept
 * in the shared preferences, or it shows a dialog that either closes the screen or opens the app's
 * system settings. onDestroy stops the client and then releases it.
 */
package com.landedor.activity;

import permissions.dispatcher.PermissionRequest;
import androidx.appcompat.app.AlertDialog;
import location.model.LocationClientOption;
import location.model.ResultListener;
import app.permission.grant.LoadLocationPermission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;

public class LoadActivity extends AppCompatActivity {

    /**
     * Number of automatic restarts already made after a failed fix. It is read from preferences in
     * onCreate and written back as count + 1 before each restart.
     */
    public int retryCount;

    /**
     * 声明定位客户端对象.
     */
    public location.sdk.map.model.LocationClient locationClient = null;
    /**
     * 声明定位回调监听器.
     */
    public ResultListener locationListener = new ResultListener() {
        // Handles a location result. A null result is ignored, which leaves this activity open
        // with no navigation.
        @Override
        public void onResult(final location.model.AmapLocation amapLocation) {
            if (amapLocation != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // The error code is stored on every non-null result, success or failure, under the
                // same key.
                editor.putInt(getResources().getString(R.string.code), amapLocation.getErrorCode());
                // Code 0 is the only success branch: every address and coordinate field is stored,
                // and then the app moves on.
                if (amapLocation.getErrorCode() == 0) {
                    editor.putString(getResources().getString(R.string.longitude), String.valueOf(amapLocation.getLongitude()));
                    editor.putString(getResources().getString(R.string.latitude), String.valueOf(amapLocation.getLatitude()));
                    editor.putString(getResources().getString(R.string.address), amapLocation.getAddress());
                    editor.putString(getResources().getString(R.string.province), amapLocation.getProvince());
                    editor.putString(getResources().getString(R.string.city), amapLocation.getCity());
                    editor.putString(getResources().getString(R.string.district), amapLocation.getDistrict());
                    editor.putString(getResources().getString(R.string.street), amapLocation.getStreet());
                    editor.putString(getResources().getString(R.string.cityCode), amapLocation.getCityCode());
                    editor.putString(getResources().getString(R.string.adCode), amapLocation.getAdCode());
                    editor.putString(getResources().getString(R.string.poiName), amapLocation.getPoiName());
                    editor.putString(getResources().getString(R.string.aoiName), amapLocation.getAoiName());
                    editor.putString(getResources().getString(R.string.poiId), amapLocation.getPoiId());
                    editor.putString(getResources().getString(R.string.accuracy), String.valueOf(amapLocation.getAccuracy()));
                    // commit writes synchronously, so all these values are on disk before the next
                    // activity is started.
                    editor.commit();

                    Intent intent = new Intent(LoadActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the loading screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } else {
                    // Code 12 bypasses the retry counter entirely and goes straight to a settings
                    // dialog, even on the first attempt.
                    if (amapLocation.getErrorCode() == 12) {
                        // The dialog is posted to the UI thread because dialogs must be built and
                        // shown there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                        LoadActivity.this
                                );

                                dialogBuilder.setTitle(R.string.error_code_12);
                                dialogBuilder.setMessage(R.string.error_code_12_msg);
                                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                        // Cancelling closes the activity without opening
                                        // MainActivity.
                                        finish();
                                    }
                                });
                                dialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();

                                        Intent intent = new Intent();
                                        // NEW_TASK is added because the target is the system
                                        // settings screen, outside this app's task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The two version branches together cover every SDK level.
                                        // From Gingerbread up, an action and a URI with this
                                        // package name are used, both read from string resources.
                                        // On Froyo and older, an explicit component from resources
                                        // is used, with the package name as an extra.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                            intent.setAction(getResources().getString(R.string.action));
                                            Uri uri = Uri.fromParts(getResources().getString(R.string.scheme), getPackageName(), null);
                                            intent.setData(uri);
                                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setClassName(getResources().getString(R.string.pkg), getResources().getString(R.string.cls));
                                            intent.putExtra(getResources().getString(R.string.details), getPackageName());
                                        }
                                        // After sending the user to settings, this activity
                                        // finishes, so the app must be opened again to retry.
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                                dialogBuilder.create().show();
                            }
                        });
                    } else {
                        // Retries while fewer than 3 have been made. For example, a stored 0
                        // writes 1 and restarts, 1 writes 2, and 2 writes 3. Once 3 is stored, the
                        // next failure falls through to a dialog.
                        if (getRetryCount() < 3) {
                            editor.putInt(getResources().getString(R.string.retryCount), getRetryCount() + 1);
                            // The new count must be committed before the restart because the new
                            // instance reads it in onCreate.
                            editor.commit();

                            // Starts a fresh LoadActivity and finishes this one. The new instance
                            // builds a new client and asks for permission again, while this
                            // instance's onDestroy releases the old client.
                            Intent intent = new Intent(LoadActivity.this, LoadActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Once retries are used up, code 13 gets a settings dialog, and every
                            // other code gets a plain message dialog.
                            if (amapLocation.getErrorCode() == 13) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                                LoadActivity.this
                                        );

                                        dialogBuilder.setTitle(R.string.error_code_13);
                                        dialogBuilder.setMessage(R.string.error_code_13_msg);
                                        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                        dialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                dialog.dismiss();

                                                Intent intent = new Intent();
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                                    intent.setAction(getResources().getString(R.string.action));
                                                    Uri uri = Uri.fromParts(getResources().getString(R.string.scheme), getPackageName(), null);
                                                    intent.setData(uri);
                                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setClassName(getResources().getString(R.string.pkg), getResources().getString(R.string.cls));
                                                    intent.putExtra(getResources().getString(R.string.details), getPackageName());
                                                }
                                                startActivity(intent);
                                                finish();
                                            }
                                        });

                                        dialogBuilder.create().show();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                                LoadActivity.this
                                        );

                                        // The message is the code-13 title string followed by the
                                        // character '1' and the numeric error code. A confirm
                                        // button that finishes the activity is the only way out.
                                        dialogBuilder.setMessage(getResources().getString(R.string.error_code_13) + '1' + amapLocation.getErrorCode());
                                        dialogBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });

                                        dialogBuilder.create().show();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * 声明定位参数对象.
     */
    public LocationClientOption locationOption = null;
    /**
     * 声明SharedPreferences对象.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_load);

        // Uses the preferences file name from resources, the same one LoginActivity uses, so the
        // phone, token and retry count are shared between the two screens.
        prefs = getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        prefs.getString(getResources().getString(R.string.phone), null);
        prefs.getString(getResources().getString(R.string.onlineToken), null);
        // Defaults to 0 when no count has been stored yet.
        retryCount = prefs.getInt(getResources().getString(R.string.retryCount), 0);

        // 初始化定位.
        locationClient = new location.sdk.map.model.LocationClient(getApplicationContext());
        // 设置定位回调监听.
        locationClient.setListener(locationListener);

        // The option is fully configured and then applied once with setOption.
        locationOption = new LocationClientOption();
        // 设置定位模式为高精度模式.
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置其他定位参数.
        locationOption.setGpsFirst(false);
        // Address lookup must be on, or the address, province, city and POI fields stored by the
        // listener would have nothing to hold.
        locationOption.setNeedAddress(true);
        locationOption.setMockEnable(true);
        // Single-shot request, so one result decides where this screen navigates.
        locationOption.setOnceLocation(true);
        // 设置定位协议为HTTP.
        LocationClientOption.setLocationProtocol(LocationClientOption.LocationProtocol.HTTP);
        locationOption.setSensorEnable(false);
        locationOption.setWifiScan(true);
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocationLatest(false);
        // 给定位客户端对象设置定位参数.
        locationClient.setOption(locationOption);

        // Permission is requested last, after the client and its listener are in place.
        LoadLocationPermission.requestPermission(this);
    }

    @Override
    public void onDestroy() {
        // Release order matters. stopLocation has no null check, so it must run before
        // destroyLocation sets the client to null.
        super.onDestroy();

        stopLocation();
        destroyLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to LoadLocationPermission, which decides which of this activity's
        // methods to call next.
        LoadLocationPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 销毁定位实例.
     */
    public final void destroyLocation() {
        // The null check makes a second call a no-op, because the client is cleared after it is
        // destroyed.
        if (locationClient != null) {
            locationClient.destroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Stopping first restarts a request that may already be running. This throws if called after
     * destroyLocation has cleared the client.
     */
    public void startLocation() {
        // 停止定位.
        locationClient.stop();
        // 启动定位.
        locationClient.start();
    }

    public void showPermissionDialog() {
        // Requests the permission again and also shows an explanation dialog.
        LoadLocationPermission.requestPermission(LoadActivity.this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                LoadActivity.this
        );

        dialogBuilder.setMessage(R.string.request_loc_permission);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Cancel only closes the dialog, which leaves the loading screen open with no
                // location request made here.
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(getResources().getString(R.string.action));
                    Uri uri = Uri.fromParts(getResources().getString(R.string.scheme), getPackageName(), null);
                    intent.setData(uri);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName(getResources().getString(R.string.pkg), getResources().getString(R.string.cls));
                    intent.putExtra(getResources().getString(R.string.details), getPackageName());
                }
                startActivity(intent);
                // Finishes after opening settings, so returning to the app requires it to be
                // launched again.
                finish();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Offers a way past a missing location permission: cancel continues to MainActivity without a
     * fix, and settings opens the app's system settings and closes this screen.
     */
    public void showGoMainDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                LoadActivity.this
        );

        dialogBuilder.setMessage(R.string.obtain_location_permission);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

                // MainActivity is opened here without any location values written by this screen.
                Intent intent = new Intent(LoadActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(getResources().getString(R.string.action));
                    Uri uri = Uri.fromParts(getResources().getString(R.string.scheme), getPackageName(), null);
                    intent.setData(uri);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName(getResources().getString(R.string.pkg), getResources().getString(R.string.cls));
                    intent.putExtra(getResources().getString(R.string.details), getPackageName());
                }
                startActivity(intent);
                finish();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Explains the permission before the system prompt is shown. Proceeding hands control back to
     * the permission request, and cancelling skips location and goes to MainActivity.
     */
    public void showErrorDialog(final PermissionRequest permissionRequest) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                LoadActivity.this
        );

        dialogBuilder.setMessage(R.string.obtain_location_permission);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Intent intent = new Intent(LoadActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Continues the pending permission request, which then shows the system permission
                // prompt.
                permissionRequest.proceed();
            }
        });

        dialogBuilder.show();
    }

    /**
     * 停止定位.
     */
    public final void stopLocation() {
        // 停止定位.
        locationClient.stop();
    }

    /**
     * @return retryCount
     */
    private int getRetryCount() {
        // Returns the value loaded in onCreate. Updates are written only to preferences, never to
        // this field.
        return this.retryCount;
    }
}
