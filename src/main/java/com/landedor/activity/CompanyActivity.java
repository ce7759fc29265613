/*
 * Shows one company's details fetched from a remote service, lets the user toggle two server-side
 * marks on it, and opens report or job screens. onCreate reads the company id from the launching
 * intent, binds the views, then calls loadCompanyInfo, whose response fills the text fields,
 * styles both status buttons and builds the image and job adapters. A status button click calls
 * updateStatus, which sends a mark request and restyles one button from the result code the server
 * returns. Both requests run on an io thread and deliver on the main thread, so their callbacks
 * can touch views directly.
 */
package com.landedor.activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.appcompat.app.AlertDialog;
import io.reactivex.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.api.service.CompanyApi;

import retrofit2.Retrofit;


import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.R;
import com.landedor.bean.CompanyBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.util.AppUtils;

import java.util.List;

public class CompanyActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read once in onCreate from an intent extra, then sent with every request and forwarded to
     * the report screen; stays null if the launching intent carried no such extra.
     */
    public String companyId;

    public TextView nameText;

    public TextView addressText;

    public TextView industryText;

    public RecyclerView jobList;

    /**
     * Favorite toggle; its colour, outline and label are set both after loading and after each
     * mark request.
     */
    public Button firstStatusButton;

    /**
     * Blacklist toggle, styled like the favorite button but with a red outline when set.
     */
    public Button secondStatusButton;

    public Button reportButton;

    /**
     * Created only after a successful load, so it is null until then.
     */
    public ImageAdapter imageAdapter;

    public RecyclerView imageList;

    public JobAdapter jobAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        // The extra key is a string resource, so the launching screen must put the id under the
        // same resource value.
        companyId = getIntent().getStringExtra(getResources().getString(R.string.company_id));
        nameText = findViewById(R.id.company_name_text);
        addressText = findViewById(R.id.company_address_text);
        industryText = findViewById(R.id.company_industry_text);
        firstStatusButton = findViewById(R.id.first_status_button);
        // All three buttons share this activity as listener, and onClick tells them apart by view
        // id.
        firstStatusButton.setOnClickListener(this);
        secondStatusButton = findViewById(R.id.second_status_button);
        secondStatusButton.setOnClickListener(this);
        reportButton = findViewById(R.id.report_button);
        reportButton.setOnClickListener(this);
        jobList = findViewById(R.id.job_list);
        imageList = findViewById(R.id.image_list);
        // Started last so every view the response writes to is already bound before it can arrive.
        loadCompanyInfo();
    }

    /**
     * Builds a fresh Retrofit client on each call, pointed at the company base URL with Gson
     * decoding and RxJava2 call adapting, then requests this company's data with the stored token.
     */
    public final void loadCompanyInfo() {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.COMPANY_BASE_URL);//设置BaseUrl
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        CompanyApi apiService = requestBuilder.build().create(CompanyApi.class);
        apiService.getCompany(AppUtils.getToken(this),companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CompanyBean>() {
                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                    }
                    @Override
                    public void onNext(CompanyBean companyBean) {
                        // Code 0 means success; any other code shows the server's message as a
                        // toast and leaves every view as it was.
                        if (companyBean.getCode() == 0){
                            nameText.setText(companyBean.getData().getName());
                            addressText.setText(companyBean.getData().getAddr());
                            industryText.setText(companyBean.getData().getInfo());

                            // A favorite value of 0 means not favorited, giving a gray outline
                            // with the plain favorite label; any other value gives the blue
                            // outline and the already-favorited label.
                            if (companyBean.getData().getFavorite() == 0){
                                firstStatusButton.setTextColor(getResources().getColor(R.color.colorButtonText));
                                firstStatusButton.setBackgroundResource(R.drawable.shape_corner_gray_line);
                                firstStatusButton.setText(R.string.general_favorite);
                            }
                            else{
                                firstStatusButton.setTextColor(getResources().getColor(R.color.colorButtonTextFavorite));
                                firstStatusButton.setBackgroundResource(R.drawable.shape_corner_blue_line);
                                firstStatusButton.setText(R.string.general_has_favorite);
                            }

                            // Same rule for the blacklist flag: 0 shows the gray unmarked style,
                            // anything else the red marked style.
                            if (companyBean.getData().getBlacklist() == 0){
                                secondStatusButton.setTextColor(getResources().getColor(R.color.colorButtonText));
                                secondStatusButton.setBackgroundResource(R.drawable.shape_corner_gray_line);
                                secondStatusButton.setText(R.string.general_blacklist);
                            }
                            else{
                                secondStatusButton.setTextColor(getResources().getColor(R.color.colorButtonTextFavorite));
                                secondStatusButton.setBackgroundResource(R.drawable.shape_corner_red_line);
                                secondStatusButton.setText(R.string.general_has_blacklist);
                            }

                            // Image addresses are formed later by joining this prefix with each
                            // image's relative path, so the prefix must carry any needed trailing
                            // separator.
                            imageAdapter = new ImageAdapter(CompanyActivity.this,companyBean.getData().getPreUrl(),companyBean.getData().getImages());
                            imageList.setAdapter(imageAdapter);
                            // Images scroll as a single horizontal strip.
                            imageList.setLayoutManager(new LinearLayoutManager(CompanyActivity.this,LinearLayoutManager.HORIZONTAL,false));

                            jobAdapter = new JobAdapter(CompanyActivity.this,companyBean.getData().getJobs());
                            jobList.setAdapter(jobAdapter);
                            jobList.setLayoutManager(new LinearLayoutManager(CompanyActivity.this,LinearLayoutManager.VERTICAL,false));
                            // Draws a divider line between consecutive job rows.
                            jobList.addItemDecoration(new DividerItemDecoration(CompanyActivity.this,DividerItemDecoration.VERTICAL));
                        }
                        else{
                            Toast.makeText(CompanyActivity.this,companyBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or decoding failure lands here and only shows a generic
                        // network error; the views keep their layout defaults.
                        Toast.makeText(CompanyActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends status 1 from the favorite button or 2 from the blacklist button, but the style shown
     * afterwards comes from the result value in the response, not from this argument. Result 1 and
     * 2 set the favorite button to unmarked or marked, 3 and 4 set the blacklist button to
     * unmarked or marked, and any other value changes nothing. For example, tapping the favorite
     * button on an unfavorited company and getting result 2 turns it blue with the
     * already-favorited label.
     */
    public final void updateStatus(int status) {
        Retrofit.Builder requestBuilder = new Retrofit.Builder();
        requestBuilder.baseUrl(AppUtils.COMPANY_BASE_URL);//设置BaseUrl
        requestBuilder.addConverterFactory(GsonConverterFactory.create());
        requestBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        CompanyApi apiService = requestBuilder.build().create(CompanyApi.class);
        apiService.markCompany(AppUtils.getToken(this),companyId,status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                    }
                    @Override
                    public void onNext(SimpleResultBean resultBean) {
                        if (resultBean.getCode() == 0){
                            // This local deliberately hides the method parameter, so the switch
                            // below reads the server's answer.
                            int status = resultBean.getData().getResult();

                            switch (status){
                                case 1:
                                    firstStatusButton.setTextColor(getResources().getColor(R.color.colorButtonText));
                                    firstStatusButton.setBackgroundResource(R.drawable.shape_corner_gray_line);
                                    firstStatusButton.setText(R.string.general_favorite);
                                    break;
                                case 2:
                                    firstStatusButton.setTextColor(getResources().getColor(R.color.colorButtonTextFavorite));
                                    firstStatusButton.setBackgroundResource(R.drawable.shape_corner_blue_line);
                                    firstStatusButton.setText(R.string.general_has_favorite);
                                    break;
                                case 3:
                                    secondStatusButton.setTextColor(getResources().getColor(R.color.colorButtonText));
                                    secondStatusButton.setBackgroundResource(R.drawable.shape_corner_gray_line);
                                    secondStatusButton.setText(R.string.general_blacklist);
                                    break;
                                case 4:
                                    secondStatusButton.setTextColor(getResources().getColor(R.color.colorButtonTextFavorite));
                                    secondStatusButton.setBackgroundResource(R.drawable.shape_corner_red_line);
                                    secondStatusButton.setText(R.string.general_has_blacklist);
                                    break;
                            }
                        }
                        // Shown after every decoded response, success or not, so the server's
                        // message always reaches the user.
                        Toast.makeText(CompanyActivity.this,resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves both buttons unchanged and shows a generic
                        // update error.
                        Toast.makeText(CompanyActivity.this,R.string.error_update,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the three buttons registered in onCreate; other ids fall through
        // without action.
        switch (view.getId()){
            case R.id.first_status_button:
                updateStatus(1);
                break;
            case R.id.second_status_button:
                // Status 2 is what the blacklist button sends; the server decides whether this
                // sets or clears the mark.
                updateStatus(2);
                break;
            case R.id.report_button:
                Intent intent = new Intent(this,ReportActivity.class);
                // The report screen receives the company id under the shared extra_id key.
                intent.putExtra(getResources().getString(R.string.extra_id),companyId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fills the horizontal strip with thumbnails; tapping one opens a dialog with the full-size
     * image.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{

        public Context context;

        public String imageBaseUrl;

        /**
         * Each entry supplies a thumbnail path and a full image path, both relative to
         * imageBaseUrl.
         */
        public List<CompanyBean.DataBean.ImagesBean> images;

        public ImageAdapter(Context context, String imageBaseUrl, List<CompanyBean.DataBean.ImagesBean> images){
            this.context = context;
            this.imageBaseUrl = imageBaseUrl;
            this.images = images;
        }

        @Override
        public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(context,R.layout.item_image,null);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageAdapter.ImageViewHolder viewHolder, int i) {
            final CompanyBean.DataBean.ImagesBean image = images.get(i);
            // Thumbnails load from the prefix joined with the thumbnail path, for example prefix
            // "img/" and path "a_s.jpg" give "img/a_s.jpg".
            Glide.with(context).load(imageBaseUrl + image.getThumbnail()).into(viewHolder.imageView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog content is inflated fresh on each tap, so every open shows its
                    // own view.
                    final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_image, null);
                    ImageView photoView = (ImageView) dialogView.findViewById(R.id.photo_view);
                    // If the full image fails to load, a large empty-image placeholder is shown
                    // instead.
                    RequestOptions imageOptions = new RequestOptions().error(R.drawable.empty_image_big);
                    Glide.with(context).load(imageBaseUrl + image.getImg()).apply(imageOptions).into(photoView);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final AlertDialog dialog = builder.create();
                    // A colour of 0 is fully transparent, so only the image appears, without the
                    // dialog's usual background panel.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setView(dialogView);
                    dialog.show();
                    // Tapping anywhere on the dialog content closes it.
                    dialogView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list received at construction is used as is, so the row count follows its size.
            return images.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
            }
        }

    }

    /**
     * Lists the company's jobs, one title per row; tapping a row opens the job detail screen with
     * that job's id.
     */
    public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {

        public Context context;

        public List<CompanyBean.DataBean.JobsBean> jobs;

        public JobAdapter(Context context,List<CompanyBean.DataBean.JobsBean> jobs){
            this.context = context;
            this.jobs = jobs;
        }

        @Override
        public JobAdapter.JobViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Rows use a simple job layout whose title view is looked up once in the holder.
            View view = View.inflate(context, R.layout.item_simple_job,null);
            return new JobViewHolder(view);
        }

        @Override
        public void onBindViewHolder(JobAdapter.JobViewHolder viewHolder, int i) {
            final CompanyBean.DataBean.JobsBean job = jobs.get(i);
            viewHolder.titleText.setText(job.getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CompanyActivity.this,JobActivity.class);
                    // Uses the same extra_id key as the report screen, here carrying the job id.
                    intent.putExtra(getResources().getString(R.string.extra_id),job.getId());
                    // Opened for a result with request code 11111.
                    startActivityForResult(intent,11111);
                }
            });
        }

        @Override
        public int getItemCount() {
            return jobs.size();
        }

        public class JobViewHolder extends RecyclerView.ViewHolder{

            public TextView titleText;

            public JobViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.job_title_text);
            }
        }

    }

}
