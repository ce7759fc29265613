/*
 * Shows the user's resume fetched from the user service, plus a button that opens
 * ResumeUpdateActivity for editing. onCreate binds ten text views and the button, then calls
 * loadResume. onResume also calls loadResume, so the page refreshes each time it comes back to the
 * front, including after the editor closes. loadResume runs the request on the IO scheduler and
 * fills the views on the main thread. When the response code is not 0, it shows the server message
 * and closes the screen. The static getters give the anonymous observer access to the view fields.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import app.api.service.UserApi;

import retrofit2.Retrofit;


import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.ResumeBean;
import com.landedor.util.AppUtils;

public class ResumeActivity extends AppCompatActivity {

    /**
     * These views keep their layout defaults until the first successful response fills them in
     * onNext.
     */
    public TextView nameText;
    public TextView genderText;
    public TextView emailText;
    public TextView ageText;
    public TextView experienceText;
    public TextView weightText;
    public TextView educationText;
    public TextView jobTypeText;
    public TextView cityText;
    public TextView salaryText;
    public Button editButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);

        nameText = (TextView)findViewById(R.id.resume_info_name);
        genderText = (TextView)findViewById(R.id.resume_item_gender_text);
        emailText = (TextView)findViewById(R.id.resume_item_email_text);
        ageText = (TextView)findViewById(R.id.resume_item_age_text);
        experienceText = (TextView)findViewById(R.id.resume_item_experience_text);
        weightText = (TextView)findViewById(R.id.resume_item_weight_text);
        educationText = (TextView)findViewById(R.id.resume_item_education_text);
        jobTypeText = (TextView)findViewById(R.id.resume_item_job_type_text);
        cityText = (TextView)findViewById(R.id.resume_item_city_text);
        salaryText = (TextView)findViewById(R.id.resume_item_salary_text);
        editButton = (Button)findViewById(R.id.resume_edit_button);
        // The editor opens with no extras, because it loads its own copy of the data from the
        // service.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResumeActivity.this, ResumeUpdateActivity.class);
                ResumeActivity.this.startActivity(intent);
            }
        });
        loadResume();
    }

    /**
     * Builds a new Retrofit client on every call and sends the token from AppUtils.getToken; the
     * IO/main-thread split keeps the request off the UI thread while the view updates stay on it.
     */
    public final void loadResume() {
        final Retrofit.Builder http = new Retrofit.Builder();
        http.baseUrl(AppUtils.userBaseUrl);
        http.addConverterFactory(GsonConverterFactory.create());
        http.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        http.build().create(UserApi.class).getResume(AppUtils.getToken(ResumeActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResumeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResumeBean bean) {
                        if(bean.getCode() == 0) {
                            // Every view is filled from the same data object; the screen shows
                            // exactly what the server returned, with no local formatting beyond
                            // the lines below.
                            getNameText(ResumeActivity.this).setText(bean.getData().getName());
                            getGenderText(ResumeActivity.this).setText(bean.getData().getSex());
                            getEmailText(ResumeActivity.this).setText(bean.getData().getMobile());
                            // The age is converted with String.valueOf because
                            // TextView.setText(int) would treat a bare number as a string resource
                            // ID.
                            getAgeText(ResumeActivity.this).setText(String.valueOf(bean.getData().getAge()));
                            // The numeric value is joined to a unit string from resources; for
                            // example, an experience of 3 is shown as "3" followed by the
                            // resume_experience_unit text.
                            getExperienceText(ResumeActivity.this).setText(bean.getData().getExperience() + getResources().getString(R.string.resume_experience_unit));
                            getWeightText(ResumeActivity.this).setText(bean.getData().getWeight() + getResources().getString(R.string.resume_weight_unit));
                            getEducationText(ResumeActivity.this).setText(bean.getData().getEducation());
                            getJobTypeText(ResumeActivity.this).setText(bean.getData().getMarriage());
                            getCityText(ResumeActivity.this).setText(bean.getData().getProvince());
                            getSalaryText(ResumeActivity.this).setText(bean.getData().getHeight());
                        } else {
                            // On a non-zero code the server's message is shown and the activity
                            // closes, so the user returns to the previous screen.
                            Toast.makeText(ResumeActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                            ResumeActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport failure the screen stays open and keeps whatever values
                        // it already showed.
                        Toast.makeText(ResumeActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * onResume also runs right after onCreate, so the first appearance triggers loadResume twice;
     * each later return, such as after ResumeUpdateActivity finishes, reloads once.
     */
    @Override
    public void onResume() {
        loadResume();
        super.onResume();
    }

    /**
     * Static accessors used by the observer callbacks to reach this activity's view fields.
     */
    public static TextView getNameText(ResumeActivity activity) {
        return activity.nameText;
    }

    public static TextView getEmailText(ResumeActivity activity) {
        return activity.emailText;
    }

    public static TextView getGenderText(ResumeActivity activity) {
        return activity.genderText;
    }

    public static TextView getAgeText(ResumeActivity activity) {
        return activity.ageText;
    }

    public static TextView getExperienceText(ResumeActivity activity) {
        return activity.experienceText;
    }

    public static TextView getWeightText(ResumeActivity activity) {
        return activity.weightText;
    }

    public static TextView getEducationText(ResumeActivity activity) {
        return activity.educationText;
    }

    public static TextView getJobTypeText(ResumeActivity activity) {
        return activity.jobTypeText;
    }

    public static TextView getCityText(ResumeActivity activity) {
        return activity.cityText;
    }

    public static TextView getSalaryText(ResumeActivity activity) {
        return activity.salaryText;
    }
    
}
