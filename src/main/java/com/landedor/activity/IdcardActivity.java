/*
 * Drives an ID card capture screen: it can take a card photo through CameraActivity, upload it to
 * the user service for recognition, show the recognized card fields, or load an earlier result and
 * then confirm it. onCreate reads a page type extra; types "1" and "2" show the upload button, and
 * types "3" and "4" fetch the stored card info right away. Upload and retake clicks hide the
 * result controls and go through IdcardPermission; the camera screen's photo path comes back in
 * onActivityResult, which saves it in preferences and starts uploadImage. Each network call builds
 * its own Retrofit client with Gson and RxJava2 adapters, runs on the io scheduler and handles
 * results on the main thread.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import permissions.dispatcher.PermissionRequest;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.permission.grant.IdcardPermission;
import app.api.service.UserApi;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;
import okhttp3.MediaType;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.IdcardBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import java.io.File;

/**
 * The view fields are bound once in onCreate and shared by every network callback, which toggles
 * their visibility to show which step the user is at.
 */
public class IdcardActivity extends AppCompatActivity implements View.OnClickListener {

    public Button uploadButton, retakeButton;
    public ImageView photoView;
    public TextView resultText, tipText;
    public Button cameraButton;
    public SharedPreferences prefs;
    /**
     * Holds the path read from preferences at creation; onActivityResult writes new paths to
     * preferences only, so this field keeps the value it had when the screen opened.
     */
    public String savedImagePath;
    /**
     * Created in the upload's onSubscribe and dismissed in its onNext or onError, so it only
     * exists while an upload is running.
     */
    public ProgressDialog progressDialog;
    /**
     * Page type from the launching intent; the onCreate switch uses it to choose between showing
     * the upload button and loading existing card info.
     */
    public String pageType;
    /**
     * Camera.open() with no argument opens the first back-facing camera; any exception is
     * swallowed, so callers must handle a null result and must release any camera they get back.
     */
    public static Camera openCameraDevice () {
        Camera camera = null;
        try {
            camera = Camera.open();// attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return camera; // returns null if camera is unavailable
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_idcard);

        uploadButton = (Button) findViewById(R.id.upload_button);
        retakeButton = (Button) findViewById(R.id.retake_button);
        photoView = (ImageView) findViewById(R.id.image_view);
        resultText = (TextView) findViewById(R.id.turn_point);
        tipText = (TextView) findViewById(R.id.tip_text);
        cameraButton = (Button) findViewById(R.id.camera_button);

        uploadButton.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        // Preferences are opened in private mode under the login name. The saved image path is
        // read once, when the screen is created.
        prefs = getSharedPreferences(getResources().getString(R.string.login), Context.MODE_PRIVATE);
        savedImagePath = prefs.getString(getResources().getString(R.string.saved_image_path), null);
        Intent intent = getIntent();
        pageType = intent.getStringExtra(getResources().getString(R.string.page_type));
        // A page type other than "1" to "4" matches no case, so the screen keeps the visibilities
        // set in the layout and makes no network call.
        switch (pageType) {
            case "1":
                uploadButton.setVisibility(View.VISIBLE);
                break;
            case "2":
                uploadButton.setVisibility(View.VISIBLE);
                break;
            case "3":
                loadIdcardInfo();
                break;
            case "4":
                loadIdcardInfo();
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_button:
                // The camera button sends the confirmUser request through unbindIdcard; it is only
                // shown after a successful recognition result.
                unbindIdcard();
                break;
            case R.id.upload_button:
                // Clearing the old result, tip and action buttons first means a stale recognition
                // result is not shown while a new photo is being taken.
                cameraButton.setVisibility(View.GONE);
                retakeButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                resultText.setVisibility(View.GONE);
                IdcardPermission.requestPermission(this);
                break;
            case R.id.retake_button:
                cameraButton.setVisibility(View.GONE);
                retakeButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                resultText.setVisibility(View.GONE);
                IdcardPermission.requestPermission(this);
                break;
            default:
                break;
        }
    }

    /**
     * Sends confirmUser with the stored token; code 0 shows the server message and closes the
     * screen, while any other code shows the message in red on the tip text.
     */
    public void unbindIdcard(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.USER_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build().
                create(UserApi.class).
                confirmUser(AppUtils.getToken(this)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SimpleBean info) {
                        // Only code 0 counts as success; every other code falls to default and
                        // keeps the user on this screen.
                        switch (info.getCode()) {
                            case 0:
                                Toast.makeText(IdcardActivity.this, info.getMsg(), Toast.LENGTH_LONG).show();
                                finish();
                                break;
                            default:
                                tipText.setTextColor(IdcardActivity.this.getResources().getColor(R.color.red));
                                tipText.setText(info.getMsg());
                                // Hiding the camera button after a rejected confirmation stops the
                                // same request from being sent again from this screen.
                                cameraButton.setVisibility(View.GONE);
                                Toast.makeText(IdcardActivity.this, info.getMsg(), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure only shows a toast; the buttons keep their
                        // visibility, so the user can tap the camera button again.
                        Toast.makeText(IdcardActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Fetches the card info stored for the token and fills the screen the same way a fresh upload
     * does, with the image taken from the path saved at creation.
     */
    public void loadIdcardInfo(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.USER_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build().
                create(UserApi.class).
                getIdcardInfo(AppUtils.getToken(this)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<IdcardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(IdcardBean info) {
                        switch (info.getCode()) {
                            case 0:
                                // With no saved path the image view is left as it is, while the
                                // text result still shows.
                                if(savedImagePath != null) {
                                    photoView.setImageURI(Uri.parse(savedImagePath));
                                }
                                // 0: card recognized, 1: recognition failed
                                switch (info.getData().getResult()) {
                                    case 0:
                                        // Builds six lines, each a label string followed by its
                                        // field, for example a name label plus the card name, then
                                        // the number, period, issuer, ethnic group and address,
                                        // joined with newlines.
                                        resultText.setText(getResources().getString(R.string.id_name) + info.getData().getCardInfo().getName()
                                                + "\n" + getResources().getString(R.string.identity_card_number) + info.getData().getCardInfo().getNo()
                                                + "\n" + getResources().getString(R.string.identity_card_period) + info.getData().getCardInfo().getPeriod()
                                                + "\n" + getResources().getString(R.string.identity_card_issuer) + info.getData().getCardInfo().getIssuer()
                                                + "\n" + getResources().getString(R.string.identity_card_ethnic) + info.getData().getCardInfo().getMz()
                                                + "\n" + getResources().getString(R.string.identity_card_address) + info.getData().getCardInfo().getAddress());
                                        resultText.setTextColor(getResources().getColor(R.color.userInfoColor));
                                        resultText.setVisibility(View.VISIBLE);
                                        tipText.setVisibility(View.VISIBLE);
                                        cameraButton.setVisibility(View.VISIBLE);
                                        retakeButton.setVisibility(View.VISIBLE);
                                        break;
                                    // A failed recognition shows the server message in red and
                                    // offers only the retake button; the camera button stays
                                    // hidden, so a failed card cannot be confirmed.
                                    case 1:
                                        resultText.setTextColor(getResources().getColor(R.color.red));
                                        resultText.setText(info.getMsg());
                                        resultText.setVisibility(View.VISIBLE);
                                        retakeButton.setVisibility(View.VISIBLE);
                                        break;
                                }
                                break;
                            default:
                                // A non-zero response code only shows a toast and leaves every
                                // control unchanged.
                                Toast.makeText(IdcardActivity.this, info.getMsg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(IdcardActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens CameraActivity for a result; the photo path comes back in onActivityResult under the
     * same request code.
     */
    public void startCameraActivity() {
        Intent intent = new Intent(this, CameraActivity.class);
        // This request code must match the case in onActivityResult, or the returned photo is
        // ignored.
        startActivityForResult(intent, 0x1dd);

    }

    public void showNoPermissionToast() {
        Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the permission is refused; cancelling shows a short toast, and the settings
     * button opens the system screen for this app.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.no_permission);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showNoPermissionToast();
                    }
                });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showNoPermissionToast();
                    }
                });
        dialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // NEW_TASK lets the settings screen open as a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        int sdkVersion = Build.VERSION.SDK_INT;
                        // On API 9 and later the app details settings screen is opened with an
                        // action and a package URI built from string resources; on API 8 and
                        // earlier an explicit component and package extra are used instead.
                        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(getResources().getString(R.string.action_settings));
                            Uri uri = Uri.fromParts(getResources().getString(R.string.package_description), getPackageName(), null);
                            intent.setData(uri);
                        } else if (sdkVersion <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName(getResources().getString(R.string.package_name), getResources().getString(R.string.package_installed));
                            intent.putExtra(getResources().getString(R.string.package_installed_extra), getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Explains why the permission is needed. Cancel calls request.cancel(); the settings button
     * calls the request's proceed().
     */
    public void showRationaleDialog(final PermissionRequest request) {
        // PermissionsDispatcher's proceed() carries on with the permission request and cancel()
        // ends it as denied.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.permission_message);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                });
        dialogBuilder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                });
        dialogBuilder.show();
    }
    /**
     * Only the camera request code is handled; other request codes are passed to super and
     * otherwise ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 0x1dd:
                // On a cancelled capture or a missing path nothing changes, so the controls hidden
                // by the upload or retake click stay hidden until the user acts again.
                if (resultCode == Activity.RESULT_OK) {
                    String imagePath = imageReturnedIntent.getStringExtra(getResources().getString(R.string.key_photo_path));
                    if (imagePath != null) {
                        photoView.setImageURI(Uri.parse(imagePath));
                        SharedPreferences.Editor editor = prefs.edit();
                        // commit() writes synchronously, so the new path is stored before the
                        // upload starts and is kept even if the upload fails.
                        editor.putString(getResources().getString(R.string.saved_image_path), imagePath);
                        editor.commit();
                        uploadImage(imagePath);
                    }
                }
                break;
        }
    }
    /**
     * Sends the photo as a multipart form part, with the part name and media type from string
     * resources and the file name from the path, then shows the recognition result.
     */
    public void uploadImage(String imagePath) {
        File imgSource = new File(imagePath);
        // OkHttp reads the file only when it writes the request body, so a missing or unreadable
        // file makes the call fail and reach onError rather than throwing here.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(getResources().getString(R.string.form_data_image)), imgSource);

        MultipartBody.Part image =
                MultipartBody.Part.createFormData(getResources().getString(R.string.upload_image_name), imgSource.getName(), requestBody);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.USER_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build().
                create(UserApi.class).
                uploadIdcard(AppUtils.getToken(this), image).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<IdcardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the subscribing thread, here the main thread, before
                        // any network work, so the upload button is hidden and the progress dialog
                        // is up before the request is sent.
                        uploadButton.setVisibility(View.GONE);
                        progressDialog = new ProgressDialog(IdcardActivity.this);
                        progressDialog.setTitle(R.string.uploading);
                        progressDialog.setMessage(getString(R.string.uploading_tip));
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(IdcardBean result) {
                        // The dialog is dismissed before any branch so it never stays open after a
                        // response.
                        progressDialog.dismiss();
                        switch (result.getCode()){
                            case 0:
                                // Result 0 is a recognized card and result 1 a failed recognition,
                                // handled the same way as in loadIdcardInfo.
                                switch (result.getData().getResult()) {
                                    case 0:
                                        resultText.setText(getResources().getString(R.string.id_name) + result.getData().getCardInfo().getName()
                                                + "\n" + getResources().getString(R.string.identity_card_number) + result.getData().getCardInfo().getNo()
                                                + "\n" + getResources().getString(R.string.identity_card_period) + result.getData().getCardInfo().getPeriod()
                                                + "\n" + getResources().getString(R.string.identity_card_issuer) + result.getData().getCardInfo().getIssuer()
                                                + "\n" + getResources().getString(R.string.identity_card_ethnic) + result.getData().getCardInfo().getMz()
                                                + "\n" + getResources().getString(R.string.identity_card_address) + result.getData().getCardInfo().getAddress());
                                        resultText.setTextColor(getResources().getColor(R.color.userInfoColor));
                                        resultText.setVisibility(View.VISIBLE);
                                        tipText.setVisibility(View.VISIBLE);
                                        cameraButton.setVisibility(View.VISIBLE);
                                        retakeButton.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        resultText.setTextColor(getResources().getColor(R.color.red));
                                        resultText.setText(result.getMsg());
                                        resultText.setVisibility(View.VISIBLE);
                                        retakeButton.setVisibility(View.VISIBLE);
                                        break;
                                }
                                break;
                            // A non-zero code shows the server message in red and as a toast, but
                            // does not bring back the retake button, and the upload button stays
                            // hidden from onSubscribe.
                            default:
                                resultText.setVisibility(View.VISIBLE);
                                resultText.setTextColor(getResources().getColor(R.color.red));
                                resultText.setText(result.getMsg());
                                Toast.makeText(IdcardActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                                break;

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport or file failure the dialog is closed and a fixed upload
                        // error text replaces any server message.
                        progressDialog.dismiss();
                        resultText.setTextColor(getResources().getColor(R.color.red));
                        resultText.setText(R.string.upload_error);
                        resultText.setVisibility(View.VISIBLE);
                        Toast.makeText(IdcardActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Calling super first keeps the normal activity handling, and IdcardPermission then dispatches
     * the grant results for this request code to the permission callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IdcardPermission.onRequestPermissionsResult(this, requestCode, grantResults);

    }

}
