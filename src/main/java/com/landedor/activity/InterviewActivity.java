/*
 * Shows one interview notice for the job id passed in the launching intent. loadInterviewDetail
 * fetches the notice with Retrofit and RxJava, fills the text views, and stores the company id,
 * coordinates, phone and job type in fields. The click handlers later read those fields to open
 * the map, company or job screens. Accept and reject go through confirmation dialogs into
 * updateStatus, and delete goes through one into deleteInterview; each network method builds its
 * own Retrofit client and handles the reply on the main thread. The call button hands off to
 * InterviewCallPermissions, and dialCompanyPhone and the permission dialog methods are not called
 * from inside this class.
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

import app.api.service.InterviewApi;
import app.permission.grant.InterviewCallPermissions;

import retrofit2.Retrofit;


import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;
import com.landedor.bean.InterviewDetailBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.util.AppUtils;

//面试通知信息界面
public class InterviewActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * View fields are bound in onCreate after setContentView; the plain data fields below stay
	 * null (or 0 for jobType) until a successful detail response fills them.
	 */
	public TextView titleView;//标题
	public TextView degreeView;
	public TextView educationView;
	public TextView industryView;
	public TextView positionView;
	public TextView companyView;
	public TextView experienceView;
	public Button firstButton;//接受面试
	public Button secondButton;//拒绝面试
	public Button mapButton;//地图
	public Button jobButton;//根据工作Id查找到工作详情
	public Button companyButton;//根据公司ID查找到公司详情
	public Button callButton;
	public Button deleteButton;//删除面试
	/**
	 * Key for all three server calls and passed on to the job detail screens; null if the
	 * launching intent carried no such extra.
	 */
	public String jobId;//工作编号
	/**
	 * Filled from the response's getCid and sent to CompanyActivity as the company id extra.
	 */
	public String itemId;//公司编号
	public String companyName;//公司名
	public String address;//地址
	/**
	 * Kept as strings and forwarded unchanged to JobMapActivity; the map button treats a null
	 * value as no location.
	 */
	public String latitude;//地址纬度
	public String longitude;//地址经度
	/**
	 * Appended to a string resource prefix to build the dial URI in dialCompanyPhone.
	 */
	public String phone;//公司联系电话
	/**
	 * Only the value 1 opens JobActivity; 0 before loading or any other value opens
	 * JobCacheActivity.
	 */
	public int jobType;//工作类型
	public TextView descriptionView;
	public TextView statusView;//受理状态
	
	/**
	 * Binds views, wires listeners, then starts the detail request; the request runs last so every
	 * view it writes to is already bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interviewinfo);
		// The status extra is read below but its value is not stored; the status shown comes from
		// the server response instead.
		Intent intent = getIntent();
		//得到工作ID
		jobId = intent.getStringExtra(getResources().getString(R.string.intent_put_jobId));
		//得到投递状态
		intent.getIntExtra(getResources().getString(R.string.intent_put_status), -1);
		
		// These lookups must follow setContentView, or findViewById would return null and the
		// listener calls below would throw.
		titleView = (TextView) findViewById(R.id.interview_titleView);
		positionView = (TextView) findViewById(R.id.interview_positionView);
		experienceView = (TextView) findViewById(R.id.interview_experienceView);
		companyView = (TextView) findViewById(R.id.interview_companyView);
		industryView = (TextView) findViewById(R.id.interview_industryView);
		educationView = (TextView) findViewById(R.id.interview_educationView);
		degreeView = (TextView) findViewById(R.id.interview_degreeView);
		descriptionView = (TextView) findViewById(R.id.interview_descriptionView);
		statusView = (TextView) findViewById(R.id.interview_statusView);
		firstButton = (Button) findViewById(R.id.interview_firstButton);
		secondButton = (Button) findViewById(R.id.interview_secondButton);
		mapButton = (Button) findViewById(R.id.interview_mapButton);
		companyButton = (Button) findViewById(R.id.interview_companyInfo);
		jobButton = (Button) findViewById(R.id.interview_jobInfo);
		deleteButton = (Button) findViewById(R.id.interview_deleteButton);

		//点击事件
		firstButton.setOnClickListener(this);
		// All six buttons share this activity's onClick, which dispatches on view id.
		secondButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		companyButton.setOnClickListener(this);
		jobButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// The call button gets its own listener, so its id has no case in onClick.
		callButton=findViewById(R.id.interview_ButtonCall);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//申请拨打电话权限
				InterviewCallPermissions.requestCallPermission(InterviewActivity.this);
			}
		});
		
		//根据工作Id获取面试详情
		loadInterviewDetail();
	}

	/*
	 *
	 * 开启允许拨打电话界面回调函数
	 * */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the grant results to the permission helper, which decides whether to call, show a
		// hint or guide to settings.
		InterviewCallPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}
	
	//根据工作ID获取工作的面试信息
	public final void loadInterviewDetail(){
		//定义网络请求
		Retrofit.Builder builder=new Retrofit.Builder();
		//定义要访问的根路径
		builder.baseUrl(AppUtils.INTERVIEW_BASE_URL);
		//定义数据转换器
		builder.addConverterFactory(GsonConverterFactory.create());
		//定义RxJava调用适配器
		builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
		//生成请求
		Retrofit retrofit = builder.build();
		//定义这个请求
		InterviewApi interviewApi = retrofit.create(InterviewApi.class);
		//请求面试详情
		interviewApi.getInterviewView(AppUtils.getToken(this),jobId)
				//在子线程请求
				.subscribeOn(Schedulers.io())
				//在主线程回调
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<InterviewDetailBean>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					// Runs on the main thread because of observeOn, so views can be updated
					// directly.
					@Override
					public void onNext(InterviewDetailBean bean) {
						// Code 0 means success; any other code only shows the server's message,
						// and every field stays unset.
						if(bean.getCode() == 0){
							titleView.setText(bean.getData().getJob());
							positionView.setText(bean.getData().getCompany());
							experienceView.setText(bean.getData().getInterview().getExperience());
							companyView.setText(bean.getData().getInterview().getAddress());
							industryView.setText(bean.getData().getInterview().getIndustry());
							educationView.setText(bean.getData().getInterview().getEducation());
							degreeView.setText(bean.getData().getInterview().getPhone());
							descriptionView.setText(bean.getData().getInterview().getMessage());
							phone = bean.getData().getInterview().getPhone();
							String status = bean.getData().getStatus();//受理状态
							// The status arrives as a string: "2" shows the failure text in
							// orange, "3" the employed text in red. Any other value leaves the
							// status text alone and reveals the two decision buttons, so they
							// appear only for undecided interviews.
							if(status.equals("2")){
								statusView.setTextColor(getResources().getColor(R.color.orangeColor));
								statusView.setText(R.string.ic_interview_fail);
							}else if(status.equals("3")){
								//录用
								statusView.setTextColor(getResources().getColor(R.color.red));
								statusView.setText(R.string.ic_employed);
							}else{
								firstButton.setVisibility(View.VISIBLE);
								secondButton.setVisibility(View.VISIBLE);
							}
							// getWd is stored as latitude and getJd as longitude; if either is
							// null the map button refuses to open.
							latitude = bean.getData().getInterview().getWd();
							longitude = bean.getData().getInterview().getJd();
							itemId = bean.getData().getCid();
							//得到公司名称
							companyName = bean.getData().getCompany();
							//得到地址
							address = bean.getData().getInterview().getAddress();
							//得到工作类型
							jobType = bean.getData().getJobOnline();
						}else{
							Toast.makeText(InterviewActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onError(Throwable e) {
						// Network or parsing failures land here; the screen keeps its empty views
						// and unset fields.
						Toast.makeText(InterviewActivity.this, R.string.toast_get_interview_fail, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onComplete() {
					}
		});
	}
	
	//删除面试请求
	public final void deleteInterview(){
		//定义网络请求
		Retrofit.Builder builder=new Retrofit.Builder();
		//定义要访问的根路径
		builder.baseUrl(AppUtils.INTERVIEW_BASE_URL);
		//定义数据转换器
		builder.addConverterFactory(GsonConverterFactory.create());
		//定义RxJava调用适配器
		builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
		//生成请求
		Retrofit retrofit = builder.build();
		//定义这个请求
		InterviewApi interviewApi = retrofit.create(InterviewApi.class);
		//删除面试
		interviewApi.deleteInterview(AppUtils.getToken(this),jobId)
				//在子线程请求
				.subscribeOn(Schedulers.io())
				//在主线程回调
				.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<SimpleBean>() {

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(SimpleBean bean) {
				// On success the screen closes after the toast, returning to whatever launched it.
				if(bean.getCode() == 0){
					Toast.makeText(InterviewActivity.this, R.string.toast_interview_delete_success, Toast.LENGTH_SHORT).show();
					finish();
				}else{
					// A failure code keeps the screen open and shows the server's reason.
					Toast.makeText(InterviewActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Throwable e) {
		      // Transport failure gets a fixed message rather than the exception text.
		      Toast.makeText(InterviewActivity.this, R.string.toast_interview_delete_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete() {
			}
			
		});
	}
	
	//更新面试状态
	public final void updateStatus(int status){
		//定义网络请求
		Retrofit.Builder builder=new Retrofit.Builder();
		//定义要访问的根路径
		builder.baseUrl(AppUtils.INTERVIEW_BASE_URL);
		//定义数据转换器
		builder.addConverterFactory(GsonConverterFactory.create());
		//定义RxJava调用适配器
		builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
		//生成请求
		Retrofit retrofit = builder.build();
		//定义这个请求
		InterviewApi interviewApi = retrofit.create(InterviewApi.class);
		//更新状态
		interviewApi.markInterview(AppUtils.getToken(this),jobId,status)
				//在子线程请求
				.subscribeOn(Schedulers.io())
				//在主线程回调
				.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<SimpleResultBean>() {

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(SimpleResultBean bean) {
				// On success both decision buttons are hidden so a second decision cannot be sent
				// from this screen.
				if(bean.getCode() == 0){
					firstButton.setVisibility(View.GONE);
					secondButton.setVisibility(View.GONE);
					// The shown status comes from the server's result, not from the argument sent:
					// 1 gives the orange failure text, 2 the red employed text, and any other
					// value leaves the status text as it was.
					int status = bean.getData().getResult();
					
					//状态值，1拒绝，2通过
					if(status == 1){
						statusView.setTextColor(getResources().getColor(R.color.orangeColor));
						statusView.setText(R.string.ic_interview_fail);
					}else if(status == 2){
						statusView.setTextColor(getResources().getColor(R.color.red));
						statusView.setText(R.string.ic_employed);
					}
				}
				// Shown for both success and failure codes, so the user always sees the server's
				// message.
				Toast.makeText(InterviewActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
			}
			@Override
			public void onError(Throwable e) {
				// Unlike the other two requests, the raw exception text is shown here.
				Toast.makeText(InterviewActivity.this, e.toString(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete() {	
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Each branch handles one button; a view id with no case does nothing.
		switch(v.getId()){
		
		// Confirming the dialog sends status 1 through updateStatus; cancel only dismisses.
		case R.id.interview_firstButton:
			//受理
			AlertDialog.Builder firstBuilder = new AlertDialog.Builder(InterviewActivity.this);
			firstBuilder.setMessage(R.string.dialog_interview_message);
			firstBuilder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//受理
					updateStatus(1);
				}
			});
			firstBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			firstBuilder.create().show();
			break;
		// Both coordinates must be present; they are null until the detail has loaded, and also
		// when the server left them out.
		case R.id.interview_mapButton:
			//跳转至地图
			if(latitude == null || longitude == null){
				Toast.makeText(this, R.string.toast_no_location, Toast.LENGTH_LONG).show();
			}else{
		    	// Passes name, address and coordinates as string extras under keys taken from
		    	// string resources.
		    	Intent intent = new Intent(InterviewActivity.this,JobMapActivity.class);
		    	intent.putExtra(getResources().getString(R.string.intent_put_companyName), companyName);
		    	intent.putExtra(getResources().getString(R.string.intent_put_workAddress), address);
		    	intent.putExtra(getResources().getString(R.string.intent_put_latitude), latitude);
		    	intent.putExtra(getResources().getString(R.string.intent_put_longitude), longitude);
		    	startActivity(intent);
			}
			break;
		// Confirming sends status 2 through updateStatus; cancel only dismisses.
		case R.id.interview_secondButton:
			//不受理
			AlertDialog.Builder secondBuilder = new AlertDialog.Builder(InterviewActivity.this);
			secondBuilder.setMessage(R.string.dialog_no_interview_message);
			secondBuilder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//不受理
					updateStatus(2);
				}
			});
			secondBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			secondBuilder.create().show();
			break;
		// Opens the company screen with itemId, which is still null if the detail has not loaded.
		case R.id.interview_companyInfo:
			//跳转至公司详情页面
			Intent intent = new Intent(InterviewActivity.this, CompanyActivity.class);
			intent.putExtra(getResources().getString(R.string.intent_put_companyId),itemId);
			startActivity(intent);
			break;
		// Example: with jobType 1 the job opens in JobActivity with only the job id; with 0 (not
		// yet loaded) or any other value it opens JobCacheActivity with the job id and a fixed job
		// type extra of 2.
		case R.id.interview_jobInfo:
			//跳转至工作详情页面
			if(jobType == 1){
				Intent jobIntent = new Intent(InterviewActivity.this, JobActivity.class);
				jobIntent.putExtra(getResources().getString(R.string.intent_put_jobId),jobId);
				startActivity(jobIntent);
			}else{
				Intent campusIntent = new Intent(InterviewActivity.this, JobCacheActivity.class);
				campusIntent.putExtra(getResources().getString(R.string.intent_put_jobId),jobId);
				campusIntent.putExtra(getResources().getString(R.string.intent_put_jobType), 2);
				startActivity(campusIntent);
			}
			break;
		// Deletion runs only after the user confirms, and a successful delete closes this screen.
		case R.id.interview_deleteButton:
			//删除
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(InterviewActivity.this);
			deleteBuilder.setMessage(R.string.dialog_interview_delete);
			deleteBuilder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//删除
					deleteInterview();
				}
			});
			deleteBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			deleteBuilder.create().show();
			break;
		}
	}

	/**
	 * 打电话给公司
	 */
	public void  dialCompanyPhone(){
		// ACTION_CALL starts the call without showing the dialer, which needs the call permission
		// already granted.
		Intent dialIntent= new Intent(Intent.ACTION_CALL);
		dialIntent.setData(Uri.parse(getResources().getString(R.string.interview_call_phone) + phone));
		startActivity(dialIntent);
	}

	/**
	 * 向用户说明需要该权限的原因
	 * @param request 权限请求，确认后继续申请
	 */
	public void showPermissionRationale(final PermissionRequest request) {
		// This dialog has only a positive button; proceed resumes the pending permission request.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		//发送消息
		builder.setMessage(R.string.dialog_view_logistics_open_permission_message);
		//同意
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				request.proceed();
			}
		});
		builder.show();
	}

	/**
	 * 引导用户到设置界面手动开启该权限
	 */
	public void showPermissionDialog() {
		// Offered when the permission cannot simply be asked for again; cancel does nothing beyond
		// closing the dialog.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		//内容
		builder.setMessage(R.string.dialog_view_logistics_open_permission_message);
		//取消
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		//前往设置
		builder.setPositiveButton(R.string.dialog_go_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// NEW_TASK opens the settings screen in its own task.
				Intent myAppSettings = new Intent();
				myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// GINGERBREAD and newer use the settings action with a package URI; the FROYO
				// branch covers every older level, so exactly one branch runs.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
					//android2.3以上系统
					myAppSettings.setAction(getResources().getString(R.string.intent_action_SETTINGS));
					myAppSettings.setData(Uri.fromParts(getResources().getString(R.string.intent_data_package), getPackageName(), null));
				}else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
					//android2.3以下系统
					myAppSettings.setAction(Intent.ACTION_VIEW);
					myAppSettings.setClassName(getResources().getString(R.string.intent_classname_package)
							,getResources().getString(R.string.intent_classname_setting)
					);
					myAppSettings.putExtra(getResources().getString(R.string.intent_classname_appPackageName)
							,getPackageName()
					);
				}
				// This screen finishes after launching settings, so the user returns to the
				// previous screen rather than this one.
				startActivity(myAppSettings);
				InterviewActivity.this.finish();
			}
		});
		builder.show();
	}

	/**
	 * 弹出权限提示消息
	 */
	public void showHint() {
		// Short toast explaining the permission is needed.
		Toast.makeText(this, R.string.dialog_view_logistics_open_permission_hint, Toast.LENGTH_SHORT).show();
	}



}
