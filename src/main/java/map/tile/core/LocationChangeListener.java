/*
 * Turns each AmapLocation into a LocationResult and caches it in the static
 * LocationUtil.sLocation. The cache is updated only when the error code is 0 and
 * ErrorLogger4.isValidLatLng accepts the coordinates. Every converted result is then forwarded to
 * the callback.
 */
package map.tile.core;

import location.client.LocationCallback;
import location.client.LocationResult;
import location.model.AmapLocation;
import location.model.ResultListener;

/**
 * 定位结果监听器
 * 核心功能：
 * 1. 接收定位管理器的定位结果
 * 2. 转换为内部定位对象并验证有效性，更新全局定位缓存
 * 3. 分发定位结果到回调
 */
public final class LocationChangeListener implements ResultListener {
    // 定位结果回调
    public LocationCallback location = null;

    public LocationChangeListener() {

    }

    /**
     * 定位结果回调处理
     * 核心逻辑：
     * 1. 调用工具类转换为内部定位对象
     * 2. 验证定位有效性，更新全局定位缓存（LocationUtil.sLocation）
     * 3. 将定位结果分发到回调（location.onLocationChanged）
     *
     * @param amapLocation 定位管理器返回的定位结果
     */
    @Override
    public final void onResult(AmapLocation amapLocation) {
        // Any Throwable from conversion, validation or the callback is logged here and does not
        // reach the caller.
        try {
            // 转换为内部定位对象
            LocationResult locationResult = LocationUtil.convertLocation(amapLocation);
            // 验证定位有效性，更新全局定位缓存
            if (locationResult.getErrorCode() == 0 && ErrorLogger4.isValidLatLng(locationResult.getLatitude(), locationResult.getLongitude())) {
                LocationUtil.sLocation = locationResult;
            }

            // Results rejected by the check above are still forwarded, so the callback must
            // inspect the error code itself; only the cache is filtered.
            if (null != this.location) {
                this.location.onLocationChanged(locationResult);
            }

        } catch (Throwable e) {
            ErrorLogger4.logError(e, "LocationListener", "onLocationChanged");
        }
    }
}
