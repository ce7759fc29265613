/*
 * Holds one position sample with its fix data and measures an approximate flat-earth distance from
 * it to another sample.
 */
package map.tile.core;

// 根据两个点的经纬度计算它们之间距离的近似值
public class GeoPoint3 {

    public long elapsed = 0;   // 点的读取耗时
    public long timeMillis;   // 定位点轨迹时间
    public double latitude = 0;
    public double longitude = 0;
    public double altitude = 0;
    public float accuracy = 0;
    public float speed = 0;
    public float bearing = 0;

    public GeoPoint3(String addr) {
    }

    public final double distanceTo(GeoPoint3 de) {
        if (de == null) return 0;
        // Radius scales linearly with latitude, from 6378137 at latitude 0 down to 6356725 at 90,
        // so points 0.01 degree of latitude apart at the equator come out about 1113 apart.
        double d = 6356725 + 21412 * (90 - latitude) / 90;
        double dx = (de.longitude * 0.01745329238474369 - longitude * 0.01745329238474369)
                * (Math.cos(3.1415927410125732 * latitude / 180) * d);
        double dy = (de.latitude * 0.01745329238474369 - latitude * 0.01745329238474369) * d;
        return Math.pow(dx * dx + dy * dy, 0.5);
    }

}
