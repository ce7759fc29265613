/*
 * Previews one of the user's flea items, identified by an id from the intent, and offers the
 * status actions. onCreate binds the views and starts loadFleaPreview. When the reply arrives, it
 * fills the text, builds an image page for the WebView and records fleaStatus, which decides which
 * buttons show. Publish, offline and delete set pendingAction and call submitStatusChange, which
 * picks its request from that field. Delete asks for confirmation first, and edit hands the id to
 * FleaUpdateActivity and closes this screen.
 */
package com.landedor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.api.service.FleaApi;

import com.landedor.R;
import com.landedor.bean.FleaPrviewBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows one of my flea items as the server holds it, with the actions its status allows: edit or
 * delete while it waits, is rejected or is offline; publish while it waits or is offline (a
 * rejected item is edited first); take it offline while it is on sale.
 */
public class FleaPreviewActivity extends AppCompatActivity {
    /**
     * The item's status from the server ("1" waiting, "2"/"5" on sale, "3" rejected, "4"
     * offline); 0 until the preview arrives.
     */
    public int fleaStatus = 0;
    /**
     * Selects the request sent by submitStatusChange: 1 publishes, 2 takes offline, 3 deletes.
     */
    public int pendingAction = 0;
    /**
     * Read from the key in R.string.list_view_item_id; if the caller passed none it stays null and
     * is sent as such by every request.
     */
    public String fleaId;
    public TextView tvTitle, tvPrice, tvCategory, tvAddress, tvPhone, tvDescription, tvTime, tvCount, tvStatus;
    public WebView webView;
    public Button btnEdit, btnPublish, btnOffline, btnDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flea_preview);

        fleaId = getIntent().getStringExtra(getResources().getString(R.string.list_view_item_id));
        tvTitle = findViewById(R.id.flea_preview_title);
        tvPrice = findViewById(R.id.flea_preview_price);
        tvCategory = findViewById(R.id.flea_preview_category);
        tvAddress = findViewById(R.id.flea_preview_address);
        tvPhone = findViewById(R.id.flea_preview_phone);
        tvDescription = findViewById(R.id.flea_preview_description);
        tvTime = findViewById(R.id.flea_preview_time);
        tvCount = findViewById(R.id.flea_preview_count);
        tvStatus = findViewById(R.id.flea_preview_status);
        webView = findViewById(R.id.flea_preview_webview);
        btnEdit = findViewById(R.id.flea_preview_edit);
        btnPublish = findViewById(R.id.flea_preview_publish);
        btnOffline = findViewById(R.id.flea_preview_offline);
        btnDelete = findViewById(R.id.flea_preview_delete);

        // The reply is delivered on the main thread after onCreate returns, so the buttons are
        // always wired and all views bound before onNext touches them.
        loadFleaPreview();

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FleaPreviewActivity.this, FleaUpdateActivity.class);
                intent.putExtra(getResources().getString(R.string.key_data), fleaId);
                startActivity(intent);
                // Closing here takes the preview off the back stack, so going back from the editor
                // does not return to the data shown before the edit.
                finish();
            }
        });
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submitStatusChange reads this field rather than taking an argument, so it must
                // be set before the call; it keeps its value afterwards.
                pendingAction = 1;
                submitStatusChange();
            }
        });
        btnOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;
                submitStatusChange();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only delete is confirmed; publish and offline send their request at once.
                AlertDialog.Builder builder = new AlertDialog.Builder(FleaPreviewActivity.this);
                builder.setMessage(R.string.flea_preview_delete_confirm);
                builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action is set inside the confirm handler, so cancelling changes
                        // nothing and sends no request.
                        pendingAction = 3;
                        submitStatusChange();
                    }
                });
                // A null listener means the cancel button only dismisses the dialog.
                builder.setNegativeButton(R.string.btn_cancel, null);
                builder.create().show();
            }
        });
    }

    /**
     * Builds a new client and service on each call, so loadFleaPreview and every status change use
     * a fresh instance.
     */
    public FleaApi fleaApi() {
        return new Retrofit.Builder()
                .baseUrl(AppUtils.FLEA_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FleaApi.class);
    }

    /**
     * Sends the action chosen by pendingAction; the screen closes when the server answers code 0,
     * and the server's message is shown either way.
     */
    public final void submitStatusChange() {
        FleaApi api = fleaApi();
        // Any pendingAction other than 1 or 2, including the initial 0, falls through to
        // deleteFlea; the buttons only ever set 1, 2 or 3.
        String token = AppUtils.getToken(this);
        (pendingAction == 1 ? api.publishFlea(token, fleaId)
                : pendingAction == 2 ? api.offlineFlea(token, fleaId) : api.deleteFlea(token, fleaId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        // finish() only schedules the close, so the toast after it still appears;
                        // the server's message shows whether or not the screen closes.
                        if (simpleBean.getCode() == 0) {
                            finish();
                        }
                        Toast.makeText(FleaPreviewActivity.this, simpleBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures show a fixed string instead of a server
                        // message, and the screen stays open.
                        Toast.makeText(FleaPreviewActivity.this, R.string.request_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads the item, fills the views and the image page, then shows the status and the buttons
     * it allows.
     */
    public final void loadFleaPreview() {
        fleaApi().getFleaPreview(AppUtils.getToken(this), fleaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FleaPrviewBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(FleaPrviewBean bean) {
                        // On a non-zero code, the views and buttons keep their layout state and
                        // fleaStatus stays 0.
                        if (bean.getCode() != 0) {
                            Toast.makeText(FleaPreviewActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        FleaPrviewBean.DataBean data = bean.getData();
                        tvTitle.setText(data.getTitle());
                        // Price and unit are joined with no space; a price of 12 shows "12"
                        // followed by the text of yuan_unit.
                        tvPrice.setText(data.getPriceNew() + getResources().getString(R.string.yuan_unit));
                        tvCategory.setText(data.type + " " + data.getDegreeNew());
                        tvAddress.setText(data.getAddress());
                        tvPhone.setText(data.phone + " " + data.contact_type_);
                        tvDescription.setText(data.getDescription());
                        tvTime.setText(getResources().getString(R.string.flea_preview_valid) + data.getValidAt());
                        // With no images, the page is only the empty wrapper and tvCount keeps the
                        // text it had from the layout.
                        String imgsHtml = "";
                        if (data.getImages().size() > 0) {
                            tvCount.setText(getResources().getString(R.string.total_label) + data.getImages().size() + getResources().getString(R.string.pictures_unit));
                            for (int i = 0; i < data.getImages().size(); i++) {
                                // No separator is inserted: a url of "img/" and a path of "a.jpg"
                                // give the src "img/a.jpg", so the url must end where the path
                                // begins.
                                imgsHtml += AppUtils.IMG_TAG_START + data.getUrl() + data.getImages().get(i) + AppUtils.IMG_TAG_END;
                            }
                        }
                        // The page is loaded with no base URL, so each image src must be a
                        // complete URL on its own.
                        webView.loadData(AppUtils.HTML_START + imgsHtml + AppUtils.HTML_END, getResources().getString(R.string.mimi_type), null);

                        // Saved only to choose the buttons below; nothing else in this class reads
                        // it.
                        fleaStatus = data.getStatus();
                        tvStatus.setText(data.status_ + " " + data.getMsg());
                        tvStatus.setVisibility(View.VISIBLE);
                        // Worked cases: status 2 or 5 shows only Offline; 1 or 4 shows Edit,
                        // Delete and Publish; 3, or any value outside these, shows Edit and
                        // Delete.
                        boolean onSale = fleaStatus == 2 || fleaStatus == 5;
                        btnOffline.setVisibility(onSale ? View.VISIBLE : View.GONE);
                        btnEdit.setVisibility(onSale ? View.GONE : View.VISIBLE);
                        btnDelete.setVisibility(onSale ? View.GONE : View.VISIBLE);
                        btnPublish.setVisibility(fleaStatus == 1 || fleaStatus == 4 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FleaPreviewActivity.this, R.string.request_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
