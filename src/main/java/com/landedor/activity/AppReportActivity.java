/*
 * Lets the user write a report about a target and sends it to the reply service. onCreate reads
 * the target id, title and type from intent extras. The submit button checks the text and asks for
 * confirmation in a dialog, and only the dialog's positive button calls submitReport. submitReport
 * posts the token, type, id and text. On the main thread it then shows the server message, closing
 * the screen when the code is 0 and keeping it open otherwise so the user can try again.
 */
package com.landedor.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.api.service.ReplyApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

public class AppReportActivity extends AppCompatActivity {

    /**
     * Identifier of the reported item, passed unchanged to createReply; it is null if the intent
     * lacks the extra.
     */
    public String targetId;
    public String title;
    /**
     * Type code sent with the report; it is 1 when the intent has no type extra.
     */
    public int targetType;

    public TextView titleView;
    public EditText contentEdit;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_report);

        Intent intent = getIntent();
        targetId = intent.getStringExtra(getResources().getString(R.string.intent_extra_target_id));
        title = intent.getStringExtra(getResources().getString(R.string.intent_extra_title));
        targetType = intent.getIntExtra(getResources().getString(R.string.intent_extra_type), 1);

        titleView = (TextView) findViewById(R.id.tv_title);

        contentEdit = (EditText) findViewById(R.id.et_content);

        submitButton = (Button) findViewById(R.id.btn_submit);

        titleView.setText(title);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once per click and kept final, so the dialog callback submits exactly the
                // text that passed the empty check, even if the field is edited while the dialog
                // is open.
                final String content = contentEdit.getText().toString();

                // TextUtils.isEmpty treats both null and zero-length text as empty, so a blank
                // field stops here with a toast and no dialog. Text made only of spaces still
                // passes.
                if (TextUtils.isEmpty(content)){
                    Toast.makeText(AppReportActivity.this, R.string.description_is_required, Toast.LENGTH_LONG).show();
                } else {
                    new AlertDialog.Builder(AppReportActivity.this)
                            .setMessage(R.string.report)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitReport(content);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * Each call builds a fresh Retrofit client. The request runs on the io scheduler and the
     * observer runs on the main thread, which the toasts and finish need.
     */
    public final void submitReport(String text){
        new Retrofit.Builder()
            .baseUrl(AppUtils.REPLY_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ReplyApi.class)
            .createReply(AppUtils.getToken(AppReportActivity.this), targetType, targetId, text)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SimpleBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SimpleBean response) {
                    // code 0 means the report was accepted
                    if (response.getCode() == 0){
                        Toast.makeText(AppReportActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // On a nonzero code the server message is shown and the screen stays open,
                        // keeping the typed text.
                        Toast.makeText(AppReportActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Network or parse failures show the throwable's string form as the toast
                    // text.
                    Toast.makeText(AppReportActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {

                }
            });
    }
}
