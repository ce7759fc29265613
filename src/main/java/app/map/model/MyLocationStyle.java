package app.map.model;

import map.model.CameraPosition;

import android.os.Parcel;
import android.os.Parcelable;

/**
  * 设置定位蓝点的Style
  */
public class MyLocationStyle implements Parcelable {
	/**
	 * Defaults: type 1, location layer, accuracy circle and dot shown; animation, camera following
	 * and clicking off; interval 0.
	 */
	public MyLocationStyle(){
	}

	/**
	 * Holds the value set by setMyLocationIcon and returned by getMyLocationIcon.
	 */
	public CameraPosition myLocationIcon;
	public int myLocationType = 1;
	public boolean showMyLocation = true;
	public boolean showAccuracyCircle = true;
	public boolean showLocationDot = true;
	public boolean animateToLocation = false;
	public boolean followCamera = false;
	public boolean locationClickable = false;
	public int interval = 0;
	

	/**
	 * 设置我的位置点的自定义样式
	 * @param position
	 */
	public MyLocationStyle setMyLocationIcon(CameraPosition position) {
		myLocationIcon = position;
		return this;
	}
	
	public MyLocationStyle setFollowCamera(boolean followCamera) { 
		this.followCamera = followCamera;
		return this;
	}
	
	/**
	 * 获得自定义样式图标
	 */
	public CameraPosition getMyLocationIcon() {
		return myLocationIcon;
	}
	
	
	/**
	 * The boolean field is autoboxed, so the result is never null.
	 */
	public Boolean isFollowCamera(){
		return followCamera;
	}
	
	/**
	 * 获取定位展现模式
	 */
	public int getMyLocationType() {
		return myLocationType;
	}
	
	/**
	 * 获取定位间隔
	 */
	public int getInterval() {
		return interval;
	}
	
	
	
	/**
	 * 获取是否可以点击定位蓝点
	 */
	public Boolean isLocationClickable() {
		return locationClickable;
	}
	
	/**
	 * 获取是否显示定位层,默认是true
	 */
	public Boolean isShowMyLocation() {

		return showMyLocation;
	}
	
	/**
	 * 获取定位点是否需要动画
	 */
	public Boolean isAnimateToLocation(){
		return animateToLocation;
	}
	
	
	/**
	 *  获取当前是否显示定位小蓝点
	 */
	public Boolean isShowLocationDot() {
		return this.showLocationDot;
	}
	
	/**
	 * 获取精度圈是否显示
	 */
	public Boolean isShowAccuracyCircle() {
		return showAccuracyCircle;
	}
	
	
	
	/**
	 * 设置我的位置是否可点击，默认值为false
	 * @param clickable
	 */
	public MyLocationStyle setLocationClickable(boolean clickable){
		locationClickable = clickable;;
		return this;
	}
	
	
	/**
	 * 设置定位类型
	 * @param type
	 */
	public MyLocationStyle setMyLocationType(int type) {
		myLocationType = type;
		return this;		
	}
	
	

	/**
	 * 设置是否显示定位图层
	 * @param enable
	 */
	public MyLocationStyle setShowMyLocation(boolean enable) {
		showMyLocation = enable;
		return this;
	}
	
	
	/**
	 * 设置是否显示定位蓝点
	 * @param enable
	 */
	public MyLocationStyle setShowLocationDot(boolean enable) {
		this.showLocationDot = enable;
		return this;
	}
	
	
	
	/**
	 * 设置定位点是否需要动画
	 * @param enable
	 */
	public MyLocationStyle setAnimateToLocation(boolean enable) {
		animateToLocation = enable;
		return this;
	}
	

	/**
	 * 设置是否显示精度圈
	 * @param enable
	 */
	public MyLocationStyle setShowAccuracyCircle(boolean enable) {
		showAccuracyCircle = enable;
		return this;
	}
	
	
	
	

	/**
	 * Flattens this Parcelable to the specified output parcel.
	 * 
	 * @param out
	 *            the Parcel to flatten this Parcelable to.
	 * @param flags
	 *            The flags used to describe this Parcelable.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order is parcelable, int, then boolean array. MyLocationStyleCreator reads in the
		// same order, so any change must be made in both.
		out.writeParcelable(myLocationIcon, flags);
		out.writeInt(myLocationType);
		// Array index order is 0 showMyLocation through 5 locationClickable, matching the indices
		// read in the creator.
		out.writeBooleanArray(new boolean[]{
				showMyLocation,
				showAccuracyCircle,
				showLocationDot,
				animateToLocation,
				followCamera,
				locationClickable
		});
	}
	
	

	/**
	 * Describes the kinds of special objects contained in this Parcelable's
	 * marshaled representation.
	 * 
	 * @return a bitmask indicating the set of special object types marshaled by
	 *         the Parcelable.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public static final MyLocationStyleCreator CREATOR = new MyLocationStyleCreator();
}
