/*
 * Keeps the latest usable location in memory and in one encrypted database row, and returns it in
 * place of failed results. setLastFix records a fix in lastFix and newFix, and returns true when
 * the caller should follow with saveLastFix. saveLastFix encrypts the fix with a key hashed from
 * the device id and updates row _id=1. refreshLastFix reloads lastFix from that row through
 * readLastFix, and fixLastLocation and getLastFix read through it. lastFix, lastReadTime and
 * dbHelper are static and shared by every instance; the key, pending fix and save time belong to
 * each instance.
 */
package map.tile.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import location.sdk.core.model.LocationResult;

/**
 * 最后一次位置数据持久化模块，定时缓存最后一次位置
 */
public final class LastLocationManager {
    public Context context;
    /**
     * 缓存上次有效定位数据，避免频繁I/O
     */
    public LastFixRecord newFix = null;
    /**
     * 上次保存的缓存数据
     */
    public LastFixRecord savedFix = null;

    /**
     * 数据加密的key
     */
    public String cipherKey = null;
    /**
     * 上次读取缓存时间，避免频繁I/O
     */
    public static long lastReadTime = 0;
    /**
     * 上次保存缓存时间，避免频繁I/O
     */
    public long lastSaveTime = 0;
    /**
     * 缓存的最后有效定位
     */
    public static LastFixRecord lastFix = null;
    /**
     * 数据库操作对象
     */
    public static DbHelper dbHelper = null;
    /**
     * 是否初始化成功
     */
    public boolean initialized = false;

    /**
     * 构造函数
     */
    public LastLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 修正错误的定位结果，尝试使用缓存的最后位置
     *
     * @param location   当前的loc定位结果
     * @param provider   用于比对的key
     * @param outTime    缓存有效时长
     */
    public final LocationResult fixLastLocation(LocationResult location, String provider, long outTime) {
        if (location == null) {
            return location;
        }

        // 定位成功、类型1或错误码7时，不用修正
        if (location.getErrorCode() == 0 || location.getLocationType() == 1
                || location.getErrorCode() == 7) {
            return location;
        }
        try {
            // 读取上次定位缓存记录
            refreshLastFix();
            if (lastFix == null || lastFix.getLocation() == null) {
                return location;
            }

            boolean useLastFix = false;
            // With no key the cache is judged by age. With outTime 30000, a record stamped 12000
            // earlier is used, but one stamped 31000 earlier is not, and neither is a negative
            // difference. A fix that was never saved keeps time 0.
            if (TextUtils.isEmpty(provider)) {
                // 时间检测
                long diff = LocationUtils.now() - lastFix.getTime();
                if (diff >= 0 && diff <= outTime) {
                    useLastFix = true;
                }
                location.setVersion(3);
            } else {
                // With a key, only isSameKey decides; age is not checked on this path.
                useLastFix = LocationUtils.isSameKey(lastFix.getLocationJson(), provider);
                location.setVersion(2);

            }

            if (useLastFix) {
                LocationResult current = location;
                // The cached instance itself is returned and changed, so type 9 and the fixed flag
                // stay on lastFix's location. setLastFix refuses such results, so they are never
                // recorded back as new fixes.
                location = (LocationResult) lastFix.getLocation();
                // 置定位类型为缓存定位
                location.setLocationType(9);
                location.setFixLastLocation(true);
                location.setLocationQuality(current.getLocationQuality());
            }

        } catch (Throwable e) {
            // On error, whatever location holds at that point is returned.
            ErrorLogger4.logError(e, "LastLocationManager", "fixLastLocation");
        }
        return location;
    }

    /**
     * 初始化操作
     */
    public final void init() {
        if (initialized) {
            return;
        }
        try {
            if (cipherKey == null) {
                // Must equal the key used when the row was written, or readLastFix cannot decrypt
                // it.
                cipherKey = CryptoUtils.hash("MD5", DeviceInfo.getDeviceId(context));
            }
            if (dbHelper == null) {
                DbTableInfo dbInfo = DbHelper.getTableInfo(LocationTable.class);
                dbHelper = new DbHelper(context, dbInfo);
            }
        } catch (Throwable e) {
            ErrorLogger4.logError(e, "LastLocationManager", "<init>:DBOperation");
        }
        // This is set even when setup threw, so a failed setup is not retried until destroy clears
        // the flag. Reads and saves then skip the database because dbHelper stays null.
        initialized = true;
    }

    /**
     * 记录最后一次有效定位
     * 内存缓存定位结果，可减少数据库I/O
     *
     * @return 是否需要入库
     */
    public final boolean setLastFix(LocationResult loc, String key) {
        if (context != null && loc != null
                && LocationUtils.isValidLocation(loc)) {
            // 类型2、模拟或缓存定位不记录
            if (loc.getLocationType() == 2 || loc.isMock()
                    || loc.isFixLastLocation()) {
                return false;
            }

            LastFixRecord mFix
                    = new LastFixRecord();
            mFix.setLocation(loc);

            // Type 1 fixes are stored with a null key, so only the key path of fixLastLocation
            // compares against null.
            if (loc.getLocationType() == 1) {
                mFix.setLocationJson(null);
            } else {
                mFix.setLocationJson(key);
            }
            try {
                // Memory is updated before the persistence checks, so getLastFix sees this fix
                // even when false is returned. Stamping lastReadTime keeps refreshLastFix from
                // replacing it with the older row for three minutes.
                lastFix = mFix;
                lastReadTime = LocationUtils.now();
                newFix = mFix;
                // 检查上次持久化的缓存
                if (savedFix != null) {
                    // Distance is measured from the last fix written, not the previous one in
                    // memory. Small moves that add up past 500 therefore still lead to a save.
                    float distance = LocationUtils.distanceBetween(savedFix.getLocation(), (mFix.getLocation()));
                    // 定位结果相距太近，则无需做持久化
                    if (distance <= 500) {
                        return false;
                    }
                }

                // 持久化时间大于30秒，需要进行持久化
                if (LocationUtils.now() - lastSaveTime > 30 * 1000) {
                    return true;
                }
            } catch (Throwable e) {
                ErrorLogger4.logError(e, "LastLocationManager", "setLastFix");
            }
        }
        return false;
    }

    /**
     * 读取缓存的上次有效定位
     */
    public final LocationResult getLastFix() {
        refreshLastFix();
        if (lastFix == null) {
            return null;
        }
        // A reload may leave an earlier entry in place, so validity is checked again.
        if (!LocationUtils.isValidLocation(lastFix.getLocation())) {
            return null;
        }
        return lastFix.getLocation();
    }

    /**
     * 缓存上次有效定位到db
     */
    public final void saveLastFix() {
        try {
            init();
            // 新的定位数据对象使用指针判断，避免重复保存
            if (newFix != null && LocationUtils.isValidLocation(newFix.getLocation())) {
                // newFix != savedFix stops the same object being saved twice. Time 0 marks a fix
                // from setLastFix that has not been stamped yet. Stamping lastFix after saving
                // (the same object unless a reload replaced it) makes later calls skip it.
                if (dbHelper != null && newFix != savedFix && newFix.getTime() == 0) {
                    String locDetail = newFix.getLocation().toDefaultJsonString();
                    String locJson = newFix.getLocationJson();
                    // This is taken before encryption, so a fix whose encryption fails still
                    // counts as saved for the distance test.
                    savedFix = newFix;
                    String encLocDetail = null, encLocJson = null;
                    if (!TextUtils.isEmpty(locDetail)) {
                        byte[] encryptBytes = CryptoUtils.encrypt(locDetail.getBytes("UTF-8"), cipherKey);
                        encLocDetail = CipherUtils.bytesToHex(encryptBytes);
                        if (!TextUtils.isEmpty(locJson)) {
                            byte[] jsonBytes = locJson.getBytes("UTF-8");
                            encLocJson = CipherUtils.bytesToHex(CryptoUtils.encrypt(jsonBytes, cipherKey));
                        }
                    }

                    if (!TextUtils.isEmpty(encLocDetail)) {
                        LastFixRecord update = new LastFixRecord();
                        update.setProvider(encLocDetail);
                        update.setTime(LocationUtils.now());
                        update.setLocationJson(encLocJson);
                        // Only row _id=1 is ever written or read, so the table holds a single fix.
                        dbHelper.update(update, "_id=1");
                        lastSaveTime = LocationUtils.now();
                        if (lastFix != null) {
                            lastFix.setTime(LocationUtils.now());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLogger4.logError(e, "LastLocationManager", "saveLastFix");
        }
    }

    /**
     * 释放资源，如数据库连接
     */
    public final void destroy() {
        try {
            saveLastFix();
            // The pending fix is saved first. The static lastFix and dbHelper are kept for other
            // instances.
            lastSaveTime = 0;
            initialized = false;
            newFix = null;
            savedFix = null;
        } catch (Throwable e) {
            ErrorLogger4.logError(e, "LastLocationManager", "destroy");
        }
    }

    /**
     * 更新缓存的最后有效定位lastFix
     * 若缓存为空或超过3分钟，则从db读取
     */
    public final void refreshLastFix() {
        // While lastFix is null, every call reads the database. Otherwise reads happen at most
        // once per 180000 of LocationUtils.now time.
        if (lastFix == null
                || (LocationUtils.now() - lastReadTime) > 3 * 60 * 1000) {
            LastFixRecord mFix
                    = readLastFix();
            // This is stamped even when nothing valid was read, so an existing lastFix is not
            // re-read within the period.
            lastReadTime = LocationUtils.now();
            // 有效性验证
            if (mFix != null && LocationUtils.isValidLocation(mFix.getLocation())) {
                lastFix = mFix;
            }
        }
    }

    /**
     * 从数据库读取上次缓存定位
     */
    public final LastFixRecord readLastFix() {
        LastFixRecord lastFixModel = null;
        String locDetail = null, locJson = null;
        if (context == null) {
            return null;
        }
        init();
        try {
            if (dbHelper == null) {
                return null;
            }
            List tableList
                    = dbHelper.query("_id=1", LastFixRecord.class);
            if (tableList.size() <= 0) {
                return null;
            }
            lastFixModel = (LastFixRecord) tableList.get(0);
            // Each column is hex-decoded and then decrypted with cipherKey. An empty or failed
            // step leaves its string null.
            byte[] locBytes = CipherUtils.hexToBytes(lastFixModel.getProvider());

            if (locBytes != null && locBytes.length > 0) {
                byte[] decBytes = CryptoUtils.decrypt(locBytes, cipherKey);
                if (decBytes != null && decBytes.length > 0) {
                    locDetail = new String(decBytes, "UTF-8");
                }
            }
            byte[] lJsonBytes = CipherUtils.hexToBytes(lastFixModel.getLocationJson());
            if (lJsonBytes != null && lJsonBytes.length > 0) {
                byte[] lJsonBytesDec = CryptoUtils.decrypt(lJsonBytes, cipherKey);
                if (lJsonBytesDec != null && lJsonBytesDec.length > 0) {
                    locJson = new String(lJsonBytesDec, "UTF-8");
                }
            }
            lastFixModel.setLocationJson(locJson);
            // 解析成loc对象
            if (!TextUtils.isEmpty(locDetail)) {
                LocationResult loc = new LocationResult("");
                ErrorLogger4.fillFromJson(loc, new JSONObject(locDetail));
                // A location failing isUsable leaves location null, so refreshLastFix rejects the
                // whole record.
                if (LocationUtils.isUsable(loc)) {
                    lastFixModel.setLocation(loc);
                }
            }
        } catch (Throwable e) {
            ErrorLogger4.logError(e, "LastLocationManager", "readLastFix");
        }
        return lastFixModel;
    }
}
