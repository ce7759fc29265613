/*
 * Shows the installed app version, asks a download service for the latest version and a download
 * link, and opens that link in a browser on button press. onCreate reads the installed version
 * from the package manager, wires the button, then calls loadDownloadInfo. The response sets
 * latestVersion, the button label and downloadUrl, which the click handler later reads. The
 * request's Disposable is kept and disposed in onDestroy, so no response is delivered after the
 * screen is gone.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.api.service.UserApi;

import retrofit2.Retrofit;


import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.DownloadBean;
import com.landedor.util.AppUtils;

public class DownloadActivity extends AppCompatActivity{

    public EditText urlEditText;

    public ImageView qrImage;

    public Button downloadButton;

    /**
     * Both start at 1; currentVersion is replaced by the installed version code and latestVersion
     * by the server's value.
     */
    public int latestVersion = 1;
    public int currentVersion = 1;

    public String downloadUrl;

    /**
     * Set when the request subscribes, so onDestroy can cancel it.
     */
    private Disposable downloadDisposable;

    @Override
    protected void onDestroy() {
        // Null if destroyed before the request subscribed; disposing stops delivery of a late
        // response to views of a finished screen.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        downloadButton = findViewById(R.id.download_button);
        urlEditText = findViewById(R.id.download_url_edit);
        qrImage = findViewById(R.id.qr_image);
        TextView currentText = findViewById(R.id.version_current);
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        // If the package lookup fails, the label shows an empty string and currentVersion stays 1.
        String versionName = "";
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            currentVersion = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        currentText.setText(versionName);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link with whatever app handles https views, normally a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://"+downloadUrl));
                startActivity(intent);
            }
        });
        loadDownloadInfo();
    }

    public final void loadDownloadInfo() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.DOWNLOAD_BASE_URL);//设置BaseUrl
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        UserApi apiService = requestBuilder.build().create(UserApi.class);
        apiService.getDownload(AppUtils.getToken(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadBean>() {
                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                        downloadDisposable = requestDisposable;
                    }
                    @Override
                    public void onNext(DownloadBean downloadBean) {
                        if (downloadBean.getCode() == 0){
                            latestVersion = downloadBean.getData().getVersion();
                            // Compares integer version codes: installed 3 and latest 5 shows the
                            // update label, while equal or higher shows the up-to-date label.
                            if (currentVersion < latestVersion){
                                downloadButton.setText(getResources().getString(R.string.download_update));
                            }
                            else{
                                downloadButton.setText(getResources().getString(R.string.download_latest));
                            }
                            // A defaultUrl of 1 uses the bundled URL resource and leaves the text
                            // field and QR image untouched; any other value uses the server's URL,
                            // shows it in the field and loads its QR code.
                            if (downloadBean.getData().getDefaultUrl() == 1){
                                downloadUrl = getResources().getString(R.string.url_download);
                            }
                            else{
                                downloadUrl = downloadBean.getData().getUrl();
                                urlEditText.setText(downloadUrl);
                                // The QR image is kept in the disk cache but skips the memory
                                // cache.
                                com.bumptech.glide.Glide.with(DownloadActivity.this).load(downloadBean.getData().getQrcode()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(qrImage);
                            }
                        }
                        else{
                            Toast.makeText(DownloadActivity.this,downloadBean.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }

                    // Errors are ignored, so the button keeps its layout label.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
