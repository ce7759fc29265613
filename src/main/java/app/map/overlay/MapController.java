package app.map.overlay;

import android.location.Location;
import android.os.Handler;
import android.view.View;

import map.sdk.core.model.MapCameraUpdate;
import map.sdk.core.model.MapUiSettings;
import map.model.CameraPosition;
import map.model.CircleOptions;
import map.model.CircleOverlay;
import map.model.Marker;
import map.model.MarkerOptions;
import map.model.MyLocationStyle;
import app.map.model.CacheCallback;
import app.map.model.CameraChangeListener;
import app.map.model.InfoWindowClickListener;
import app.map.model.MapClickListener;
import app.map.model.MapLoadedListener;
import app.map.model.MapLongClickListener;
import map.sdk.core.model.listener.MapTouchListener;
import app.map.model.MarkerClickListener;
import app.map.model.MarkerDragListener;
import map.sdk.core.model.listener.MyLocationChangeListener;
import app.map.model.SnapshotCallback;

public interface MapController {
	/**
	 * 对地图进行截屏。
	 */
	void getMapScreenShot(SnapshotCallback snapshotCallback);

	boolean isFeatureSupported(String string);

	/**
	 * 设置是否显示定位按钮
	 */
	void setLocationButtonEnabled(boolean enabled);

	void removecache(CacheCallback callback);

	/**
	 * 设置是否启用蓝点旋转动画
	 */
	void enableMyLocationRotateAnimation(boolean enable);

	/**
	 * Takes map.sdk.core.model.MapCameraUpdate, not this package's CameraUpdate; animateCamera
	 * takes the same type.
	 */
	void moveCamera(MapCameraUpdate cameraUpdate);

	/**
	 * 动画移动镜头
	 */
	void animateCamera(MapCameraUpdate cameraUpdate);

	/**
	 * Returns map.sdk.core.model.MapUiSettings, not this package's UiSettings.
	 */
	MapUiSettings getUiSettings();

	void clear();

	/*------------------------------地图事件监听接口---------------------------------*/
	void setOnMaploadedListener(MapLoadedListener onMapLoadedListener);

	/**
	 * 设置一个监听器，用来接收地图状态改变事件。
	 */
	void setOnCameraChangeListener(CameraChangeListener listener);

	/**
	 * 设置一个监听器，用来响应 info window (信息窗口) 点击事件。
	 */
	void setOnInfoWindowClickListener(InfoWindowClickListener listener);

	void setOnMapClickListener(MapClickListener listener);

	void setOnMapLongClickListener(MapLongClickListener listener);

	/**
	 * The touch and my-location listeners come from map.sdk.core.model.listener. The other
	 * listeners come from app.map.model.
	 */
	void setOnMapTouchListener(MapTouchListener listener);

	void setOnMarkerClickListener(MarkerClickListener listener);

	void setOnMarkerDragListener(MarkerDragListener listener);

	void setOnMyLocationChangeListener(MyLocationChangeListener listener);

	/**
	 * 获取当前地图缩放等级
	 */
	float getZoomLevel();

	/**
	 * 获取地图级别最大值
	 */
	float getMaxZoomLevel();

	/**
	 * 获取地图级别最小值
	 */
	float getMinZoomLevel();

	/**
	 * 设置是否显示指南针。
	 */
	void setCompassEnabled(boolean enabled);

	void setLogoPosition(int position);

	/**
	 * 设置是否显示地图的缩放按钮
	 */
	void setZoomControlsEnabled(boolean enable);

	/*------------------------------生命周期接口---------------------------------*/
	void onCreate();

	void onResume();

	void onPause();

	void onDestroy();

	/**
	 * Takes MarkerOptions and returns map.model.Marker, not MapMarker.
	 */
	Marker addElement(MarkerOptions options);

	/**
	 * Returns a CameraPosition despite the name.
	 */
	CameraPosition getMapOptions();

	/**
	 * Only circles can be added through this method; it returns a CircleOverlay.
	 */
	CircleOverlay addOverlay(CircleOptions circleOptions);

	/**
	 * 获取当前手机位置
	 */
	Location getMyLocation();

	/**
	 * Uses android.location.Location, the same type that getMyLocation returns.
	 */
	void setMyLocation(Location location);

	void setMyLocationStyle(MyLocationStyle myLocationStyle);

	void setIndoorEnabled(boolean enabled);

	/**
	 * 设置地图类型
	 */
	void setMapType(int type);

	/**
	 * 设置交通拥堵情况是否展示
	 */
	void setTrafficEnabled(boolean trafficEnabled);

	boolean isTrafficEnabled();

	View getView();

	Handler getMainHandler();
}
