/*
 * Lets the user write a forum reply, optionally attach one PNG or JPEG image, and send both as a
 * multipart request. initViews reads the target id, hint and request mode from the launching
 * intent and wires the two buttons. The add button opens the Matisse picker, whose result comes
 * back through onActivityResult into selectedImages and the preview container. On submit,
 * validateInput gates submitComment, which resolves the image uri to a file, picks one of four
 * ForumApi calls by requestMode, and finishes with RESULT_OK when the server answers code 0.
 * requestDisposable and progressDialog are shared between the subscriber and onDestroy.
 */
package com.landedor.activity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import app.permission.grant.ImageSizeFilter;
import app.api.service.ForumApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.landedor.R;
import com.landedor.bean.SimpleDataBean;
import com.landedor.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public so that ForumCommentUpdateActivity can read requestMode, targetId,
 * contentInput and placeholderImage directly after initViews has filled them.
 */
public class ForumCommentActivity  extends AppCompatActivity {

    /**
     * Selects the server call in submitComment: 10 replies to a topic, 20 replies to a comment,
     * and 11 and 21 update those replies. It defaults to 10 when the intent lacks the extra.
     */
    public int requestMode;
    public String hintText;
    public String targetId;
    public ImageView placeholderImage;
    public EditText contentInput;
    public Button submitButton;
    public Button addImageButton;
    public FlexboxLayout imageContainer;
    public ProgressDialog progressDialog;
    /**
     * Replaced wholesale on each picker result, and submitComment uploads only its first entry.
     */
    public List<Uri> selectedImages = new ArrayList<>(); // 存储选中的图片
    /**
     * Set in onSubscribe so that onDestroy can cancel a submission that is still in flight.
     */
    private Disposable requestDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_comment_layout);
        initViews();
        // Must run after initViews, because hintText is only read from the intent there.
        contentInput.setHint(hintText);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the subscriber callbacks from touching the dialog or calling finish
        // after the activity has been destroyed.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }

    public void initViews() {
        Intent intent = getIntent();
        // The extra keys are string resources, so the launching screen must put its extras under
        // the same resource strings.
        targetId = intent.getStringExtra(getResources().getString(R.string.intent_key_id));
        hintText = intent.getStringExtra(getResources().getString(R.string.intent_key_hint_text));
        requestMode = intent.getIntExtra(getResources().getString(R.string.intent_key_request_mode), 10);
        placeholderImage = findViewById(R.id.forum_comment_img_placeholder);
        submitButton = findViewById(R.id.forum_comment_btn_submit);
        contentInput = findViewById(R.id.forum_comment_input_content);
        addImageButton = findViewById(R.id.forum_comment_btn_add);
        LinearLayout imageLayout = findViewById(R.id.forum_comment_layout_image);
        imageContainer = findViewById(R.id.forum_comment_layout_images);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submitComment runs only on valid input; on invalid input validateInput has
                // already shown its own dialog.
                if(validateInput()){
                    submitComment();
                }
            }
        });
    }

    public void openImagePicker(){
        // Picking is limited to PNG and JPEG with a single countable selection and no preview, and
        // the chosen uris return through onActivityResult.
        SelectionCreator imagePicker = Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG));
        imagePicker.countable(true);
        imagePicker.maxSelectable(1);
        imagePicker.addFilter(new ImageSizeFilter(320, 320, 5242880));
        imagePicker.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.width_5dp));
        imagePicker.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        imagePicker.thumbnailScale(0.85f);
        imagePicker.imageEngine(new GlideEngine());
        imagePicker.showPreview(false);
        // result is delivered to onActivityResult with request code 589
        imagePicker.forResult(589);
    }

    public void submitComment(){
        MultipartBody.Part imageData = null;
        // The text part is built on every submission, while imageData stays null unless an image
        // was picked.
        RequestBody textData = RequestBody.create(
                MediaType.parse(getResources().getString(R.string.tup_content_type)),
                contentInput.getText().toString());
        // Only the first uri is used, which matches the picker's limit of one selection.
        if(selectedImages.size() > 0){
            Uri uri = selectedImages.get(0);
            // This may return a path under a pictures directory that the image content was
            // copied to.
            String path = getFilePathFromUri(this, uri);
            File imageFile = new File(path);
            RequestBody fileData = RequestBody.create(MediaType.parse(getResources().getString(R.string.image_content_type)), imageFile);
            // The form field name comes from a resource and the file name from the resolved file,
            // so a copied file is sent under the uri's last path segment.
            imageData = MultipartBody.Part.createFormData(getResources().getString(R.string.image_content_file), imageFile.getName(), fileData);
        }
        // A new Retrofit client is built for each submission, with Gson for the response body and
        // the RxJava2 adapter so that ForumApi methods return an Observable.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.FORUM_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        ForumApi apiService = builder.build().create(ForumApi.class);
        Observable<SimpleDataBean> observable = null;
        // Mode 10 replies to a topic, 20 replies to a comment, 11 updates a topic reply and 21
        // updates a comment reply, each with the same token, text, image and targetId arguments.
        if(requestMode == 10){
            observable   =  apiService.replyTopic(AppUtils.getToken(ForumCommentActivity.this), textData, imageData, targetId);
        }else if(requestMode == 20){
            observable   =  apiService.replyComment(AppUtils.getToken(ForumCommentActivity.this), textData, imageData, targetId);
        }else if(requestMode == 11){
            observable   =  apiService.updateTopicReply(AppUtils.getToken(ForumCommentActivity.this), textData, imageData, targetId);
        }else if(requestMode == 21){
            observable   =  apiService.updateCommentReply(AppUtils.getToken(ForumCommentActivity.this), textData, imageData, targetId);
        }
        // The request runs on the io scheduler and the callbacks run on the main thread, because
        // they touch the dialog, toasts and the activity result.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleDataBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is not dismissed; only its text switches to the
                        // error message.
                        progressDialog.setMessage(getResources().getString(R.string.load_service_error));
                    }

                    @Override
                    public void onNext(SimpleDataBean bean) {
                        progressDialog.dismiss();
                        // Code 0 means success, so RESULT_OK goes back to the caller and the
                        // screen closes. Any other code shows the server message and keeps the
                        // typed content for another try.
                        if(bean.getCode() == 0){
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            Toast.makeText(ForumCommentActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // onSubscribe fires before any result, so the dialog exists before onNext
                        // or onError use it.
                        requestDisposable = disposable;
                        progressDialog =  new ProgressDialog(ForumCommentActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.task_doing_text));
                        progressDialog.show();
                    }
                });

    }

    /**
     * Builds one message from every failing check: empty content, or more than 1500 characters.
     * Both checks run, but empty text can never also exceed the limit, so at most one reason
     * appears.
     */
    public boolean validateInput(){
        String content = contentInput.getText().toString();
        boolean result = true;
        String reason = "";
        if(TextUtils.isEmpty(content)){
            result = false;
            reason += getResources().getString(R.string.empty_text_deny);
        }
        if(content.length() > 1500){
            result = false;
            reason += getResources().getString(R.string.forum_comment_string_limit_message);
        }
        if(!result){
            AlertDialog.Builder builder = new AlertDialog.Builder(ForumCommentActivity.this);
            builder.setMessage(reason);
            builder.setPositiveButton(R.string.task_sure_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
        // Returns false exactly when the alert dialog was shown.
        return  result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 589 is handled. A cancelled pick leaves the previous
        // selection and preview unchanged.
        if(requestCode == 589 && resultCode == RESULT_OK){
            selectedImages = Matisse.obtainResult(data);
            if (selectedImages.size() > 0) {
                placeholderImage.setVisibility(View.GONE);
                // Clearing first keeps only the latest pick on screen. Each image gets its own 800
                // by 800 pixel view with 10 pixels of padding.
                imageContainer.removeAllViews();
                for (int i = 0; i < selectedImages.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            800,
                            800
                    );
                    imageView.setLayoutParams(params);
                    imageView.setPadding(10,10,10,10);
                    imageView.setImageURI(selectedImages.get(i));
                    imageContainer.addView(imageView);
                }
            }
        }
    }

    /**
     * Resolves a file system path for the given uri, falling back to the pictures directories.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return null;
        }
        // Scheme-less and file uris yield their path directly, while content uris read the DATA
        // column from the first row of a query.
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // If the provider returns no row or no DATA column, filePath stays null and the
            // fallback below takes over.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                // Closed whether or not a row was found, so the cursor never leaks.
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(filePath)&&uri!=null) {
            String uriStr = uri.toString();
            String pre = uriStr.substring(uriStr.lastIndexOf("/"));
            // The first lookup is in the shared public Pictures directory under that name.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pre);
            if (file.exists()) {
                filePath = file.getAbsolutePath();
            } else {
                // When the file is missing from the public pictures folder, the uri content is
                // copied to the app-specific pictures path and that path is returned.
                file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                file = new File(file,pre);
                // The uri's content is written into the app's own Pictures directory, and that
                // copy's path is returned.
                AppUtils.copyUriToFile(context, uri, file);
                filePath = file.getAbsolutePath();
            }
        }
        return filePath;
    }
}
