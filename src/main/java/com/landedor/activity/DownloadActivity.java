package com.landedor.activity;

import OooO0o.OooO00o.OooOOOO;

import OooO0o0.OooO0Oo.OooO00o.OooOOo.Oooo00o.o0OO00O;
import app.api.service.UserApi;

import OooOO0o.Oooo0;
import OooOO0o.ooOO.OooO00o.OooOOO0;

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

/**
 * Shows the installed version and, from the server, whether a newer build exists and where to get
 * it.
 */
public class DownloadActivity extends AppCompatActivity{

    public EditText urlEditText;

    public ImageView qrImage;

    public Button downloadButton;

    /**
     * Both start at 1. A failed package lookup or an unanswered request leaves them equal, so no
     * update is signalled.
     */
    public int latestVersion = 1;
    public int currentVersion = 1;

    public String downloadUrl;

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
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://"+downloadUrl));
                startActivity(intent);
            }
        });
        loadDownloadInfo();
    }

    public final void loadDownloadInfo() {
        Oooo0.OooO0O0 requestBuilder = new Oooo0.OooO0O0();
        // This request uses the download base URL, not the general API base.
        requestBuilder.OooO0OO(AppUtils.DOWNLOAD_BASE_URL);//设置BaseUrl
        requestBuilder.OooO0O0(OooOO0o.o00O0O.OooO00o.OooO00o.OooO0Oo());
        requestBuilder.OooO00o(OooOOO0.OooO0Oo());
        UserApi apiService = requestBuilder.OooO0o0().OooO0Oo(UserApi.class);
        apiService.getDownload(AppUtils.getToken(this))
                .OooOo0(OooO0o.OooO00o.Oooo0oO.OooO00o.OooO0O0())
                .OooOOOO(OooO0o.OooO00o.Oooo00O.OooO0O0.OooO00o.OooO00o())
                .OooO00o(new OooOOOO<DownloadBean>() {
                    @Override
                    public void onSubscribe(OooO0o.OooO00o.Oooo00o.OooO0O0 requestDisposable) {
                    }
                    @Override
                    public void onNext(DownloadBean downloadBean) {
                        if (downloadBean.getCode() == 0){
                            latestVersion = downloadBean.getData().getVersion();
                            // Only a strictly higher server version code counts as an update.
                            // Equal or lower shows the latest label.
                            if (currentVersion < latestVersion){
                                downloadButton.setText(getResources().getString(R.string.download_update));
                            }
                            else{
                                downloadButton.setText(getResources().getString(R.string.download_latest));
                            }
                            // Type 1 uses the fixed resource URL and leaves the URL field and QR
                            // image as laid out. Other types show the server URL and its QR image.
                            if (downloadBean.getData().getType() == 1){
                                downloadUrl = getResources().getString(R.string.url_download);
                            }
                            else{
                                downloadUrl = downloadBean.getData().getUrl();
                                urlEditText.setText(downloadUrl);
                                OooO0o0.OooO0Oo.OooO00o.OooO0O0.OooOo0(DownloadActivity.this).OooOo0(downloadBean.getData().getQrImage()).OooO0oo(o0OO00O.OooO00o_4).Oooooo(true).o0Oo0oo(qrImage);
                            }
                        }
                        else{
                            Toast.makeText(DownloadActivity.this,downloadBean.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }

                    // Failures are dropped without any message. The button keeps its layout text,
                    // and downloadUrl stays null.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
