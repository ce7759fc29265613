/*
 * Shows the signed-in user's profile and handles account actions: identity verification, mobile
 * change, update check, about page and logout. onCreateView wires every clickable view to this
 * fragment's onClick, reads the installed version, then starts two server requests: one for the
 * profile and one for the latest release. Each request builds its own Retrofit client, sends the
 * saved token, runs on the io scheduler and delivers results on the main thread; every
 * subscription goes into a CompositeDisposable that onDestroy clears. The profile response sets
 * verifyStatus, which gates the verify and change-mobile actions, and the release response sets
 * the fields read by the update dialog.
 */
package app.ui.fragment;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import androidx.appcompat.app.AlertDialog;
import app.api.service.UserApi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.landedor.R;
import com.landedor.activity.AboutUsActivity;
import com.landedor.activity.ChangeMobileActivity;
import com.landedor.activity.IdcardActivity;
import com.landedor.activity.LoginActivity;
import com.landedor.bean.DownloadBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.UserProfileBean;
import com.landedor.util.AppUtils;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    public TextView nameText;
    public TextView accountText;
    public TextView statusText;
    public Button verifyButton;
    public LinearLayout infoLayout;
    public LinearLayout changeMobileLayout;
    public LinearLayout aboutLayout;
    public LinearLayout updateLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout logoutLayout;
    public ImageView levelIcon;
    /**
     * Identity status string from the profile response; "5" is the only value that allows changing
     * the mobile number and stops the verify button from opening IdcardActivity.
     */
    public String verifyStatus;
    public View rootView;

    /**
     * Both codes start at 1 so that, until real values arrive, they compare equal and no update is
     * offered.
     */
    public int latestVersionCode = 1;
    public int currentVersionCode = 1;
    /**
     * True only when the installed versionCode is lower than the server's; for example installed 3
     * against latest 5 gives true, while 5 against 5 gives false.
     */
    public boolean updateAvailable = false;
    public String currentVersionName = "";
    public String latestVersionName = "";
    public String updateNotes = "";
    /**
     * Set only by a successful update check, and later appended to the url_base resource to form
     * the page the update dialog opens.
     */
    public String downloadUrl;

    /**
     * Opened in onCreateView; logout removes the access token from it.
     */
    public SharedPreferences prefs;

    /**
     * Collects every request subscription so onDestroy can cancel callbacks that would otherwise
     * touch this fragment's views after it is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_info, container, false);

        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.base_sharedpreferences_name), Context.MODE_PRIVATE);
        nameText = (TextView) rootView.findViewById(R.id.tv_uinfo_name);
        accountText = (TextView) rootView.findViewById(R.id.tv_uinfo_account);
        statusText = (TextView) rootView.findViewById(R.id.tv_uinfo_id_status);
        verifyButton = (Button) rootView.findViewById(R.id.btn_uinfo_verify);
        changeMobileLayout = (LinearLayout) rootView.findViewById(R.id.layout_uinfo_change_mobile);
        updateLayout = (LinearLayout) rootView.findViewById(R.id.layout_uinfo_update);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.layout_uinfo_info);
        aboutLayout = (LinearLayout) rootView.findViewById(R.id.layout_uinfo_about);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.layout_uinfo_feedback);
        logoutLayout = (LinearLayout) rootView.findViewById(R.id.layout_uinfo_logout);
        levelIcon = (ImageView) rootView.findViewById(R.id.img_uinfo_level);

        //Set default state for views
        verifyButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        //Set listener to views
        verifyButton.setOnClickListener(this);
        changeMobileLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        try {
            // Reads versionCode and versionName of this app's own package; if the lookup throws,
            // the defaults of 1 and an empty name stay.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            currentVersionCode = info.versionCode;
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version values
        }

        // Both requests run at once and finish in no fixed order; each one updates only its own
        // fields and views.
        loadUserProfile();
        checkUpdate();

        return rootView;
    }

    /**
     * Asks the server for the latest release and stores its version code, name, notes and download
     * path. Only a response with code 0 changes any field; other codes and failures leave the
     * previous values, so the update dialog keeps its last answer.
     */
    public final void checkUpdate() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.USER_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(UserApi.class)
                .getDownload(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(DownloadBean value) {
                        if (value.getCode() == 0) {
                            latestVersionCode = value.getData().getVersion();
                            latestVersionName = value.getData().getApkVersion();
                            updateNotes = value.getData().getUpdateNotes();
                            if (currentVersionCode < latestVersionCode) {
                                updateAvailable = true;
                            } else {
                                updateAvailable = false;
                            }
                            // A defaultUrl flag of 1 selects the download page from resources; any
                            // other value uses the path sent by the server.
                            if(value.getData().getDefaultUrl() == 1){
                                downloadUrl = getResources().getString(R.string.url_download_page);
                            }else{
                                downloadUrl = value.getData().getUrl();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the logout request for the current token. On code 0 the token is removed from
     * preferences, LoginActivity starts and the host activity finishes; any other code shows the
     * server's message, and a network failure shows connection_failure.
     */
    public final void logout() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.USER_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(UserApi.class)
                .logout(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(SimpleBean value) {
                        if (value.getCode() == 0) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove(getResources().getString(R.string.base_access_token));
                            // commit writes synchronously, so the token is gone from storage
                            // before LoginActivity starts.
                            editor.commit();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), value.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), R.string.connection_failure, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Fetches the profile and fills the name, mobile and identity badge. Only a response with code
     * 0 is applied; a network failure shows the user_failure toast, and views keep their current
     * state.
     */
    public final void loadUserProfile() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.USER_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(UserApi.class)
                .getProfile(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfileBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(UserProfileBean value) {

                        if (value.getCode() == 0) {
                            nameText.setText(value.getData().getName());
                            accountText.setText(value.getData().getMobile());
                            verifyStatus = value.getData().getIdcard();
                            // Statuses "1" and "2" show the warning badge with the upload label;
                            // "3" and "4" show it with the re-upload label; "5" shows the normal
                            // badge; any other value leaves the views unchanged.
                            switch (value.getData().getIdcard()) {
                                case "1":
                                case "2":
                                    levelIcon.setImageResource(R.drawable.tudou_user_badge_warning);
                                    statusText.setVisibility(View.VISIBLE);
                                    verifyButton.setText(R.string.user_upload_id);
                                    verifyButton.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                case "4":
                                    levelIcon.setImageResource(R.drawable.tudou_user_badge_warning);
                                    statusText.setVisibility(View.VISIBLE);
                                    verifyButton.setText(R.string.user_reupload_id);
                                    verifyButton.setVisibility(View.VISIBLE);
                                    break;
                                case "5":
                                    levelIcon.setImageResource(R.drawable.tudou_user_badge);
                                    accountText.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), R.string.user_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Hides the verify views before the profile is reloaded, so a status that has moved to "5"
        // or an unknown value, for example after returning from IdcardActivity, does not leave
        // them showing.
        verifyButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        loadUserProfile();

    }

    @Override
    public void onDestroy() {
        // clear disposes every pending request, so no callback runs after the fragment is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // One builder per click, used only by the update and logout branches, each of which shows
        // it once.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        switch (v.getId()) {
            case R.id.btn_uinfo_verify:

                // For any status other than "5", IdcardActivity receives the current status under
                // the base_key_status key.
                if (!verifyStatus.equals("5")) {
                    Intent intent = new Intent(getActivity(), IdcardActivity.class);
                    intent.putExtra(getResources().getString(R.string.base_key_status),verifyStatus);
                    startActivity(intent);
                }

                break;
            case R.id.layout_uinfo_change_mobile:
                // Calling equals on the literal keeps this check false, not throwing, while no
                // profile has loaded and verifyStatus is still null.
                if ("5".equals(verifyStatus)) {
                    startActivity(new Intent(getActivity(), ChangeMobileActivity.class));
                } else {
                    Toast.makeText(getActivity(), R.string.user_update_mobile_warning, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_uinfo_update:

                if (updateAvailable) {
                    builder.setTitle(R.string.upgrade_popup_title);
                    // The message joins the latest version name, the update notes and a prompt,
                    // separated by full-width commas.
                    builder.setMessage(getResources().getString(R.string.upgrade_popup_latest_version) + latestVersionName + "，"
                            + getResources().getString(R.string.upgrade_popup_update_notes) + updateNotes + "，"
                            + getResources().getString(R.string.upgrade_popup_go_to_update));
                    builder.setNegativeButton(R.string.next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The opened address is the url_base resource followed by downloadUrl,
                            // which is either a path from the server or the download page
                            // resource.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_base) + downloadUrl));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    builder.setMessage(R.string.download_no_update_message);
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_base) + downloadUrl));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }

                builder.create().show();

                break;
            case R.id.layout_uinfo_about:

                Intent aboutIntent = new Intent(getActivity(), AboutUsActivity.class);
                // The installed version name is passed under the base_key_id key for the about
                // page to read.
                aboutIntent.putExtra(getResources().getString(R.string.base_key_id), currentVersionName);
                startActivity(aboutIntent);

                break;
            case R.id.layout_uinfo_logout:

                builder.setMessage(R.string.user_logout_confirm);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request starts only after the user confirms; leaving the account
                        // happens in logout's response handler, not here.
                        logout();
                    }
                });
                builder.setNegativeButton(R.string.user_logout_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;
            default:
                break;
        }
    }
}
