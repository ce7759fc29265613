/*
 * Lets the user edit part of the resume: gender and job type spinners, height, weight and a
 * description. onCreate binds the views, calls loadResume to prefill them from the service, and
 * wires up the submit and cancel buttons. Submit reads the current values and runs the three
 * validators in order, calling saveResume only if all of them pass; each validator shows its own
 * error toast. saveResume closes the screen when the response code is 0. Otherwise it stays open
 * with the server message so the input can be corrected.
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


import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.ResumeOldBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

public class ResumeUpdateActivity extends AppCompatActivity {

    public Spinner genderSpinner;
    public Spinner jobTypeSpinner;
    public EditText heightEditText;
    public EditText weightEditText;
    public EditText descriptionEditText;
    public Button submitButton;
    public Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resume_update);
        genderSpinner = (Spinner)findViewById(R.id.resume_update_gender_spinner);
        jobTypeSpinner = (Spinner)findViewById(R.id.resume_update_job_type_spinner);
        submitButton = (Button)findViewById(R.id.resume_update_submit_button);
        cancelButton = (Button)findViewById(R.id.resume_update_cancel_button);
        heightEditText = (EditText)findViewById(R.id.resume_update_height_edit_text);
        weightEditText = (EditText)findViewById(R.id.resume_update_weight_edit_text);
        descriptionEditText = (EditText)findViewById(R.id.resume_update_description_edit_text);

        // loadResume is asynchronous, so anything typed before its response arrives is overwritten
        // when onNext calls setText.
        loadResume();
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner positions are sent as plain integers, and loadResume restores the
                // spinners by calling setSelection with integers from the response, so both
                // directions use the same index order.
                int genderPos = getGenderSpinner(ResumeUpdateActivity.this).getSelectedItemPosition();
                int jobTypePos = getJobTypeSpinner(ResumeUpdateActivity.this).getSelectedItemPosition();
                String height = getHeightEditText(ResumeUpdateActivity.this).getText().toString();
                String weight = getWeightEditText(ResumeUpdateActivity.this).getText().toString();
                String description = getDescriptionEditText(ResumeUpdateActivity.this).getText().toString();
                // The && chain stops at the first failing check, so at most one error toast
                // appears; for example, height "3" fails and the weight is not checked at all.
                if(validateHeight(height) && validateWeight(weight) && validateDescription(description)) {
                    saveResume(height, weight, genderPos, jobTypePos, description);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without saving; ResumeActivity reloads in its onResume
                // either way.
                ResumeUpdateActivity.this.finish();
            }
        });
    }

    /**
     * Returns true for an empty field so it can be left blank. Text that fails to parse becomes
     * NaN, and because NaN fails both comparisons it lands in the error branch.
     */
    public boolean validateHeight(String value) {
        if(!TextUtils.isEmpty(value)) {
            Double height;
            try {
                height = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                height = Double.NaN;
            }
            // The bounds are exclusive: "1.75" passes, while "0.5", "2.2" and "abc" each show
            // resume_height_error and return false.
            if(!(height > 0.5 && height < 2.2)) {
                Toast.makeText(ResumeUpdateActivity.this, getResources().getString(R.string.resume_height_error), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same pattern as validateHeight: empty passes, unparsable text becomes NaN and
     * fails, and the range is strictly between 30 and 150, so "70" passes and "150" fails.
     */
    public boolean validateWeight(String value) {
        if(!TextUtils.isEmpty(value)) {
            Double weight;
            try {
                weight = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                weight = Double.NaN;
            }
            if(!(weight > 30.0 && weight < 150.0)) {
                Toast.makeText(ResumeUpdateActivity.this, getResources().getString(R.string.resume_weight_error), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Allows up to 1000 characters: exactly 1000 passes and 1001 is rejected. The value comes from
     * getText().toString(), and an empty description passes.
     */
    public boolean validateDescription(String value) {
        if(value.length() > 1000) {
            Toast.makeText(ResumeUpdateActivity.this, getResources().getString(R.string.resume_description_error), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Fills the form with the stored values; a non-zero response code closes the editor, while a
     * network failure leaves the form empty but still usable.
     */
    public final void loadResume() {
        final Retrofit.Builder http = new Retrofit.Builder();
        http.baseUrl(AppUtils.userBaseUrl);
        http.addConverterFactory(GsonConverterFactory.create());
        http.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        http.build().create(UserApi.class).getOldResume(AppUtils.getToken(ResumeUpdateActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResumeOldBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResumeOldBean bean) {
                        if(bean.getCode() == 0) {
                            getHeightEditText(ResumeUpdateActivity.this).setText(bean.getData().getHeight());
                            getWeightEditText(ResumeUpdateActivity.this).setText(bean.getData().getWeight());
                            getDescriptionEditText(ResumeUpdateActivity.this).setText(bean.getData().getExperience());
                            // setSelection takes a position index, so the integers in the response
                            // are treated as indices into each spinner's entries.
                            getJobTypeSpinner(ResumeUpdateActivity.this).setSelection(bean.getData().getMarriage());
                            getGenderSpinner(ResumeUpdateActivity.this).setSelection(bean.getData().getEducation());
                        } else {
                            Toast.makeText(ResumeUpdateActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                            ResumeUpdateActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ResumeUpdateActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The height and weight are sent as the raw strings that passed validation, which may be
     * empty; the gender and job type are spinner positions.
     */
    public final void saveResume(String height, String weight, int gender, int jobType, String description) {
        final Retrofit.Builder http = new Retrofit.Builder();
        http.baseUrl(AppUtils.userBaseUrl);
        http.addConverterFactory(GsonConverterFactory.create());
        http.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        http.build().create(UserApi.class).updateResume(AppUtils.getToken(ResumeUpdateActivity.this), height, weight, gender, jobType, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleBean bean) {
                        if(bean.getCode() == 0) {
                            // On success the server message is shown and the activity finishes,
                            // which returns to ResumeActivity, whose onResume fetches the updated
                            // data.
                            Toast.makeText(ResumeUpdateActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            ResumeUpdateActivity.this.finish();
                        } else {
                            // On a rejected save the screen stays open with the user's input
                            // intact, so it can be corrected and submitted again.
                            Toast.makeText(ResumeUpdateActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures also leave the form open and unchanged.
                        Toast.makeText(ResumeUpdateActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Static accessors that let the listeners and observer callbacks reach this activity's view
     * fields.
     */
    public static Spinner getGenderSpinner(ResumeUpdateActivity activity) {
        return activity.genderSpinner;
    }

    public static Spinner getJobTypeSpinner(ResumeUpdateActivity activity) {
        return activity.jobTypeSpinner;
    }

    public static EditText getHeightEditText(ResumeUpdateActivity activity) {
        return activity.heightEditText;
    }

    public static EditText getWeightEditText(ResumeUpdateActivity activity) {
        return activity.weightEditText;
    }

    public static EditText getDescriptionEditText(ResumeUpdateActivity activity) {
        return activity.descriptionEditText;
    }
}
