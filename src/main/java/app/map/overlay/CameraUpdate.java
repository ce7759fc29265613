package app.map.overlay;

import android.graphics.Point;

import map.model.CameraPosition;
import map.model.LatLngBounds;

/**
 * 描述即将发生的地图改变。
 */
public abstract class CameraUpdate {

	/**
	 * 相机更新类型
	 */
	public static enum Type {
		/**
		 * Which fields below apply depends on type. Unused fields keep their defaults, such as a
		 * null screenPoint and a zero zoom. Reordering constants changes ordinal(). bounds holds
		 * the target LatLngBounds.
		 */
		none, zoomIn, changeCenter, changeGeoCenterZoom, zoomOut, zoomTo, zoomBy, scrollBy, newCameraPosition, newLatLngBounds, newLatLngBoundsWithSize, changeGeoCenterZoomTiltBearing
	}

	/**
	 * 更新类型
	 */
	public Type type = Type.none;

	/**
	 * 目标镜头对准的位置
	 */
	public CameraPosition center;
	/**
	 * 目标镜头对准的位置经纬度区域
	 */
	public LatLngBounds bounds;

	/**
	 * 描述的屏幕像素点
	 */
	public Point screenPoint = null;

	/**
	 * 描述的屏幕像素高度
	 */
	public int height;

	/**
	 * 设置地图的缩放等级
	 */
	public float zoom;

	/**
	 * 地图缩放等级增量
	 */
	public float zoomLevel;

	/**
	 * 目标地图旋转角
	 */
	public float bearing;

	/**
	 * 目标地图倾斜度
	 */
	public float tilt;

	/**
	 * 描述的屏幕像素宽度
	 */
	public int width;
	/**
	 * 描述的屏幕像素上外边距
	 */
	public int paddingTop;
	/**
	 * 描述的屏幕像素下外边距
	 */
	public int paddingBottom;
	/**
	 * 描述的屏幕像素左外边距
	 */
	public int paddingLeft;
	/**
	 * 描述的屏幕像素右外边距
	 */
	public int paddingRight;
	/**
	 * 界面移动时是否动画显示
	 */
	public boolean animated;
	/**
	 * Set on the last step of a camera change, so the change-finished event follows it.
	 */
	public boolean isChangeFinished;
}
