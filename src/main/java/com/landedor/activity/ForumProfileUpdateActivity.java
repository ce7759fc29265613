/*
 * Lets a signed-in user edit a forum profile: nickname, introduction, a type from 1 to 3, and an
 * avatar image. On creation it binds the views and fetches the current profile with the stored
 * token. It fills the form from that response and keeps selectedType in step with the radio group.
 * Picking an avatar goes through the storage-permission helper, then through a single-image picker
 * whose result comes back under request code 581. Submitting validates the text fields, sends them
 * and the optional image as multipart parts, and finishes with RESULT_OK when the response code is
 * 0.
 */
package com.landedor.activity;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.permission.grant.ForumProfilePermissions;
import app.permission.grant.ImageSizeFilter;
import app.api.service.ForumApi;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;
import okhttp3.MediaType;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import permissions.dispatcher.PermissionRequest;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.ProfileOldData;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForumProfileUpdateActivity extends AppCompatActivity {
    public CircleImageView avatarView;
    public EditText titleInput;
    public EditText introInput;
    public Button pickImageButton;
    public Button submitButton;
    /**
     * Holds the picker's URIs. It starts empty, so submitProfile sends no image part until an
     * image is picked, and each picker result replaces the whole list.
     */
    public List<Uri> selectedImages;
    /**
     * Holds 1, 2 or 3 to match radioType1 to radioType3. The radio listener and the loaded profile
     * overwrite it, and submitProfile sends it as its decimal text.
     */
    public int selectedType;

    public ProgressDialog progressDialog;

    /**
     * Holds only the profile load's subscription. onDestroy disposes it so a late response is not
     * delivered after the activity is gone.
     */
    private Disposable profileDisposable;

    public RadioGroup typeGroup;
    public RadioButton radioType1;
    public RadioButton radioType2;
    public RadioButton radioType3;

    public ForumProfileUpdateActivity()
    {
        selectedImages = new ArrayList<>();
        // This is the default type until a radio is checked or the loaded profile overwrites it.
        selectedType = 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_profile_update);

        avatarView = findViewById(R.id.avatar_image);
        titleInput = findViewById(R.id.title_input);
        introInput = findViewById(R.id.intro_input);
        pickImageButton = findViewById(R.id.pick_image_button);
        submitButton = findViewById(R.id.submit_button);
        typeGroup = findViewById(R.id.type_group);
        radioType1 = findViewById(R.id.radio_type_1);
        radioType2 = findViewById(R.id.radio_type_2);
        radioType3 = findViewById(R.id.radio_type_3);

        // Maps the checked radio back to 1, 2 or 3, and any other id leaves selectedType
        // unchanged. Checking a radio in code during the profile load also fires this, which just
        // stores the same value again.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == radioType1.getId())
                {
                    selectedType = 1;
                }
                else if(checkedId == radioType2.getId())
                {
                    selectedType = 2;
                }
                else if(checkedId == radioType3.getId())
                {
                    selectedType = 3;
                }
            }
        });

        // This runs after the views and the radio listener are bound, because the response handler
        // writes into the inputs and checks radios.
        loadProfileData();

        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Image picking is routed through the permission helper rather than calling
               // openImagePicker here.
               ForumProfilePermissions.requestStoragePermission(ForumProfileUpdateActivity.this);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only input that passes validation reaches the network; input that fails has
                // already shown its error dialog.
                if(validateInput())
                {
                 submitProfile();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This stays null until the subscription in loadProfileData starts.
        if (profileDisposable != null) {
            profileDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results on to the permission helper.
        ForumProfilePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shows the storage rationale. Only the positive button calls proceed on the pending request.
     */
    public void showPermissionRationale(final PermissionRequest request) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.request_read_external_storage_permission);
        dialog.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        dialog.show();
    }

    public void showErrorToast() {
        Toast.makeText(this,R.string.permission_denied,Toast.LENGTH_SHORT).show();
    }

    public void pickAvatar() {
        openImagePicker();
    }

    public void openImagePicker() {
        // Limits the choice to PNG and JPEG images.
        SelectionCreator imagePickerBuilder = Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG,MimeType.JPEG));
        imagePickerBuilder.countable(true);
        imagePickerBuilder.maxSelectable(1);
        // The filter is built with 320, 320 and 5 * 1024 * 1024, which is 5,242,880.
        imagePickerBuilder.addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024));
        imagePickerBuilder.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.photo_spacing));
        imagePickerBuilder.restrictOrientation(-1);
        imagePickerBuilder.thumbnailScale(0.85f);
        imagePickerBuilder.imageEngine(new GlideEngine());
        imagePickerBuilder.showPreview(false);
        // 581 must match the request code checked in onActivityResult, or the picked image is
        // ignored.
        imagePickerBuilder.forResult(581);
    }

    /**
     * Collects every failing rule into one message and shows it once, joining the messages with no
     * separator. For example, an empty title with a 75-character intro yields the empty-title text
     * followed by the intro text, and the method returns false. An empty title hits only the first
     * rule, because its length 0 is not over 30.
     */
    public boolean validateInput() {
        boolean isValid = true;
        String errorMessage = "";

        String title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            errorMessage += getString(R.string.error_message_empty_title);
            isValid = false;
        }

        if(title.length() > 30)
        {
            errorMessage += getString(R.string.error_message_title_len_more_than_30);
            isValid = false;
        }

        String intro = introInput.getText().toString();
        if(intro.length() > 70)
        {
            errorMessage += getString(R.string.error_message_intro_len_more_than_70);
            isValid = false;
        }

        if (!isValid) {
            //show the error message to user
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(errorMessage);
            alertDialog.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }

        return isValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 581 && resultCode == RESULT_OK) {
            // Replaces the list with the picker's URIs. With maxSelectable(1), only the first URI
            // is used for the preview and the upload.
            selectedImages = Matisse.obtainResult(data);
            if(selectedImages.size() > 0)
            {
                // This is a local preview only; nothing is uploaded until submit.
                avatarView.setImageURI(selectedImages.get(0));
            }
        }
    }

    /**
     * Runs the request with the stored token on the io scheduler and delivers the response on the
     * main thread, where the views may be touched.
     */
    public final void loadProfileData() {
        Retrofit.Builder builder = new  Retrofit.Builder();
        builder.baseUrl(AppUtils.FORUM_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        ForumApi forumApi =  builder.build().create(ForumApi.class);
        forumApi.getProfileOldData(
                AppUtils.getToken(ForumProfileUpdateActivity.this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ProfileOldData>() {
                @Override
                public void onSubscribe(Disposable d) {
                    profileDisposable = d;
                }

                @Override
                public void onNext(ProfileOldData profileOldData) {
                    // Code 0 counts as success. Any other code shows the server's message and
                    // leaves the form as it was.
                    if(profileOldData.getCode() == 0)
                    {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.image_loading)
                                .error(R.drawable.image_loading_error);

                        Glide.with(ForumProfileUpdateActivity.this)
                                .load(profileOldData.getData().getUrl() + profileOldData.getData().getAvatar())
                                .apply(options)
                                .into(avatarView);

                        titleInput.setText(profileOldData.getData().getNickname());
                        introInput.setText(profileOldData.getData().getIntroduction());

                        // Stores the loaded value before checking a radio. A value outside 1 to 3
                        // checks no radio, but it is still what submit sends unless the user picks
                        // one.
                        selectedType = profileOldData.getData().getSex();
                        if(selectedType == 1)
                        {
                            radioType1.setChecked(true);
                        }else if(selectedType == 2)
                        {
                            radioType2.setChecked(true);
                        }else if(selectedType == 3)
                        {
                            radioType3.setChecked(true);
                        }
                    }
                    else
                    {
                        Toast.makeText(ForumProfileUpdateActivity.this,
                                profileOldData.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Covers transport and parse failures; the inputs keep whatever they held, and
                    // selectedType stays at 3.
                    Toast.makeText(ForumProfileUpdateActivity.this,
                            R.string.network_error,Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {

                }
        });
    }

    /**
     * Builds one part for each text field, taking the media type from the text_plain string
     * resource, and adds the first picked image as a file part if there is one. It then posts
     * everything with the token. No subscription is kept for disposal here.
     */
    public void submitProfile() {
        RequestBody nicknamePart;
        nicknamePart = RequestBody.create(
                MediaType.parse(getResources().getString(R.string.text_plain))
                , titleInput.getText().toString());

        RequestBody introductionPart;
        introductionPart = RequestBody.create(
                MediaType.parse(getResources().getString(R.string.text_plain))
                , introInput.getText().toString());

        RequestBody sexPart;
        sexPart = RequestBody.create(
                MediaType.parse(getResources().getString(R.string.text_plain))
                , String.valueOf(selectedType));
        //上传图片
        MultipartBody.Part part = null;
        // part stays null when no image was picked and is passed on to updateProfile as null.
        if(selectedImages.size() > 0) {
            // The file part needs a filesystem path, so the picked URI is resolved first, and
            // resolveFilePath can fall back to a path it builds itself.
            File file = new File(resolveFilePath(this,selectedImages.get(0)));
            RequestBody image = RequestBody.create(MediaType.parse
                    (getResources().getString(R.string.image_jpg)), file);

            part = MultipartBody.Part
                    .createFormData(getResources().getString(R.string.image_description),
                            file.getName(), image);
        }

        Retrofit.Builder builder = new  Retrofit.Builder();
        builder.baseUrl(AppUtils.FORUM_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        ForumApi forumApi =  builder.build().create(ForumApi.class);
        forumApi.updateProfile(AppUtils.getToken(this),
                nicknamePart,introductionPart,sexPart,part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog is created on subscribe, before any result arrives,
                        // so onNext and onError find it already set.
                        progressDialog = new ProgressDialog(ForumProfileUpdateActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.state_uploading));
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        progressDialog.dismiss();

                        // Only code 0 returns RESULT_OK to the caller and closes the screen. Other
                        // codes just close the dialog and leave the form open.
                        if(simpleBean.getCode() == 0)
                        {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog's text switches to the retry message, and a toast
                        // repeats it.
                        progressDialog.setMessage(getResources().getString(R.string.error_upload_faile_retry));
                        Toast.makeText(ForumProfileUpdateActivity.this,
                                getResources().getString(R.string.error_upload_faile_retry), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Turns a picked image URI into a filesystem path. A URI with no scheme or a file URI gives
     * its own path, and a content URI is queried for the MediaStore DATA column. If neither yields
     * a path, one is built from the URI's last segment.
     */
    public static String resolveFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String filePath = null;
        String scheme = uri.getScheme();

        if (scheme == null) {
            filePath = uri.getPath();
        } else if ("file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            ContentResolver cr = context.getContentResolver();
            String[] projection = { MediaStore.Images.Media.DATA }; // Column to be retrieved
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex returns -1 when the column is absent, which leaves filePath
                    // null for the fallback below.
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }

        // Handle the case where the file path is not found
        if (TextUtils.isEmpty(filePath) && uri != null) {
            String fileName = uri.toString();
            int lastSlashIndex = fileName.lastIndexOf("/");
            fileName = fileName.substring(lastSlashIndex);

            // First, check the public pictures directory
            File externalPicturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(externalPicturesDir, fileName);

            // If the candidate in the public Pictures directory exists it is used. Otherwise the
            // app-specific Pictures path is returned as built, without an existence check.
            if (file.exists()) {
                filePath = file.getAbsolutePath();
            } else {
                // If not found, use the application-specific directory
                File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                filePath = appDir.getAbsolutePath();
            }
        }

        return filePath;
    }
}
