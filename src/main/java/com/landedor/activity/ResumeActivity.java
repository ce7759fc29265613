package com.landedor.activity;

import OooO0o.OooO00o.OooOOOO;

import app.api.service.UserApi;

import OooOO0o.Oooo0;
import OooOO0o.ooOO.OooO00o.OooOOO0;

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

/**
 * Read-only view of the resume. The edit button opens the update screen, and the data reloads
 * whenever this screen resumes.
 */
public class ResumeActivity extends AppCompatActivity {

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
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResumeActivity.this, ResumeUpdateActivity.class);
                ResumeActivity.this.startActivity(intent);
            }
        });
        loadResume();
    }

    public final void loadResume() {
        final Oooo0.OooO0O0 http = new Oooo0.OooO0O0();
        http.OooO0OO(AppUtils.userBaseUrl);
        http.OooO0O0(OooOO0o.o00O0O.OooO00o.OooO00o.OooO0Oo());
        http.OooO00o(OooOOO0.OooO0Oo());
        http.OooO0o0().OooO0Oo(UserApi.class).getResume(AppUtils.getToken(ResumeActivity.this))
                .OooOo0(OooO0o.OooO00o.Oooo0oO.OooO00o.OooO0O0())
                .OooOOOO(OooO0o.OooO00o.Oooo00O.OooO0O0.OooO00o.OooO00o())
                .OooO00o(new OooOOOO<ResumeBean>() {
                    @Override
                    public void onSubscribe(OooO0o.OooO00o.Oooo00o.OooO0O0 d) {

                    }

                    @Override
                    public void onNext(ResumeBean bean) {
                        // Code 0 fills every field. Any other code shows the server message and
                        // closes the screen.
                        if(bean.getCode() == 0) {
                            getNameText(ResumeActivity.this).setText(bean.getData().getName());
                            getGenderText(ResumeActivity.this).setText(bean.getData().getGender());
                            getEmailText(ResumeActivity.this).setText(bean.getData().getEmail());
                            // String.valueOf stops a numeric age from reaching setText(int), which
                            // would treat it as a string resource id.
                            getAgeText(ResumeActivity.this).setText(String.valueOf(bean.getData().getAge()));
                            // The unit is appended with no space, e.g. value 3 and unit "U" show
                            // "3U".
                            getExperienceText(ResumeActivity.this).setText(bean.getData().getExperience() + getResources().getString(R.string.resume_experience_unit));
                            getWeightText(ResumeActivity.this).setText(bean.getData().getWeight() + getResources().getString(R.string.resume_weight_unit));
                            getEducationText(ResumeActivity.this).setText(bean.getData().getEducation());
                            getJobTypeText(ResumeActivity.this).setText(bean.getData().getJobType());
                            getCityText(ResumeActivity.this).setText(bean.getData().getCity());
                            getSalaryText(ResumeActivity.this).setText(bean.getData().getSalary());
                        } else {
                            Toast.makeText(ResumeActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                            ResumeActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows a toast, so the screen stays open with
                        // whatever the fields held before.
                        Toast.makeText(ResumeActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResume() {
        // This runs on every resume, including the first after onCreate, so opening the screen
        // requests the resume twice. Returning from the update screen refetches, so saved edits
        // appear.
        loadResume();
        super.onResume();
    }

    /**
     * Static accessors let the anonymous listener and observer classes reach the views.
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
