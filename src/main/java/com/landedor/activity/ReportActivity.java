/*
 * Lets the user file a report against the item whose id arrives in the launching intent, with a
 * chosen reason, a text and up to four attached images. Tapping the image button starts a request
 * through ReportStoragePermission, and the permission result is passed back to that helper. Images
 * picked in the Matisse picker come back in onActivityResult, are kept in selectedImages and shown
 * as thumbnails. On submit the inputs are checked, then submitReport turns each image URI into a
 * file path with getPathFromUri and sends everything as one multipart request. The response sets
 * the status line and, on success, hides the submit button.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import permissions.dispatcher.PermissionRequest;
import okhttp3.RequestBody;
import okhttp3.MultipartBody;
import okhttp3.MediaType;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.appcompat.app.AlertDialog;
import io.reactivex.Observer;

import com.zhihu.matisse.SelectionCreator;
import app.api.service.ReportApi;
import app.permission.grant.ImageSizeFilter;
import app.permission.grant.ReportStoragePermission;


import retrofit2.Retrofit;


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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppCompatActivity {
    public EditText contentEdit;
    public TextView statusText;
    /**
     * Read once in onCreate from the launching intent; it is sent as the first text part of the
     * report.
     */
    public String reportId;
    public RadioGroup reasonGroup;
    public LinearLayout imageContainer;
    public Button pickImageButton;
    public Button submitButton;
    /**
     * Replaced as a whole by each successful picker result; entry i is uploaded as part
     * "files[i]".
     */
    public List<Uri> selectedImages = new ArrayList<Uri>();
    public ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492943);
        Intent intent = getIntent();
        // The extra key is a string resource, and ReportDetailActivity reads its id with the same
        // key; reportId is null when the extra is missing.
        reportId = intent.getStringExtra(getResources().getString(2131689729));
        contentEdit = (EditText) findViewById(R.id.report_content);
        statusText = (TextView) findViewById(R.id.report_status);
        reasonGroup = (RadioGroup) findViewById(R.id.group);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);
        pickImageButton = (Button) findViewById(R.id.invite_opendicm);
        submitButton = (Button) findViewById(R.id.upload_product);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusText.setText("");
                String content = contentEdit.getText().toString();
                // With no button checked the id is -1, findViewById returns null and indexOfChild
                // returns -1, so reason < 0 means no reason was chosen; when the third button is
                // checked, reason is 2.
                int radioButtonId = reasonGroup.getCheckedRadioButtonId();
                View radioButton = reasonGroup.findViewById(radioButtonId);
                int reason = reasonGroup.indexOfChild(radioButton);
                // The reason is checked before the content, and submitReport runs only when both
                // are present; content is not trimmed, so text of only spaces passes.
                if(reason < 0) {
                    Toast.makeText(ReportActivity.this,2131689990, Toast.LENGTH_SHORT).show();
                }else if(content.length() == 0) {
                    Toast.makeText(ReportActivity.this,2131689972, Toast.LENGTH_SHORT).show();
                }else {
                    submitReport();
                }
            }
        });
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportStoragePermission.requestPermission(ReportActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the grant results lets the helper decide whether to continue to the picker or
        // react to a refusal.
        ReportStoragePermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void openImagePicker() {
        initImagePicker();
    }

    /**
     * Allows PNG and JPEG only, shows numbered selections, caps the selection at 4 and adds an
     * ImageSizeFilter built with 320, 320 and 5*1024*1024 = 5,242,880; the result comes back with
     * code 447, the same code onActivityResult checks.
     */
    public void initImagePicker() {
        SelectionCreator picker = com.zhihu.matisse.Matisse.from(this)
                .choose(com.zhihu.matisse.MimeType.of(com.zhihu.matisse.MimeType.PNG,
                        com.zhihu.matisse.MimeType.JPEG));  // 选择图片类型
        picker.countable(true);
        picker.maxSelectable(4);                                       // 可选择照片最大数量
        picker.addFilter(new ImageSizeFilter(320, 320,5*1024 * 1024));   // 按尺寸过滤照片
        picker.gridExpectedSize(getResources().getDimensionPixelSize(2131165357));
        picker.restrictOrientation(-1);
        picker.thumbnailScale(0.85f);
        picker.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
        picker.showPreview(false);
        picker.forResult(447);                        // 设置result返回值code
    }

    /**
     * Shows a two-button dialog: the negative button only shows a toast, and the positive one
     * starts an intent carrying this app's package name.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(2131689876);
        builder.setNegativeButton(2131689552, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(ReportActivity.this, 2131690100, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton(2131689587, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 9 on, the intent gets an action plus a data Uri that holds the package
                // name; on API 8 and below it targets an explicit component and passes the package
                // name as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction(getResources().getString(2131689518));
                    intent.setData(Uri.fromParts(getResources().getString(2131689912), getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName(getResources().getString(2131689578),
                            getResources().getString(2131689580));
                    intent.putExtra(getResources().getString(2131689579),
                            getPackageName());
                }
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Dialog driven by the pending permission request. One button cancels it; the other calls its
     * proceed().
     */
    public void showRationaleDialog(final PermissionRequest request){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(2131689875);
        builder.setNegativeButton(2131689552, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        builder.setPositiveButton(2131689587, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 447 and RESULT_OK is handled; any other result leaves the
        // current selection and previews as they are.
        if (requestCode == 447) {
            if (resultCode == RESULT_OK) {
                selectedImages = com.zhihu.matisse.Matisse.obtainResult(data);
                if(selectedImages.size() > 0) {
                    // Clearing first makes a new pick replace the earlier thumbnails rather than
                    // add to them.
                    imageContainer.removeAllViews();
                    for(int i=0; i < selectedImages.size(); i++ ) {
                        ImageView imageView = new ImageView(this);
                        // Each preview is fixed at 230 by 230 pixels with 10 pixels of padding on
                        // every side.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(230, 230);
                        imageView.setLayoutParams(params);
                        imageView.setPadding(10,10,10,10);
                        imageView.setImageURI(selectedImages.get(i)); // 加载图片

                        imageContainer.addView(imageView); // 将ImageView添加到容器中
                    }
                }
            }
        }
    }

    /**
     * Returns null only for a null uri. A URI with no scheme or the file scheme yields its path; a
     * content URI yields the DATA column of the first row of a media query. Any other scheme, or a
     * query that gives nothing, falls through to the lookup by name below.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;

        String scheme = uri.getScheme();

        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme) ) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) ) {
            Cursor cursor = context.getContentResolver().query(
                    uri,
                    new String[] { MediaStore.Images.ImageColumns.DATA },
                    null, null, null);
            // The query may return no cursor; when it does return one, the cursor is closed after
            // the first row has been read.
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        // 无法解析路径时，按文件名在图片目录中查找
        if (TextUtils.isEmpty(path) && uri != null) {
            String uriStr = uri.toString();
            String pre = uriStr.substring(uriStr.lastIndexOf("/"));
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pre);
            if (file.exists()) {
                path = file.getAbsolutePath();
            } else {
                // The app-specific Pictures path is returned without checking that the file
                // exists.
                file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                path = new File(file, pre).getAbsolutePath();
            }
        }

        return path;
    }

    public void submitReport() {
        String content = contentEdit.getText().toString();
        // The reason index is computed again in the same way as in the click handler, which has
        // already rejected the -1 case.
        int radioButtonId = reasonGroup.getCheckedRadioButtonId();
        View radioButton = reasonGroup.findViewById(radioButtonId);
        int index = reasonGroup.indexOfChild(radioButton);
        // Each of the three text parts (report id, reason index as a decimal string, content) uses
        // the same media type taken from a string resource.
        RequestBody cidPart = RequestBody.create(MediaType.parse(getResources().getString(2131690084)), reportId);
        RequestBody typePart = RequestBody.create(MediaType.parse(getResources().getString(2131690084)), String.valueOf(index));
        RequestBody contentWords = RequestBody.create(MediaType.parse(getResources().getString(2131690084)), content);
        List<MultipartBody.Part> imagePart = new ArrayList<MultipartBody.Part>();
        if(selectedImages.size() > 0) {
            for (int i =0; i < selectedImages.size(); i++) {
                String imagePath = getPathFromUri(this, selectedImages.get(i));
                File file =  new File(imagePath);
                RequestBody uploadFile = RequestBody.create(MediaType.parse(getResources().getString(2131689991)), file);

                // Parts are named "files[0]", "files[1]" and so on, in picker order, and each one
                // uses the file's own name as its filename.
                imagePart.add(i, MultipartBody.Part.createFormData("files[" + i + "]", file.getName(), uploadFile));
            }
        }else {
            // The image argument is passed as null, not as an empty list, when nothing was picked.
            imagePart = null;
        }
        /**
         * 提交举报
         */
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.REPORT_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit mRequest = builder.build();
        ((ReportApi) mRequest.create(ReportApi.class)).createReport(AppUtils.getToken(this),
                cidPart, typePart, contentWords,
                imagePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The dialog is created in onSubscribe, before the request goes out, and
                        // is kept in a field so onNext can dismiss it.
                        progressDialog = new ProgressDialog(ReportActivity.this);
                        progressDialog.setMessage(getString(2131690059));
                        progressDialog.show();
                    }
                    @Override
                    public void onNext(SimpleBean bean) {
                        progressDialog.dismiss();
                        // A code of 0 counts as success: the inputs and previews are cleared and
                        // the submit button is hidden so the same report can't be sent again. Any
                        // other code shows the failure text in a different color.
                        if(bean.getCode() == 0) {
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setTextColor(ReportActivity.this.getResources().getColor(2131099787));
                            statusText.setText(2131690056);
                            Toast.makeText(ReportActivity.this,2131690056, Toast.LENGTH_SHORT).show();
                            contentEdit.setText("");
                            imageContainer.removeAllViews();
                            submitButton.setVisibility(View.GONE);
                        }else {
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setTextColor(ReportActivity.this.getResources().getColor(2131099901));
                            statusText.setText(2131690055);
                        }
                        // The server's own message is shown in both cases, after the fixed success
                        // toast when there is one.
                        Toast.makeText(ReportActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        String err = "提交失败:" + e.toString();
                        // A transport or parsing error only changes the dialog text and shows a
                        // toast; the form and the selected images are kept.
                        progressDialog.setMessage(getString(2131690055));
                        Toast.makeText(ReportActivity.this, 2131690055, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
