/*
 * Collects a listing form (text fields, three radio choices, a summary and up to four picked
 * images) and submits it as one multipart request. onCreate reads saved summary and remark text
 * from shared preferences and calls initViews, which binds the views and keeps each radio group's
 * choice as a 1-based index field. The pick button hands off to FleaFormPermissions, and
 * openImagePicker launches a picker whose result returns to onActivityResult, which stores the
 * image URIs and shows previews. The submit handler validates every field, then submitForm builds
 * the parts, posts them through Retrofit on RxJava, and opens FleaPreviewActivity when the server
 * reports success.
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

import com.zhihu.matisse.SelectionCreator;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;
import okhttp3.MediaType;

import retrofit2.Retrofit;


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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.FleaApi;
import app.permission.grant.FleaFormPermissions;
import app.permission.grant.ImageSizeFilter;
import com.google.android.flexbox.FlexboxLayout;
import com.landedor.R;
import com.landedor.bean.SimpleDataBean;
import com.landedor.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FleaFormActivity extends AppCompatActivity {
    public TextView summaryText;
    public EditText remarkEdit, titleEdit, descriptionEdit, priceEdit, addressEdit, phoneEdit;
    public Button expandButton, submitButton, pickButton;
    public RecyclerView imageRecycler;
    public FlexboxLayout imageContainer;
    public RadioGroup categoryGroup, conditionGroup, optionGroup;
    public RadioButton categoryRadio1, categoryRadio2, categoryRadio3, categoryRadio4, categoryRadio5, categoryRadio6, categoryRadio7, categoryRadio8;
    public RadioButton conditionRadio1, conditionRadio2, conditionRadio3, conditionRadio4, conditionRadio5, conditionRadio6, conditionRadio7;
    public RadioButton optionRadio1, optionRadio2, optionRadio3, optionRadio4;
    public ProgressDialog progressDialog;
    /**
     * Replaced wholesale by each successful picker result in onActivityResult and read by
     * submitForm; it starts empty, so a form submitted without picking sends no file parts.
     */
    public List<Uri> selectedImageUris = new ArrayList<>();
    public SharedPreferences prefs;
    /**
     * Filled in onCreate from shared preferences and shown only after the expand button is
     * pressed.
     */
    public String summaryContent, remarkContent;
    /**
     * Each is 0 until its radio group reports a checked button, and the submit handler treats 0 as
     * "not chosen"; a category pick sets 1 to 8, a condition pick 1 to 7, an option pick 1 to 4.
     */
    public int categoryIndex = 0, conditionIndex = 0, optionIndex = 0;
    /**
     * True by default, which makes submitForm call createFlea; when false it calls updateFlea and
     * also passes requestTag.
     */
    public boolean useDefaultRequest = true;
    public String requestTag;
    /**
     * Kept from onSubscribe so onDestroy can cancel a submit that is still in flight.
     */
    private Disposable submitDisposable;


    /**
     * Must run after setContentView, since every lookup here searches the inflated layout;
     * onCreate sets the expand button's listener only after this returns.
     */
    public void initViews() {
        imageRecycler = findViewById(R.id.rv_form_image_picker);
        submitButton = findViewById(R.id.btn_form_submit);
        titleEdit = findViewById(R.id.et_form_title);
        descriptionEdit = findViewById(R.id.et_form_des);
        categoryGroup = findViewById(R.id.rg_form_category);
        categoryRadio1 = findViewById(R.id.rb_form_category_1);
        categoryRadio2 = findViewById(R.id.rb_form_category_2);
        categoryRadio3 = findViewById(R.id.rb_form_category_3);
        categoryRadio4 = findViewById(R.id.rb_form_category_4);
        categoryRadio5 = findViewById(R.id.rb_form_category_5);
        categoryRadio6 = findViewById(R.id.rb_form_category_6);
        categoryRadio7 = findViewById(R.id.rb_form_category_7);
        categoryRadio8 = findViewById(R.id.rb_form_category_8);
        conditionGroup = findViewById(R.id.rg_form_conditiontype);
        conditionRadio1 = findViewById(R.id.rb_form_condition_1);
        conditionRadio2 = findViewById(R.id.rb_form_condition_2);
        conditionRadio3 = findViewById(R.id.rb_form_condition_3);
        conditionRadio4 = findViewById(R.id.rb_form_condition_4);
        conditionRadio5 = findViewById(R.id.rb_form_condition_5);
        conditionRadio6 = findViewById(R.id.rb_form_condition_6);
        conditionRadio7 = findViewById(R.id.rb_form_condition_7);
        priceEdit = findViewById(R.id.et_form_pay);
        addressEdit = findViewById(R.id.et_form_address);
        phoneEdit = findViewById(R.id.et_form_phone);
        optionGroup = findViewById(R.id.rg_form_selftransfer);
        optionRadio1 = findViewById(R.id.rb_form_self_1);
        optionRadio2 = findViewById(R.id.rb_form_self_2);
        optionRadio3 = findViewById(R.id.rb_form_self_3);
        optionRadio4 = findViewById(R.id.rb_form_self_4);
        expandButton = findViewById(R.id.btn_form_show);
        remarkEdit = findViewById(R.id.et_form_remark);
        summaryText = findViewById(R.id.tv_form_exhibitionnote);
        pickButton = findViewById(R.id.btn_form_upload);
        // Looked up but only held in this local, so nothing below uses it.
        LinearLayout summaryLayout = findViewById(R.id.ll_form_exhibitionnote);
        imageContainer = findViewById(R.id.fl_form_image_picker);

        // The second argument is the id of the newly checked button; comparing it with each
        // button's id turns it into a 1-based index. An id that matches no button, such as -1
        // after the group is cleared, leaves the previous index in place.
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == categoryRadio1.getId()) {
                    categoryIndex = 1;
                } else if (i == categoryRadio2.getId()) {
                    categoryIndex = 2;
                } else if (i == categoryRadio3.getId()) {
                    categoryIndex = 3;
                } else if (i == categoryRadio4.getId()) {
                    categoryIndex = 4;
                } else if (i == categoryRadio5.getId()) {
                    categoryIndex = 5;
                } else if (i == categoryRadio6.getId()) {
                    categoryIndex = 6;
                } else if (i == categoryRadio7.getId()) {
                    categoryIndex = 7;
                } else if (i == categoryRadio8.getId()) {
                    categoryIndex = 8;
                }
            }
        });
        // Same id-to-index mapping as the category group, over seven condition buttons.
        conditionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == conditionRadio1.getId()) {
                    conditionIndex = 1;
                } else if (i == conditionRadio2.getId()) {
                    conditionIndex = 2;
                } else if (i == conditionRadio3.getId()) {
                    conditionIndex = 3;
                } else if (i == conditionRadio4.getId()) {
                    conditionIndex = 4;
                } else if (i == conditionRadio5.getId()) {
                    conditionIndex = 5;
                } else if (i == conditionRadio6.getId()) {
                    conditionIndex = 6;
                } else if (i == conditionRadio7.getId()) {
                    conditionIndex = 7;
                }
            }
        });
        // Same mapping again, over four option buttons.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == optionRadio1.getId()) {
                    optionIndex = 1;
                } else if (i == optionRadio2.getId()) {
                    optionIndex = 2;
                } else if (i == optionRadio3.getId()) {
                    optionIndex = 3;
                } else if (i == optionRadio4.getId()) {
                    optionIndex = 4;
                }
            }
        });

        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image picking starts only through this permission request rather than by opening
                // the picker directly.
                FleaFormPermissions.requestStoragePermission(FleaFormActivity.this);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All fields are read as plain text at click time; the radio choices come from the
                // index fields that the group listeners keep up to date.
                String title = titleEdit.getText().toString();
                String description = descriptionEdit.getText().toString();
                String price = priceEdit.getText().toString();
                String address = addressEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String summary = summaryText.getText().toString();
                String remark = remarkEdit.getText().toString();
                boolean valid = true;

                // Messages for every failed check are appended in order, with no separator added
                // here, so a single dialog lists all problems at once instead of stopping at the
                // first.
                String dialogMsg = "";

                int titleMaxLength = 30;
                if (TextUtils.isEmpty(title)) {
                    dialogMsg += getResources().getString(R.string.strTitleTips);
                    valid = false;
                }
                // Checked even when the title is empty, so both tests run on every click; a
                // 31-character title fails only this one.
                if (title.length() > titleMaxLength) {
                    dialogMsg += getResources().getString(R.string.strTitleLengthTips);
                    valid = false;
                }

                int descriptionMaxLength = 1500;
                if (description.length() > descriptionMaxLength) {
                    dialogMsg += getResources().getString(R.string.strDesTips);
                    valid = false;
                }

                // Accepts exactly eleven digits starting with 1, for example "12345678901"; an
                // empty phone fails both the empty check and the regex, so two messages are
                // appended.
                String phoneRegex = "^1\\d{10}$";
                if (TextUtils.isEmpty(phone)) {
                    dialogMsg += getResources().getString(R.string.strPhoneTips);
                    valid = false;
                }
                if (!phone.matches(phoneRegex)) {
                    dialogMsg += getResources().getString(R.string.strPhoneFormatTips);
                    valid = false;
                }

                // Despite its name this limit is applied to the remark field below, not to the
                // summary, which is only checked for being empty.
                int summaryMaxLength = 100;
                if (TextUtils.isEmpty(summary)) {
                    dialogMsg += getResources().getString(R.string.strExhibitionTips);
                    valid = false;
                }

                // An empty remark passes; a remark of 101 characters fails, one of 100 passes.
                if (!TextUtils.isEmpty(remark) && remark.length() > summaryMaxLength) {
                    dialogMsg += getResources().getString(R.string.strExhibitionRequireTips);
                    valid = false;
                }

                if (TextUtils.isEmpty(price)) {
                    dialogMsg += getResources().getString(R.string.strPayTips);
                    valid = false;
                }

                if (TextUtils.isEmpty(address)) {
                    dialogMsg += getResources().getString(R.string.strAddressTips);
                    valid = false;
                }
                if (categoryIndex == 0) {
                    dialogMsg += getResources().getString(R.string.strTypeTips);
                    valid = false;
                }
                if (conditionIndex == 0) {
                    dialogMsg += getResources().getString(R.string.strConditionTips);
                    valid = false;
                }
                if (optionIndex == 0) {
                    dialogMsg += getResources().getString(R.string.strSelfMailboxTips);
                    valid = false;
                }

                if (valid) {
                    // The summary and remark are joined into the single remark argument, so the
                    // server receives them as one string.
                    submitForm(title, description, conditionIndex, categoryIndex, price, address, phone, optionIndex, summary + remark);
                } else {
                    // The dialog's only button just dismisses it, leaving every field as typed for
                    // correction.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FleaFormActivity.this);
                    builder.setMessage(dialogMsg);
                    builder.setNegativeButton(R.string.strWell, new DialogInterface.OnClickListener() {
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

    // Resolves a local file path for a file or content URI, falling back to the pictures directories.
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        // A URI without a scheme, or a file URI, already carries the path itself.
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks the content resolver for the image data column alone; a null cursor, an empty
            // result or a missing column leaves path null so the fallback below runs.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}
                    , null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // Closed on each path where the query returned a cursor, whether or not a row was
                // read.
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(path) && uri != null) {
            String strUriPath = uri.toString();
            String strPath = strUriPath.substring(strUriPath.lastIndexOf("/"));
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), strPath);
            if (file.exists()) {
                path = file.getAbsolutePath();
            } else {
                // When no file exists at this fallback path, the URI's content is copied there
                // first.
                File extenalFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), strPath);
                // A file already present there is reused, so picking the same URI twice copies it
                // only once.
                if (!extenalFile.exists()) {
                    AppUtils.copyUriToFile(context, uri, extenalFile);
                }
                path = extenalFile.getAbsolutePath();
            }
        }
        return path;
    }


    /**
     * Only forwards to openImagePicker; the shown code never calls it itself.
     */
    public void onPickImageClick() {
        openImagePicker();
    }

    public void openImagePicker() {
        // Restricts the picker to PNG and JPEG so that only those types can come back through
        // onActivityResult.
        SelectionCreator creator = com.zhihu.matisse.Matisse.from(this)
                .choose(com.zhihu.matisse.MimeType.of(com.zhihu.matisse.MimeType.PNG,
                        com.zhihu.matisse.MimeType.JPEG));

        creator.countable(true);
        // Caps a single pick at four images, which in turn limits submitForm to the keys files[0]
        // through files[3].
        creator.maxSelectable(4);
        // The last argument works out to 5,242,880.
        creator.addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024));
        creator.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_handleview));
        creator.restrictOrientation(-1);
        creator.thumbnailScale(0.85f);
        creator.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
        creator.showPreview(false);
        // Request code checked in onActivityResult
        creator.forResult(449);

    }

    /**
     * When the user accepts, this opens a settings screen built from string resources; when the
     * user declines, it shows a short toast with nothing further.
     */
    public void showPermissionSettingsDialog() {
        AlertDialog.Builder defaultBuilder = new AlertDialog.Builder(this);
        defaultBuilder.setMessage(R.string.strReOpenPermissions);
        defaultBuilder.setNegativeButton(R.string.strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(FleaFormActivity.this, R.string.strPermissionsTips, Toast.LENGTH_SHORT).show();
            }
        });
        defaultBuilder.setPositiveButton(R.string.strOke, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Set so the settings screen starts as a new task rather than inside this
                // activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The two version tests together cover every SDK level, so exactly one branch sets
                // up the intent before startActivity.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction(getResources().getString(R.string.strActionSettings));
                    intent.setData(Uri.fromParts(getResources().getString(R.string.strBaiduPackage), getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName(getResources().getString(R.string.strPkgInstalledAppDetails),
                            getResources().getString(R.string.strInstalledAppDetailsActivity));
                    intent.putExtra(getResources().getString(R.string.strInstalledPkgName), getPackageName());
                }
                startActivity(intent);
            }
        });
        defaultBuilder.show();

    }

    /**
     * Hands the user's decision back to the permission request: the positive button calls proceed,
     * the negative calls cancel, so the waiting permission flow always gets one answer per button
     * press.
     */
    public void showConfirmDialog(final PermissionRequest request) {
        AlertDialog.Builder permissionsBuilder = new AlertDialog.Builder(this);
        permissionsBuilder.setMessage(R.string.strNeedOpenPermissions);
        permissionsBuilder.setNegativeButton(R.string.strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        permissionsBuilder.setPositiveButton(R.string.strOke, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        permissionsBuilder.show();

    }


    /**
     * Parameters arrive already validated by the submit handler; the remark argument holds the
     * summary and remark joined together.
     */
    public void submitForm(String title, String description, int conditionIndex, int categoryIndex,
                           String price, String address, String phone, int optionIndex, String remark) {
        // Each text field becomes its own request part with the media type named by the
        // strPlainText resource; the three indexes go as decimal strings, for example
        // categoryIndex 3 as "3".
        RequestBody titleRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), title);
        RequestBody descriptionRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), description);
        RequestBody conditionTypeRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), String.valueOf(conditionIndex));
        RequestBody categoryRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), String.valueOf(categoryIndex));
        RequestBody priceRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), price);
        RequestBody addressRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), address);
        RequestBody phoneRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), phone);
        RequestBody selfTransferRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), String.valueOf(optionIndex));
        RequestBody remarkRb = RequestBody.create(MediaType.parse(getResources().getString(R.string.strPlainText)), remark);

        // Left null when no image was picked, so the API call gets a null list rather than an
        // empty one.
        List<MultipartBody.Part> fileParts = null;
        if (selectedImageUris.size() > 0) {
            fileParts = new ArrayList<>();
            for (int i = 0; i < selectedImageUris.size(); i++) {
                // Each URI is turned into a local file through getFilePathFromUri, which can copy
                // the content first, so this loop may do file I/O on the calling thread.
                File file = new File(getFilePathFromUri(this, selectedImageUris.get(i)));
                RequestBody formValue = RequestBody.create(MediaType.parse(getResources().getString(R.string.strMediaType)), file);
                // Keys follow picking order: with two images the parts are named files[0] and
                // files[1].
                String strKey = "files[" + i + "]";
                MultipartBody.Part fileP = MultipartBody.Part.createFormData(strKey, file.getName(), formValue);
                fileParts.add(i, fileP);
            }
        }

        // A new client and service are built on every submit, all against AppUtils.FLEA_BASE_URL.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.FLEA_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // Both API methods return an observable; the ternary below only picks which one is
        // subscribed to, and the rest of the chain is shared.
        FleaApi api = builder.build().create(FleaApi.class);

        (useDefaultRequest
                ? api.createFlea(AppUtils.getToken(FleaFormActivity.this),
                titleRb, descriptionRb, conditionTypeRb, categoryRb, priceRb, addressRb, phoneRb, selfTransferRb, remarkRb, fileParts)
                : api.updateFlea(AppUtils.getToken(FleaFormActivity.this),
                titleRb, descriptionRb, conditionTypeRb, categoryRb, priceRb, addressRb, phoneRb, selfTransferRb, remarkRb, fileParts, requestTag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleDataBean>() {
                    // Runs on the thread that calls subscribe, here the click handler's main
                    // thread, so the progress dialog is created before any network work starts.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored so onDestroy can dispose the request if the activity goes away
                        // first.
                        submitDisposable = disposable;
                        progressDialog = new ProgressDialog(FleaFormActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.strSubmit));
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(SimpleDataBean simpleDataBean) {
                        // Dismissed on each response; only a code of 0 counts as success and leads
                        // to the preview screen.
                        progressDialog.dismiss();
                        if (simpleDataBean.getCode() == 0) {
                            Intent intent = new Intent(FleaFormActivity.this, FleaPreviewActivity.class);
                            // The new record's id from the response is passed under the key from
                            // the strFleaDataTradeId resource so FleaPreviewActivity can load it.
                            intent.putExtra(getResources().getString(R.string.strFleaDataTradeId), simpleDataBean.getData().getId());
                            startActivity(intent);
                            // Finishing removes the form from the back stack so Back from the
                            // preview does not return to it.
                            finish();
                        }
                        // Shown for success and failure alike, using whatever message the server
                        // sent.
                        Toast.makeText(FleaFormActivity.this, simpleDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the dialog stays on screen and only its message
                        // changes.
                        progressDialog.setMessage(getResources().getString(R.string.strSubmitFailed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Reacts only to the picker's request code with RESULT_OK; a cancelled pick leaves the earlier
     * selection and previews as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 449 && resultCode == RESULT_OK) {
            selectedImageUris = com.zhihu.matisse.Matisse.obtainResult(data);
            // An empty result still replaces the stored list but leaves the existing previews
            // unchanged.
            if (selectedImageUris.size() > 0) {
                imageRecycler.setVisibility(View.GONE);
                // Clearing first means a second pick replaces the previews instead of adding to
                // them, matching the replaced URI list.
                imageContainer.removeAllViews();
                for (int i = 0; i < selectedImageUris.size(); i++) {
                    ImageView imageView = new ImageView(FleaFormActivity.this);
                    // Sizes are raw pixels, not dp, so each preview is 800 by 800 pixels with 10
                    // pixels of padding whatever the screen density.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(800, 800);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setPadding(10, 10, 10, 10);
                    imageView.setImageURI(selectedImageUris.get(i));
                    imageContainer.addView(imageView);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flea_form);

        // Preference keys and the file name all come from string resources, so changing a resource
        // changes which saved values are read.
        prefs = getSharedPreferences(getResources().getString(R.string.strTuDouConfig), Context.MODE_PRIVATE);
        // A missing preference defaults to empty text, so an absent key adds nothing to the
        // summary.
        summaryContent = prefs.getString(getResources().getString(R.string.strShopSummary), "") + prefs.getString(getResources().getString(R.string.strCompanyName), "");
        // Defaults to null; setText with null shows empty text when the expand button is pressed.
        remarkContent = prefs.getString(getResources().getString(R.string.strCompanyAddress), null);
        initViews();
        // Set after initViews so expandButton is already bound; a single press hides the button
        // and reveals the summary and remark fields filled from the saved values.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandButton.setVisibility(View.GONE);
                summaryText.setText(summaryContent);
                remarkEdit.setText(remarkContent);
                summaryText.setVisibility(View.VISIBLE);
                remarkEdit.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Disposing first stops any further callbacks on this activity, then an open progress dialog
     * is dismissed so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Passes the request code and grant results on to FleaFormPermissions, the same class the pick
     * button uses to request storage access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FleaFormPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
