/*
 * Lets the user write a forum topic with a title, a body and up to eight images, and sends it as a
 * multipart request. onCreate reads a category id from the launching intent and wires the buttons
 * in initViews. The pick button goes through ForumFormPermissions before startImagePicker opens
 * the picker with request code 549. onActivityResult then stores the chosen URIs in imageUris and
 * draws them. Submit, and save after a confirm dialog, both pass validateForm before submitForm
 * posts on the io scheduler and handles the reply on the main thread; onDestroy disposes that
 * request and dismisses its dialog.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import androidx.appcompat.app.AlertDialog;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.ForumApi;
import app.permission.grant.ForumFormPermissions;
import app.permission.grant.ImageSizeFilter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ForumFormActivity extends AppCompatActivity {
    public RecyclerView photoRecycler;
    public Button submitButton, saveButton, pickImageButton;
    public EditText titleEdit, contentEdit;

    public FlexboxLayout imageLayout;

    /**
     * Holds the latest picker result; onActivityResult replaces the whole list rather than
     * appending to it, and submitForm uploads every entry in order.
     */
    public List<Uri> imageUris = new ArrayList<>();

    /**
     * Passed only to updateTopic, as its last argument.
     */
    public String forumId;
    /**
     * Holds the category id chosen in ForumFormCategoryActivity, read from the TID extra in
     * onCreate and sent as the category part of createTopic.
     */
    public String topicId;

    /**
     * submitForm calls createTopic when this is true and updateTopic when it is false.
     */
    public boolean isNewTopic = true;
    /**
     * Created anew in every onSubscribe of submitForm and dismissed in onNext or onDestroy.
     */
    public ProgressDialog progressDialog;
    /**
     * Handle of the latest submit request, disposed in onDestroy so that no callback reaches a
     * destroyed activity.
     */
    private Disposable submitDisposable;

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String realPath = null;
        String scheme = uri.getScheme();
        if (scheme == null)
            realPath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realPath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is requested; the cursor can be null, so it is checked before
            // use and closed after.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider lacks the column, which leaves
                    // realPath null so that the fallback below runs.
                    if (index > -1) {
                        realPath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(realPath) && uri != null) {
            String uriString = uri.toString();
            int index = uriString.lastIndexOf("/");
            // substring keeps the leading slash, but new File(dir, "/42") still resolves to
            // dir/42.
            String imageName = uriString.substring(index);
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(storageDir, imageName);
            // The public Pictures directory is used only if the file already exists there.
            // Otherwise the app-specific Pictures path is returned, after copying the URI's
            // content there when no file exists at that path yet.
            if (file.exists()) {
                realPath = file.getAbsolutePath();
            } else {
                storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                file = new File(storageDir, imageName);
                if (!file.exists()) {
                    // The copy happens only once per name; a later call with the same name reuses
                    // the existing file even if the URI now points to different content.
                    AppUtils.copyUriToFile(context, uri, file);
                }
                realPath = file.getAbsolutePath();
            }
        }
        return realPath;
    }

    /**
     * The pick button reaches this through
     * ForumFormPermissions.requestStoragePermission, not by calling
     * startImagePicker directly.
     */
    public void launchImagePicker() {
        startImagePicker();
    }

    /**
     * Binds views and attaches the three click handlers; it must run after setContentView and
     * before anything touches submitButton, as onCreate does.
     */
    public void initViews() {
        photoRecycler = findViewById(R.id.photo_recycler);
        submitButton = findViewById(R.id.submit_button);
        saveButton = findViewById(R.id.save_button);
        titleEdit = findViewById(R.id.title_edit);
        contentEdit = findViewById(R.id.content_edit);
        pickImageButton = findViewById(R.id.upload_photo_button);
        LinearLayout layout1 = findViewById(R.id.layout1);
        imageLayout = findViewById(R.id.image_layout);

        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the storage permission flow rather than the picker itself.
                ForumFormPermissions.requestStoragePermission(ForumFormActivity.this);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validation shows its own dialog, so nothing else happens here.
                if (validateForm()) {
                    submitForm(1);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save validates before it asks for confirmation, so the dialog appears only for
                // valid input, and mode 2 is sent only after the user confirms.
                if (validateForm()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForumFormActivity.this);
                    builder.setMessage(getResources().getString(R.string.save_topic_dialog));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitForm(2);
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
            }
        });
    }

    /**
     * Opens the Matisse picker for PNG and JPEG images, numbering the selections and capping them
     * at eight.
     */
    public void startImagePicker() {
        SelectionCreator with = Matisse.from(this).choose(MimeType.of(MimeType.PNG, MimeType.JPEG));
        with.countable(true);
        with.maxSelectable(8);
        // 5 * 1024 * 1024 is 5,242,880 bytes.
        with.addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024));//文件大小过滤
        with.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.picker_padding_size));
        // -1 matches ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which leaves the picker free to
        // rotate.
        with.restrictOrientation(-1);
        with.thumbnailScale(0.85f);
        with.imageEngine(new GlideEngine());
        with.showPreview(false);
        // 549 must match the requestCode tested in onActivityResult, or the selection is ignored.
        with.forResult(549);
    }

    /**
     * Offers to open the app's system settings page; cancelling only shows a toast saying the
     * permission was not granted.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ForumFormActivity.this);
        builder.setMessage(R.string.permission_never_ask);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(ForumFormActivity.this, R.string.permission_not_grant, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到应用的设置页面
                Intent intent = new Intent();
                //判断sdk版本
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  /* sdk2.3以上版本跳转应用信息界面 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // The action and the URI scheme come from string resources, and the data URI
                    // carries this app's package name.
                    intent.setAction(getResources().getString(R.string.Settings));
                    Uri uri = Uri.fromParts(getResources().getString(R.string.scheme), ForumFormActivity.this.getPackageName(), null);
                    intent.setData(uri);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) { //2.2及以下
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName(getResources().getString(R.string.packagename), getResources().getString(R.string.classname));
                    intent.putExtra(getResources().getString(R.string.extra_package_name), ForumFormActivity.this.getPackageName());
                }
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Explains why storage access is needed before asking again; proceed continues the
     * PermissionsDispatcher request and cancel abandons it.
     */
    public void showPermissionRationale(final PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_rationale);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        builder.show();
    }

    /**
     * mode is 1 for submit and 2 for save. It is sent as flagPart as the text "1" or
     * "2" and also decides the dialog text and where onNext navigates.
     */
    public void submitForm(int mode) {
        RequestBody description, title, imageBody, flagPart, categoryIdPart;

        // All text parts share the text MediaType from resources, and topicId goes out as the
        // category part.
        title = RequestBody.create(MediaType.parse(getResources().getString(R.string.text_normal_type)), titleEdit.getText().toString());
        description = RequestBody.create(MediaType.parse(getResources().getString(R.string.text_normal_type)), contentEdit.getText().toString());
        categoryIdPart = RequestBody.create(MediaType.parse(getResources().getString(R.string.text_normal_type)), topicId);
        flagPart = RequestBody.create(MediaType.parse(getResources().getString(R.string.text_normal_type)), String.valueOf(mode));
        List<MultipartBody.Part> parts = new ArrayList<>();
        // With no images, parts becomes null rather than an empty list, so the API call receives
        // null for the file list.
        if (imageUris.size() > 0) {
            for (int i = 0; i < imageUris.size(); i++) {
                // Each part takes its file name from the resolved path and is named files[i], for
                // example files[0] and files[1] for two images.
                File file = new File(getRealPathFromUri(this, imageUris.get(i)));
                imageBody = RequestBody.create(MediaType.parse(getResources().getString(R.string.data_meta_type)), file);
                parts.add(i, MultipartBody.Part.createFormData("files[" + i + "]", file.getName(), imageBody));
            }
        } else {
            parts = null;
        }
        // A new Retrofit client and a new ForumApi proxy are built on every call.
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.FORUM_BASE_URL);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        ForumApi forumApi = requestBuilder.build().create(ForumApi.class);
        Observable observable;
        // Only createTopic receives the category part, and only updateTopic receives forumId.
        if (isNewTopic) {
            observable = forumApi.createTopic(AppUtils.getToken(ForumFormActivity.this), title, description, categoryIdPart, flagPart, parts);
        } else {
            observable = forumApi.updateTopic(AppUtils.getToken(ForumFormActivity.this), title, description, flagPart, parts, forumId);
        }
        // The network call runs on the io scheduler while every Observer callback runs on the main
        // thread, so the callbacks can touch views and dialogs.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleDataBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before the request goes ahead so that onDestroy can cancel it.
                        submitDisposable = d;
                        progressDialog = new ProgressDialog(ForumFormActivity.this);

                        if (mode == 1) {
                            progressDialog.setMessage(getResources().getString(R.string.data_post));
                        } else if (mode == 2) {
                            progressDialog.setMessage(getResources().getString(R.string.data_save));
                        }
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(SimpleDataBean simpleDataBean) {
                        progressDialog.dismiss();
                        // A code of 0 means success; any other code leaves the user on the form
                        // and shows the server message.
                        if (simpleDataBean.getCode() == 0) {
                            if (mode == 1) {
                                Intent intent = new Intent(ForumFormActivity.this, ForumUpdateActivity.class);
                                // Mode 1 opens ForumUpdateActivity with the id from the response
                                // under the TID key.
                                intent.putExtra(getResources().getString(R.string.TID), simpleDataBean.getData().getId());
                                startActivity(intent);
                                finish();
                            } else if (mode == 2) {
                                Intent intent = new Intent(ForumFormActivity.this, MyTopicsActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(ForumFormActivity.this, simpleDataBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only change the text of the dialog opened in onSubscribe to the
                        // matching error string.
                        if (mode == 1)
                            progressDialog.setMessage(getResources().getString(R.string.data_post_error));
                        else if (mode == 2)
                            progressDialog.setMessage(getResources().getString(R.string.data_save_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Checks title and body and collects every failed rule into one dialog instead of stopping at
     * the first. An empty title adds only the empty message, since a length of 0 is not over 50,
     * while a 51-character title adds only the too-long message. The body follows the same pattern
     * with a limit of 1500. Messages are joined with no separator.
     */
    public boolean validateForm() {
        boolean isValid = true;
        String msg = "";

        //判断各个字段是否为空或超过要求的长度，若出错，校正标志位，并将错误信息放入到字符串msg里面
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            msg += getResources().getString(R.string.forum_title_empty);
            isValid = false;
        }
        if (title.length() > 50) {
            msg += getResources().getString(R.string.forum_title_toolong);
            isValid = false;
        }
        String description = contentEdit.getText().toString();
        if (TextUtils.isEmpty(description)) {
            msg += getResources().getString(R.string.forum_content_empty);
            isValid = false;
        }
        if (description.length() > 1500) {
            msg += getResources().getString(R.string.forum_content_toolong);
            isValid = false;
        }

        //输入不合法则弹出对话框
        if (!isValid) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ForumFormActivity.this);
            builder.setMessage(msg);
            builder.setNegativeButton(R.string.peixun_return, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
        return isValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave imageUris and the thumbnails unchanged.
        if (requestCode == 549 && resultCode == RESULT_OK) {
            imageUris = Matisse.obtainResult(data);
            if (imageUris.size() > 0) {
                // The recycler is hidden and the flex layout cleared so that only the new
                // selection shows, each image in an 800 by 800 pixel view with 10 pixel padding.
                photoRecycler.setVisibility(View.GONE);
                imageLayout.removeAllViews();

                for (int i = 0; i < imageUris.size(); i++) {
                    ImageView imageView = new ImageView(ForumFormActivity.this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(800, 800));
                    imageView.setPadding(10, 10, 10, 10);
                    imageView.setImageURI(imageUris.get(i));
                    imageLayout.addView(imageView);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_form);
        // The TID extra carries the category id from ForumFormCategoryActivity and is read before
        // initViews, so it is set before any submit.
        topicId = getIntent().getStringExtra(getResources().getString(R.string.TID));
        initViews();
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the Observer from calling finish or touching the dialog after
        // destruction.
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
        // Dismissing here avoids leaking the dialog window once the activity is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // delegate the permission handling to the dispatcher
        ForumFormPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
