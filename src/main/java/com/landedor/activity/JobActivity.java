/*
 * Shows one job posting fetched by id and lets the user share it, open it on a map, open its
 * company, call its contact and run the request behind the delete button. onCreate binds the views
 * and reads jobId, city and list position from the launching intent, then calls loadJobDetail. The
 * success handler of loadJobDetail fills the views and the fields the click handlers read later:
 * latitude, longitude, address, jobName, companyId, phone and shareText. Until that handler runs,
 * those handlers work with null or empty values. The call button starts its flow through
 * JobCallPermissions, which is handed this activity and gets permission results from
 * onRequestPermissionsResult; callPhone, showCallDeniedToast, showPermissionDialog and
 * showRetryDialog are public and are not called from inside this class.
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

import app.api.service.JobApi;
import app.permission.grant.JobCallPermissions;

import retrofit2.Retrofit;


import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.JobBean;
import com.landedor.bean.SimpleBean;
import com.landedor.util.AppUtils;

/**
 * Serves as the click listener for the share, map, delete and company buttons and for the company
 * name text; the call button gets its own listener in onCreate.
 */
public class JobActivity extends AppCompatActivity implements View.OnClickListener {

    public Button deleteButton, mapButton, companyButton, shareButton, callButton;
    public TextView experienceText, dutyText, welfareText, salaryText, educationText,jobTypeText,contactText,companyLink;

    /**
     * Index of this job in the caller's list, read from the launching intent with -1 when the
     * extra is absent, and handed back unchanged in the result after loadJob gets code 0.
     */
    public int position;

    /**
     * jobId and city come from the intent; the other strings stay null until loadJobDetail
     * succeeds, except shareText, which starts empty. shareText is only ever appended to, so it
     * holds one copy of the job text only while loadJobDetail runs once per instance, as onCreate
     * does.
     */
    public String jobId, city, address, phone, latitude, longitude, companyId, shareText = "",jobName;

    public TextView workTimeText, ageText, sexText, locationText,numberText,emailText;


    /**
     * A layout is made visible by loadJobDetail only when its paired getter returns a non-empty
     * string; the pairing of text view, layout and getter is the one written in onNext, not the
     * one the names suggest.
     */
    public LinearLayout companyLayout,contactLayout,salaryLayout,ageLayout,sexLayout,dutyLayout,experienceLayout,welfareLayout;

    /**
     * Made visible in two cases, a non-zero submit flag in the detail response or code 0 from
     * loadJob, and each time the delete button is hidden with it.
     */
    public ImageView logoImage;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);


        companyLink = (TextView) findViewById(R.id.company_text);
        companyLink.setOnClickListener(this);
        salaryText = (TextView) findViewById(R.id.salary_text);
        educationText = (TextView) findViewById(R.id.education_text);
        welfareText = (TextView) findViewById(R.id.welfare_text);
        experienceText = (TextView) findViewById(R.id.experience_text);

        jobTypeText = (TextView) findViewById(R.id.job_type_text);
        contactText = (TextView) findViewById(R.id.contact_text);

        ageText = (TextView) findViewById(R.id.age_text);
        workTimeText = (TextView) findViewById(R.id.work_time_text);
        sexText = (TextView) findViewById(R.id.sex_text);
        numberText = (TextView) findViewById(R.id.number_text);
        emailText = (TextView) findViewById(R.id.email_text);
        dutyText = (TextView) findViewById(R.id.duty_text);



        companyLayout = (LinearLayout) findViewById(R.id.company_layout);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        salaryLayout = (LinearLayout) findViewById(R.id.salary_layout);
        ageLayout = (LinearLayout) findViewById(R.id.age_layout);
        sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        dutyLayout = (LinearLayout) findViewById(R.id.duty_layout);
        experienceLayout = (LinearLayout) findViewById(R.id.experience_layout);
        welfareLayout = (LinearLayout) findViewById(R.id.welfare_layout);




        locationText = (TextView) findViewById(R.id.location_text);
        deleteButton = (Button) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        mapButton = (Button) findViewById(R.id.map_button);
        mapButton.setOnClickListener(this);
        companyButton = (Button) findViewById(R.id.company_button);
        companyButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        logoImage = (ImageView) findViewById(R.id.logo_image);




        callButton = (Button) findViewById(R.id.call_button);
        // The extra keys are string resources, so the launching screen must put jobId, city and
        // position under the same resource strings.
        Intent intent = getIntent();
        jobId = intent.getStringExtra(getResources().getString(R.string.key_jobId));
        city = intent.getStringExtra(getResources().getString(R.string.key_city));
        position = intent.getIntExtra(getResources().getString(R.string.key_position), -1);


        // Tapping call first asks for confirmation; only the positive button starts the permission
        // flow, and the number finally dialled is the phone stored by loadJobDetail.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder builder = new AlertDialog.Builder(JobActivity.this);
                builder.setMessage(R.string.call_phone_dialog_message);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The permission check is handed off here; its result comes back through
                        // onRequestPermissionsResult below.
                        JobCallPermissions.requestCallPermission(JobActivity.this);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // Runs last, after every view is bound and jobId is read, since the response handler
        // writes to those views.
        loadJobDetail();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_button:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                // The chooser gets an empty title; the text shared is whatever shareText holds,
                // which is still empty if the detail request has not succeeded.
                startActivity(Intent.createChooser(intent, ""));
                break;
            case R.id.map_button:
                // Both coordinates come from the detail response as strings and are passed on
                // unparsed; before that response succeeds they are null and only the error toast
                // shows.
                if (latitude != null && longitude != null) {
                    Intent intent1 = new Intent(JobActivity.this, JobMapActivity.class);
                    intent1.putExtra(getResources().getString(R.string.key_name), jobName);
                    intent1.putExtra(getResources().getString(R.string.key_address),address);
                    intent1.putExtra(getResources().getString(R.string.key_latitude), latitude);
                    intent1.putExtra(getResources().getString(R.string.key_longitude), longitude);
                    intent1.putExtra(getResources().getString(R.string.key_city), city);
                    startActivity(intent1);
                } else {
                    Toast.makeText(JobActivity.this,R.string.job_map_error,Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.delete_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.delete_job_dialog_title);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming runs loadJob, which sends jobId to applyJob.
                        loadJob();
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();

                break;
            case R.id.company_button:
            // Button and company name text open the same screen; companyId is null until the
            // detail request succeeds.
            case R.id.company_text:
                Intent intent2 = new Intent(JobActivity.this, CompanyActivity.class);
                intent2.putExtra(getResources().getString(R.string.key_companyId),companyId);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 删除招聘
     */
    public final void loadJob() {
        // Builds a new Retrofit client on every call with Gson conversion and the RxJava2 adapter,
        // runs applyJob with the stored token and jobId on the io scheduler, and delivers the
        // SimpleBean on the main thread so the handler can change views.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.JOB_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(JobApi.class)
                .applyJob(AppUtils.getToken(this), jobId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(SimpleBean bean) {
                        // On code 0 the screen switches to the same state loadJobDetail shows for
                        // a non-zero submit flag, and RESULT_OK with position goes back to the
                        // caller; the activity stays open.
                        if (bean.getCode() == 0) {
                            deleteButton.setVisibility(View.GONE);
                            logoImage.setVisibility(View.VISIBLE);
                            Toast.makeText(JobActivity.this, R.string.delete_job_dialog_dismiss, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra(getResources().getString(R.string.key_position), position);
                            setResult(RESULT_OK, intent);
                        } else if (bean.getCode() == 1207) {
                            Toast.makeText(JobActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(JobActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request changes no view or field and shows only a fixed failure
                        // toast.
                        Toast.makeText(JobActivity.this, R.string.job_delete_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载招聘详情
     */
    public final void loadJobDetail() {
        // Same client setup as loadJob, but the request is getJobView and the response a JobBean.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppUtils.JOB_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build()
                .create(JobApi.class)
                .getJobView(AppUtils.getToken(this), jobId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JobBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(JobBean bean) {
                        // On code 0 every view and field below is filled from bean.getData(),
                        // which is called again for each value.
                        if (bean.getCode() == 0) {


                           // Views are filled by getter, not by what the field names suggest.
                           // company_text gets getName, salary_text gets getName, education_text
                           // gets getPayTotal, welfare_text gets getContact and experience_text gets
                           // getInfo.
                           companyLink.setText(bean.getData().getName());
                            salaryText.setText(bean.getData().getName());

                            educationText.setText(bean.getData().getPayTotal());
                            welfareText.setText(bean.getData().getContact());

                            experienceText.setText(bean.getData().getInfo());


                            // Share text order: name, pay total, contact, requirement, then one
                            // labelled line per non-empty optional field below, then name and
                            // place, the phone line when calls are shown, and a closing resource
                            // string, with the "\n\r", " \n" and "\r" separators exactly as
                            // written.
                            shareText += bean.getData().getName() + "\n\r" + bean.getData().getPayTotal()+"\n\r" +
                                    getResources().getString(R.string.job_contact) + "：" + bean.getData().getContact()+" \n" +
                                    getResources().getString(R.string.job_require) + "：" + bean.getData().getInfo()+" \n" ;

                            // Each optional block follows one pattern: when the getter's value is
                            // non-empty (TextUtils.isEmpty treats null and "" alike), set a text,
                            // reveal a layout and append a labelled line. For a job with age
                            // "18-35" and no email, ageText shows "18-35", salaryLayout appears,
                            // the age line is appended and the email block is skipped.
                            if (!TextUtils.isEmpty(bean.getData().getCompany())) {
                                jobTypeText.setText(bean.getData().getCompany());
                                companyLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.company_name) + "：" + bean.getData().getCompany()+" \n" ;
                            }
                            if(!TextUtils.isEmpty(bean.getData().getContactLink())){
                                contactText.setText(bean.getData().getContactLink());
                                contactLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.contact_link) + "：" + bean.getData().getContactLink()+" \n" ;

                            }
                            // Here ageText goes with salaryLayout; below, workTimeText goes with
                            // ageLayout, numberText with dutyLayout for email, emailText with
                            // experienceLayout for experience, and dutyText with welfareLayout for
                            // recruit number; an edit to one view has to follow these pairings.
                            if (!TextUtils.isEmpty(bean.getData().getAge())) {
                                ageText.setText(bean.getData().getAge());
                                salaryLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.job_age) + "：" + bean.getData().getAge()+" \n" ;
                            }
                            if (!TextUtils.isEmpty(bean.getData().getWorkTime())) {
                                workTimeText.setText(bean.getData().getWorkTime());
                                ageLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.work_time) + "：" + bean.getData().getWorkTime()+" \n" ;
                            }
                            if (!TextUtils.isEmpty(bean.getData().getSex())) {
                                sexText.setText(bean.getData().getSex());
                                sexLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.sex_requirement) + "：" + bean.getData().getSex()+" \n" ;
                            }
                            if (!TextUtils.isEmpty(bean.getData().getEmail())) {
                                numberText.setText(bean.getData().getEmail());
                                dutyLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.contact_email) + "：" + bean.getData().getEmail()+" \n" ;
                            }
                            if (!TextUtils.isEmpty(bean.getData().getExperience())) {
                                emailText.setText(bean.getData().getExperience());
                                experienceLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.work_experience) + "：" + bean.getData().getExperience()+" \n" ;
                            }
                            if (!TextUtils.isEmpty(bean.getData().getRecruitNumber())) {
                                dutyText.setText(bean.getData().getRecruitNumber());
                                welfareLayout.setVisibility(View.VISIBLE);
                                shareText += getResources().getString(R.string.recruit_number) + "：" + bean.getData().getRecruitNumber()+" \n" ;
                            }
                            // The place value is shown in locationText and also kept in address
                            // for the map screen.
                            shareText += "\r"+bean.getData().getName() + " \n" + bean.getData().getPlace();

                            locationText.setText(bean.getData().getPlace());
                            // phone is stored whatever the phone status is; the call button is
                            // shown only when that status is "2".
                            phone = bean.getData().getPhone();

                            // A submit flag of 0 shows the delete button with its label; any other
                            // value hides it and shows the logo.
                            if (bean.getData().getSubmit() == 0) {
                                deleteButton.setVisibility(View.VISIBLE);
                                deleteButton.setText(R.string.job_delete);
                            } else {
                                deleteButton.setVisibility(View.GONE);
                                logoImage.setVisibility(View.VISIBLE);
                            }

                            // wd becomes latitude and jd longitude; the map button checks both for
                            // null before opening the map.
                            latitude = bean.getData().getWd();
                            longitude = bean.getData().getJd();
                            companyId = bean.getData().getCid();
                            jobName = bean.getData().getName();
                            address = bean.getData().getPlace();

                            // Only the exact string "2" reveals the call button and appends the
                            // phone line to shareText.
                            if(bean.getData().getPhoneStatus().equals("2")){
                                callButton.setVisibility(View.VISIBLE);
                                shareText += " \n" +getResources().getString(R.string.call_phone_job)+bean.getData().getPhone();
                            }

                            shareText +="\n\r"+getResources().getString(R.string.en_music);


                        } else {
                            // A non-zero code toasts the server message, disables three buttons,
                            // puts the message in the company text and then closes the screen.
                            Toast.makeText(JobActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            deleteButton.setEnabled(false);
                            mapButton.setEnabled(false);
                            companyButton.setEnabled(false);

                            companyLink.setText(bean.getMsg());
                            finish();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // As in loadJob, a failure only toasts; the fields used by the click
                        // handlers stay null, so the map button keeps showing its error toast.
                        Toast.makeText(JobActivity.this, R.string.job_get_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the request code and grant results go to JobCallPermissions.
        JobCallPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shows the fixed call-denied toast; no method in this class calls it.
     */
    public void showCallDeniedToast() {
        Toast.makeText(this, R.string.call_permission_denied, Toast.LENGTH_SHORT).show();
    }

    public void callPhone() {
        // ACTION_CALL places the call directly and needs the call permission; the URI is the tel_
        // resource prefix followed by phone.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(getResources().getString(R.string.tel_)+phone));
        startActivity(intent);
    }

    /**
     * 提示权限
     */
    public void showPermissionDialog() {
        // Cancel only shows the denied toast; OK opens a settings screen for this app and then
        // closes the job screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.call_permission_denied_dialog_message));
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(JobActivity.this, R.string.call_permission_denied, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The new-task flag starts settings in its own task. The two SDK branches cover
                // every version: from 9 up, the action and URI scheme come from string resources
                // with this app's package name as the scheme-specific part; at 8 and below, a
                // class name and an extra carrying the package name are used.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
//                如果sdk版本大于等于9
                if (Build.VERSION.SDK_INT >= 9) {
                    //自带设置
                    intent.setAction(getResources().getString(R.string.setting_action));
                    // 包名
                    intent.setData(Uri.fromParts(getResources().getString(R.string.setting_package), getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
//                    低版本
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName(getResources().getString(R.string.setting_class_name), getResources().getString(R.string.setting_inner_package));
                    intent.putExtra(getResources().getString(R.string.setting_installed_appaccessibility_detail_name), getPackageName());
                }
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * 再次申请权限前的提示
     */
    public void showRetryDialog(final PermissionRequest request) {
        // Cancel calls request.cancel() and OK calls request.proceed(), so each button resolves
        // the pending request passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.call_permission_denied_dialog_message));
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        builder.show();
    }
}
