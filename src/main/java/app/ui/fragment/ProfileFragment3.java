/*
 * Shows the signed-in user's profile and an account menu. onCreateView binds the views, hides the
 * level button and hint, routes clicks to onClick and starts loadProfile. onResume hides the same
 * two views again and reloads, so each return to the screen refreshes the data. loadProfile
 * fetches the profile on an IO thread using the stored token and fills the views on the main
 * thread. It keeps the reply's idcard value in userLevel, which onClick later passes to
 * IdcardActivity.
 */
package app.ui.fragment;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import app.api.service.UserApi;

import android.content.Context;
import android.content.Intent;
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
import com.landedor.activity.AppliedJobActivity;
import com.landedor.activity.BlacklistActivity;
import com.landedor.activity.FavoriteActivity;
import com.landedor.activity.IdcardActivity;
import com.landedor.activity.ReportListActivity;
import com.landedor.activity.ResumeActivity;
import com.landedor.bean.UserProfileBean;
import com.landedor.util.AppUtils;

public class ProfileFragment3 extends Fragment implements View.OnClickListener {

    public TextView nameText;
    public TextView emailText;
    public TextView phoneText;
    public TextView addressText;
    public TextView idText;
    public TextView levelHint;
    public Button actionButton;
    public LinearLayout resumeLayout;
    public LinearLayout favoriteLayout;
    public LinearLayout blacklistLayout;
    public LinearLayout reportLayout;
    public LinearLayout appliedJobLayout;
    public ImageView levelIcon;
    /**
     * Holds the idcard string from the last reply with code 0. It is null until such a reply
     * arrives, and onClick reads it when the level button is pressed.
     */
    public String userLevel;


    public View rootView;

    @Override
    public void onResume() {
        super.onResume();
        // Hiding the button and hint before each reload means the switch in onNext only has to
        // show them. For "5" or any other value they stay hidden.
        actionButton.setVisibility(View.GONE);
        levelHint.setVisibility(View.GONE);
        loadProfile();
    }

    // get user's profile from server

    public final void loadProfile() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.userBaseUrl);
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // A new Retrofit instance and UserApi proxy are built on every call. The request runs on
        // Schedulers.io(), and the Observer callbacks run on the Android main thread, so they can
        // set views directly.
        requestBuilder.build().create(UserApi.class)
                .getProfile(AppUtils.getToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfileBean>() {

                    @Override
                    public void onSubscribe(Disposable rd) {

                    }

                    @Override
                    public void onNext(UserProfileBean usb) {

                        // Only code 0 updates the views. Any other code leaves them as they were
                        // and shows no message.
                        if (usb.getCode() == 0) {
                            nameText.setText(usb.getData().getName());
                            emailText.setText(usb.getData().getEmail());
                            phoneText.setText(usb.getData().getMobile());
                            addressText.setText(usb.getData().getAddress());
                            idText.setText(usb.getData().getIdNumber());
                            userLevel = usb.getData().getIdcard();

                            // Cases "1"/"2" and "3"/"4" differ only in the button's text resource;
                            // both show the same icon and the hint. Case "5" shows another icon
                            // and makes emailText visible, leaving the button and hint hidden. Any
                            // other value changes nothing beyond the text fields set above.
                            switch (usb.getData().getIdcard()) {
                                case "1":
                                case "2":
                                    levelIcon.setImageResource(2131230918);
                                    levelHint.setVisibility(View.VISIBLE);
                                    actionButton.setText(2131689504);
                                    actionButton.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                case "4":
                                    levelIcon.setImageResource(2131230918);
                                    levelHint.setVisibility(View.VISIBLE);
                                    actionButton.setText(2131689505);
                                    actionButton.setVisibility(View.VISIBLE);

                                    break;
                                case "5":
                                    levelIcon.setImageResource(2131230919);
                                    emailText.setVisibility(View.VISIBLE);

                                    break;

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows this toast while the fragment is attached. The
                        // fields keep whatever they showed before.
                        if (ProfileFragment3.this.getActivity() == null) return;
                        Toast.makeText(ProfileFragment3.this.getActivity(), 2131689676, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // On first display onResume runs after onCreateView, so together with the call at the end
        // of this method the profile is requested twice.
        rootView = inflater.inflate(2131493002, container, false);

        getActivity().getSharedPreferences(getResources().getString(2131689779),
                Context.MODE_PRIVATE);
        nameText = (TextView) rootView.findViewById(R.id.profile_name);
        emailText = (TextView) rootView.findViewById(R.id.profile_email);
        phoneText = (TextView) rootView.findViewById(R.id.profile_phone);
        addressText = (TextView) rootView.findViewById(R.id.profile_address);
        idText = (TextView) rootView.findViewById(R.id.profile_id);
        levelHint = (TextView) rootView.findViewById(R.id.text_level_hint);
        actionButton = (Button) rootView.findViewById(R.id.button_change_level);
        resumeLayout = (LinearLayout) rootView.findViewById(R.id.account_center_resume);
        favoriteLayout = (LinearLayout) rootView.findViewById(R.id.account_center_favorite);
        blacklistLayout = (LinearLayout) rootView.findViewById(R.id.account_center_black_list);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.account_center_report);
        appliedJobLayout = (LinearLayout) rootView.findViewById(R.id.account_center_applied_job);
        levelIcon = (ImageView) rootView.findViewById(R.id.image_level_icon);

        actionButton.setVisibility(View.GONE);
        levelHint.setVisibility(View.GONE);

        // All six clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        actionButton.setOnClickListener(this);
        resumeLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        appliedJobLayout.setOnClickListener(this);


        loadProfile();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A view id without a case below does nothing.
        switch (v.getId()) {
            case R.id.button_change_level:
                // level 5 does not go to the ID card page
                if (!userLevel.equals("5")) {
                    // The stored level goes into the intent under a key read from string
                    // resources, so IdcardActivity receives the same value that onNext saved.
                    Intent in0 = new Intent(getActivity(), IdcardActivity.class);
                    in0.putExtra(getResources().getString(2131690051), userLevel);
                    startActivity(in0);
                }
                break;
            case R.id.account_center_resume:
                Intent in1 = new Intent(getActivity(), ResumeActivity.class);
                startActivity(in1);
                break;
            case R.id.account_center_favorite:
                Intent in2 = new Intent(getActivity(), FavoriteActivity.class);
                startActivity(in2);
                break;
            case R.id.account_center_black_list:
                Intent in3 = new Intent(getActivity(), BlacklistActivity.class);
                startActivity(in3);
                break;
            case R.id.account_center_report:
                Intent in4 = new Intent(getActivity(), ReportListActivity.class);
                startActivity(in4);
                break;
            case R.id.account_center_applied_job:
                Intent in5 = new Intent(getActivity(), AppliedJobActivity.class);
                startActivity(in5);
                break;
        }
    }

}
