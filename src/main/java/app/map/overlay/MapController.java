/*
 * Declares map control operations: moving or animating the camera, adding markers and circles,
 * registering event listeners, reading zoom limits and the camera position, toggling UI controls,
 * traffic, indoor and my-location display, and the onCreate, onResume, onPause and onDestroy
 * hooks. Its CameraUpdate and UiSettings are the app.map.model types imported here, not the
 * same-named types in app.map.overlay.
 */
package app.map.overlay;

import android.location.Location;
import android.os.RemoteException;
import android.os.Handler;
import android.view.View;

import app.map.model.CameraUpdate;
import app.map.model.UiSettings;
import map.model.CameraPosition;
import map.model.CircleOptions;
import map.model.CircleOverlay;
import map.model.Marker;
import map.model.MarkerOptions;
import map.model.MyLocationStyle;
import app.map.model.MapFacade.CacheCallback;
import app.map.model.MapFacade.CameraChangeListener;
import app.map.model.MapFacade.InfoWindowClickListener;
import app.map.model.MapFacade.MapClickListener;
import app.map.model.MapFacade.MapLoadedListener;
import app.map.model.MapFacade.MapLongClickListener;
import app.map.model.MapFacade.TouchListener;
import app.map.model.MapFacade.MarkerClickListener;
import app.map.model.MapFacade.MarkerDragListener;
import app.map.model.MapFacade.MyLocationListener;
import app.map.model.MapFacade.SnapshotCallback;

public interface MapController {
	/**
	 * 对地图进行截屏。
	 */
	void getMapScreenShot(SnapshotCallback snapshotCallback);

	boolean isFeatureSupported(String string);

	/**
	 * 设置是否显示定位按钮
	 */
	void setMyLocationButtonEnabled(boolean enabled);

	void removecache(CacheCallback callback);

	/**
	 * 设置是否启用蓝点旋转动画
	 */
	void enableMyLocationRotateAnimation(boolean enable);

	/**
	 * Only moveCamera and setMapType declare RemoteException in this interface; animateCamera does
	 * not, so callers of moveCamera must catch it.
	 */
	void moveCamera(CameraUpdate cameraUpdate) throws RemoteException;

	/**
	 * 动画移动镜头
	 */
	void animateCamera(CameraUpdate cameraUpdate);

	UiSettings getUiSettings();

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

	void setOnMapTouchListener(TouchListener listener);

	void setOnMarkerClickListener(MarkerClickListener listener);

	void setOnMarkerDragListener(MarkerDragListener listener);

	void setOnMyLocationChangeListener(MyLocationListener listener);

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

	Marker addMarker(MarkerOptions options);

	CameraPosition getCameraPosition();

	/**
	 * Takes CircleOptions and returns a CircleOverlay, so circles are the only kind addOverlay
	 * accepts; markers go through addMarker.
	 */
	CircleOverlay addOverlay(CircleOptions circleOptions);

	/**
	 * 获取当前手机位置
	 */
	Location getMyLocation();

	/**
	 * Accepts a Location from the caller, alongside getMyLocation, which returns one.
	 */
	void setMyLocation(Location location);

	void setMyLocationStyle(MyLocationStyle myLocationStyle);

	void setMyLocationEnabled(boolean enabled);

	void setIndoorEnabled(boolean enabled);

	/**
	 * 设置地图类型
	 */
	void setMapType(int type) throws RemoteException;

	/**
	 * 设置交通拥堵情况是否展示
	 */
	void setTrafficEnabled(boolean trafficEnabled);

	boolean isTrafficEnabled();

	View getMapView();

	/**
	 * The returned android Handler lets callers post Runnables to the thread of its Looper.
	 */
	Handler getMainHandler();
}
