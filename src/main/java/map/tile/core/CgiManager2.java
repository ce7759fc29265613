/*
 * Tracks the phone's serving and nearby cells through TelephonyManager and keeps two views of
 * them: cellList, with the serving cell first and then its neighbors, and allCellList, with every
 * cell the platform reports plus a tracked age. cellType is a bitmask whose low two bits give the
 * mode (1 GSM-style, 2 CDMA); bit 4 marks that allCellList was filled and bit 8 that a network
 * operator was read. The constructor queues listener registration on a shared executor. Listener
 * callbacks and refresh then set lastLocation, and updateCellsFromLocation rebuilds cellList from
 * it. Most methods lock the instance, and destroy stops the listener.
 */
package map.tile.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public final class CgiManager2
{
    /**
     * Set to true by getSim2CellLocation on its first call.
     */
    public static boolean sim2Checked = false;
    /**
     * 0 until detectSimType finds a multi-SIM class: 1 for MSimTelephonyManager, 2 for
     * TelephonyManager2. The constructor and getTelephonyManagerClass read it, so detectSimType
     * has to run before construction for it to pick the second-SIM service.
     */
    public static int simType = 0;

    /**
     * Low two bits hold the mode, 4 and 8 are flags. clearCells, trimEmptyCells and every failed
     * isLocationValid check reset the whole value to 0, which drops the flags as well.
     */
    public int cellType;
    public Context context;

    /**
     * Index 0 is the serving cell and any later entries are GSM neighbors. Both
     * updateCellsFromLocation and addLocationCells clear it before rebuilding.
     */
    public ArrayList<CellInfo3> cellList;

    /**
     * Last accepted location. fetchCells, getSystemCellLocation and the listener callbacks write
     * it, and updateCellsFromLocation builds cellList from it.
     */
    public CellLocation lastLocation;

    public TelephonyManager telephonyManager;

    /**
     * Gives each record in allCellList its age and is refreshed with the whole list after every
     * rebuild.
     */
    public EventTimeTracker signalTracker;

    /**
     * Time of the last fetchCells started by refresh, used for its ten-second throttle.
     */
    public long lastRefreshTime;

    /**
     * Second-SIM service object looked up by name in the constructor. When it is non-null, the
     * CDMA path and getSim2CellLocation are enabled.
     */
    public Object sim2Manager;

    /**
     * When lastLocation was last accepted. fetchCells drops the cached cells once this is more
     * than 60 seconds old and no valid location turns up.
     */
    public long lastLocationTime;

    public CellStateCallback listener;

    public PhoneStateListener phoneListener;

    /**
     * Created lazily by fetchCells on API 29 and later, then reused for every update request.
     */
    public TelephonyManager.CellInfoCallback cellInfoCallback;

    /**
     * Set by CellInfoUpdater as soon as a cell info answer arrives, even an empty one. fetchCells
     * polls it to stop its short wait early.
     */
    public boolean cellInfoReceived;

    /**
     * Once true, fetchCells no longer waits up to half a second for a first location.
     */
    public boolean cellLocationInitialized;

    /**
     * Last signal in dBm. -113 means unknown and is the reset value.
     */
    public int lastSignal;

    /**
     * Message of the last SecurityException from a telephony call. Some successful calls set it
     * back to null.
     */
    public String errorMessage;

    /**
     * Read from LocationUtils in refresh. While it is true, getCellLocationType reports 0,
     * fetchCells skips the location queries and getFirstCell returns null.
     */
    public boolean cellDisabled;

    /**
     * Reused by getCellInfoString to avoid a new builder on each call.
     */
    public StringBuilder cellInfoBuilder;

    public String networkOperator;

    /**
     * Every cell from getAllCellInfo that toCellRecord accepts, each with an age from
     * signalTracker.
     */
    public ArrayList<CellInfo3> allCellList;

    /**
     * Guarded by lock. It lets destroy cancel listener registration that is still queued.
     */
    public boolean destroyed;

    public Object lock;

    /**
     * Reads the initial location type, picks the second-SIM service and queues listener
     * registration. No cell lists are filled here; that happens on refresh or on listener
     * callbacks.
     */
    public CgiManager2(Context context) {
        this.cellType = 0;
        this.cellList = new ArrayList();
        this.lastLocation = null;
        this.networkOperator = null;
        this.allCellList = new ArrayList();
        this.lastSignal = -113;
        this.telephonyManager = null;
        this.signalTracker = null;
        this.lastRefreshTime = 0L;
        this.lastLocationTime = 0L;
        this.cellLocationInitialized = false;
        this.phoneListener = null;
        this.cellInfoReceived = false;
        this.cellDisabled = false;
        this.cellInfoBuilder = null;
        this.destroyed = false;
        this.lock = new Object();

        this.context = context;
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) LocationUtils.getSystemService(this.context, Context.TELEPHONY_SERVICE);
        }

        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            try {
                // On a SecurityException, cellType keeps the 0 set above and the message is kept
                // for getErrorMessage. Other failures are logged.
                this.cellType = this.getCellLocationType(telephonyManager.getCellLocation());
            } catch (SecurityException e) {
                this.errorMessage = e.getMessage();
            } catch (Throwable e) {
                this.errorMessage = null;
                ErrorLogger4.log(e, "CgiManager", "CgiManager");
                this.cellType = 0;
            }

            try {
                // simType 1 looks up "phone_msim", and every other value, 0 included, looks up
                // "phone2". A failed lookup leaves sim2Manager null.
                int type = simType;
                if (type != 1) {
                    if (type != 2) {
                        this.sim2Manager = LocationUtils.getSystemService(this.context, "phone2");
                    } else {
                        this.sim2Manager = LocationUtils.getSystemService(this.context, "phone2");
                    }
                } else {
                    this.sim2Manager = LocationUtils.getSystemService(this.context, "phone_msim");
                }
            } catch (Throwable e) {
            }
            // The registration runs on the shared executor and checks destroyed under lock. A
            // destroy that has already set the flag stops registration. If registration came
            // first, destroy unregisters the listener.
            ExecutorHolder.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    synchronized (CgiManager2.this.lock) {
                        if (!CgiManager2.this.destroyed) {
                            CgiManager2.this.cl();
                        }
                    }
                }
            });
        }
        // Created even when no TelephonyManager was found, so destroy can reset it in every case.
        this.signalTracker = new EventTimeTracker();
    }

    /** Registers the phone state listener, adding the signal strengths flag when it can be read. */
    void cl() {
        this.phoneListener = new CellStateListener();
        int listenFlag = 0;
        try {
            // The signal strengths flag is read by reflection. If that fails, listenFlag stays 0
            // and only cell location changes are requested.
            listenFlag = ReflectUtils.getStaticInt("android.telephony.PhoneStateListener", "LISTEN_SIGNAL_STRENGTHS");
        } catch (Throwable e) {
        }
        if (listenFlag == 0) {
            try {
                // 16 is PhoneStateListener's cell location flag, the only event requested on this
                // path.
                this.telephonyManager.listen(this.phoneListener, 16);
            } catch (Throwable e) {
            }
        } else {
            try {
                this.telephonyManager.listen(this.phoneListener, listenFlag | 16);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Receives answers to requestCellInfoUpdate from fetchCells and feeds the first usable cell
     * into the same path that onCellLocationChanged uses.
     */
    @SuppressLint("NewApi")
    public final class CellInfoUpdater extends TelephonyManager.CellInfoCallback {
        /**
         * cellInfoReceived is set before parseCellLocation takes the instance lock. That lets the
         * polling loop in fetchCells see it while fetchCells itself holds that lock.
         */
        @Override
        public void onCellInfo(List<CellInfo> list) {
            CgiManager2.this.cellInfoReceived = true;
            CellLocation location = CgiManager2.this.parseCellLocation(list);
            if (location != null) {
                CgiManager2.this.lastLocation = location;
                CgiManager2.this.cellLocationInitialized = true;
                CgiManager2.this.updateCellsFromLocation(false);
                CgiManager2.this.lastLocationTime = LocationUtils.currentTime();
            }
        }
    }

    /**
     * Stores the new reading and copies it into the serving record, so the next cellList read
     * shows it without a rebuild.
     */
    public synchronized void setSignalStrength(int signal) {
        try {
            // -113 only resets lastSignal, and the serving record keeps whatever signal it already
            // had.
            if (signal == -113) {
                this.lastSignal = -113;
                return;
            }
            this.lastSignal = signal;
            int type = this.cellType & 3;
            // Only the mode bits of cellType are compared, so the 4 and 8 flags do not stop the
            // serving record from being updated.
            if ((type == 1 || type == 2) && this.cellList != null && this.cellList.size() != 0) {
                this.cellList.get(0).signal = this.lastSignal;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The callback is told about cell info and signal strength changes; it gets no arguments and
     * must read the state itself.
     */
    public void setListener(CellStateCallback callback) {
        this.listener = callback;
    }

    /**
     * Turns platform telephony events into updates of lastLocation, cellList, lastSignal and calls
     * to the outside callback.
     */
    public final class CellStateListener extends PhoneStateListener {
        /**
         * Only locations that isCellUseful accepts replace lastLocation. The rebuild includes
         * neighbors because false is passed for skipNeighbors.
         */
        @Override
        public void onCellLocationChanged(CellLocation location) {
            try {
                if (CgiManager2.this.isCellUseful(location)) {
                    CgiManager2.this.lastLocation = location;
                    CgiManager2.this.cellLocationInitialized = true;
                    CgiManager2.this.updateCellsFromLocation(false);
                    CgiManager2.this.lastLocationTime = LocationUtils.currentTime();
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            try {
                int state = serviceState.getState();
                // 0 and 1 are ServiceState's in-service and out-of-service states. Coming back
                // into service asks for a refresh, which may still be throttled. Losing service
                // drops every cached cell. Other states are ignored.
                if (state == 0) {
                    CgiManager2.this.refresh(false, false);
                } else if (state == 1) {
                    CgiManager2.this.clearCells();
                }
            } catch (Throwable e) {
            }
        }

        /**
         * The list is not read here; the outside callback is expected to query the manager.
         */
        @Override
        public void onCellInfoChanged(List<CellInfo> list) {
            try {
                if (CgiManager2.this.listener != null) {
                    CgiManager2.this.listener.onCellChanged();
                }
            } catch (Throwable e) {
            }
        }

        /**
         * The dBm reading is picked from the current mode: GSM converts the ASU value with
         * asuToDbm, and CDMA uses getCdmaDbm directly. In mode 0 the value stays -113, so
         * lastSignal goes back to unknown.
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (signalStrength != null) {
                try {
                    int signalStrength2 = -113;
                    int cellMode = CgiManager2.this.getCellMode();
                    if (cellMode != 1) {
                        if (cellMode == 2) {
                            signalStrength2 = signalStrength.getCdmaDbm();
                        }
                    } else {
                        signalStrength2 = LocationUtils.asuToDbm(signalStrength.getGsmSignalStrength());
                    }
                    CgiManager2.this.setSignalStrength(signalStrength2);
                    if (CgiManager2.this.listener != null) {
                        CgiManager2.this.listener.onCellChanged();
                    }
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Older single-value callback. Both modes convert the ASU value with asuToDbm, and mode 0
         * again yields -113.
         */
        @Override
        public void onSignalStrengthChanged(int signalStrength) {
            try {
                int signalStrength2 = -113;
                int cellMode = CgiManager2.this.getCellMode();
                if (cellMode != 1) {
                    if (cellMode == 2) {
                        signalStrength2 = LocationUtils.asuToDbm(signalStrength);
                    }
                } else {
                    signalStrength2 = LocationUtils.asuToDbm(signalStrength);
                }
                CgiManager2.this.setSignalStrength(signalStrength2);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Fetches only when the ten-second gap has passed or cellList is empty, then clears everything
     * if cells are disabled, or else drops the mode when nothing was found. For example, with
     * cells cached and the last fetch 4 seconds ago, no fetch runs, but trimEmptyCells still does.
     */
    public synchronized void refresh(boolean skipNeighbors, boolean waitForLocation) {
        boolean shouldFetch;
        try {
            this.cellDisabled = LocationUtils.isCellDisabled(this.context);
            // fetch at most every 10 seconds unless nothing is cached yet
            if ((!this.cellDisabled && LocationUtils.currentTime() - this.lastRefreshTime >= 10000) || this.cellList.isEmpty()) {
                shouldFetch = true;
            } else {
                shouldFetch = false;
            }
            if (shouldFetch) {
                this.fetchCells(skipNeighbors, waitForLocation);
                // The throttle counts from the end of the fetch, which may include waits of up to
                // about 600 ms.
                this.lastRefreshTime = LocationUtils.currentTime();
            }
            if (this.cellDisabled) {
                clearCells();
            } else {
                trimEmptyCells();
            }
        } catch (SecurityException e) {
            this.errorMessage = e.getMessage();
        } catch (Throwable e2) {
            ErrorLogger4.log(e2, "CgiManager", "refresh");
        }
    }

    /**
     * Probes MSimTelephonyManager first. TelephonyManager2 is tried only while simType is still 0,
     * so an earlier result of 1 or 2 stays in place.
     */
    public static int detectSimType() {
        try {
            Class.forName("android.telephony.MSimTelephonyManager");
            simType = 1;
        } catch (Throwable e) {
        }
        if (simType == 0) {
            try {
                Class.forName("android.telephony.TelephonyManager2");
                simType = 2;
            } catch (Throwable e2) {
            }
        }
        return simType;
    }


    /**
     * Loads the telephony class that matches simType through the system class loader. Any other
     * simType leaves the name null, and every loading failure is logged and yields null.
     */
    public static Class<?> getTelephonyManagerClass() {
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        String tmClassName = null;
        int type = simType;
        if (type == 0) {
            tmClassName = "android.telephony.TelephonyManager";
        } else if (type == 1) {
            tmClassName = "android.telephony.MSimTelephonyManager";
        } else if (type == 2) {
            tmClassName = "android.telephony.TelephonyManager2";
        }

        Class<?> tmClass = null;
        try {
            tmClass = classLoader.loadClass(tmClassName);
        } catch (Throwable e) {
            ErrorLogger4.log(e, "CgiManager", "getSim2TmClass");
        }
        return tmClass;
    }

    /**
     * Rebuilds cellList from lastLocation. Type 1 goes straight to addLocationCells, type 2 takes
     * the CDMA path, and type 0 leaves cellList untouched.
     */
    public synchronized void updateCellsFromLocation(boolean skipNeighbors) {
        boolean addedSim2Cell;
        String[] mccMnc = LocationUtils.getMccMnc(this.telephonyManager);
        int cellLocationType = getCellLocationType(this.lastLocation);
        if (cellLocationType != 1) {
            if (cellLocationType == 2 && this.lastLocation != null) {
                // The list is cleared before validation, so an invalid CDMA location leaves
                // cellList empty and cellType 0.
                this.cellList.clear();
                try {
                    CellLocation cellLocation = this.lastLocation;
                    addedSim2Cell = false;
                    // With a second-SIM service present, the location may carry a GSM location in
                    // a private field. If that location is valid, a GSM list is built instead and
                    // cellType becomes 1.
                    if (this.sim2Manager != null) {
                        // read the GSM location kept in the location's mGsmCellLoc field
                        try {
                            Field declaredField = cellLocation.getClass().getDeclaredField("mGsmCellLoc");
                            if (!declaredField.isAccessible()) {
                                declaredField.setAccessible(true);
                            }
                            GsmCellLocation gsmCellLocation2 = (GsmCellLocation) declaredField.get(cellLocation);
                            if (gsmCellLocation2 != null && isLocationValid(gsmCellLocation2)) {
                                addLocationCells(gsmCellLocation2, mccMnc, skipNeighbors);
                                addedSim2Cell = true;
                            }
                        } catch (Throwable e) {
                        }
                    }
                    if (!(addedSim2Cell)) {
                        if (!isLocationValid(cellLocation)) {
                            return;
                        }
                        this.cellType = 2;
                        CellInfo3 cellRecord = new CellInfo3(2, true);
                        // A failure while building the record, such as a non-numeric MCC or MNC
                        // string, is logged and leaves cellList empty.
                        cellRecord.mcc = Integer.parseInt(mccMnc[0]);
                        cellRecord.mnc = Integer.parseInt(mccMnc[1]);
                        cellRecord.sid = ReflectUtils.invokeIntMethod(cellLocation, "getSystemId");
                        cellRecord.nid = ReflectUtils.invokeIntMethod(cellLocation, "getNetworkId");
                        cellRecord.bid = ReflectUtils.invokeIntMethod(cellLocation, "getBaseStationId");
                        cellRecord.signal = this.lastSignal;
                        // The base station latitude goes into psc and the longitude into arfcn.
                        cellRecord.psc = ReflectUtils.invokeIntMethod(cellLocation, "getBaseStationLatitude");
                        cellRecord.arfcn = ReflectUtils.invokeIntMethod(cellLocation, "getBaseStationLongitude");
                        // Negative, Integer.MAX_VALUE or equal positive values are treated as no
                        // position. For example, 100 and 100 both become 0, while 100 and 200 are
                        // kept.
                        boolean samePosition = cellRecord.psc == cellRecord.arfcn && cellRecord.psc > 0;
                        if (cellRecord.psc < 0 || cellRecord.arfcn < 0 || cellRecord.psc == Integer.MAX_VALUE || cellRecord.arfcn == Integer.MAX_VALUE || samePosition) {
                            cellRecord.psc = 0;
                            cellRecord.arfcn = 0;
                        }
                        // The duplicate check relies on CellInfo3's equals.
                        if (!this.cellList.contains(cellRecord)) {
                            this.cellList.add(cellRecord);
                        }
                    }
                } catch (Throwable e) {
                    ErrorLogger4.log(e, "CgiManager", "hdlCdmaLocChange");
                }
            }
        } else if (this.lastLocation != null) {
            addLocationCells(this.lastLocation, mccMnc, skipNeighbors);
        }
    }



    /**
     * Accepts 1 to 15 inclusive.
     */
    public static boolean isValidMnc(int value) {
        return value > 0 && value <= 15;
    }

    public static boolean isValidLacCid(int lac, int cid) {
        return isValidLac(lac) && isValidCid(cid);
    }

    /**
     * Accepts any value up to 65535 except -1 and 0.
     */
    public static boolean isValidLac(int lac) {
        return lac != -1 && lac != 0 && lac <= 65535;
    }

    /**
     * Accepts any value below 268435455 except -1, 0 and 65535. For example, 65535 is rejected and
     * 65534 accepted.
     */
    public static boolean isValidCid(int cid) {
        return cid != -1 && cid != 0 && cid != 65535 && cid < 268435455;
    }

    public static CellInfo3 createCellRecord(int type, boolean registered, int mcc, int mnc, int lac, int cid, int signal) {
        CellInfo3 cellRecord = new CellInfo3(type, registered);
        cellRecord.mcc = mcc;
        cellRecord.mnc = mnc;
        cellRecord.lac = lac;
        cellRecord.cid = cid;
        cellRecord.signal = signal;
        return cellRecord;
    }

    /**
     * Builds a GSM serving record plus neighbors. The location must be a GsmCellLocation, which
     * type 1 and the second-SIM path ensure. cellList is cleared as soon as the location and
     * manager are non-null, so an invalid location leaves it empty with cellType 0.
     */
    public synchronized void addLocationCells(CellLocation cellLocation, String[] mccMnc, boolean skipNeighbors) {
        if (cellLocation != null) {
            TelephonyManager telephonyManager2 = this.telephonyManager;
            if (telephonyManager2 != null) {
                this.cellList.clear();
                if (isLocationValid(cellLocation)) {
                    this.cellType = 1;
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    
                    // The serving record uses LocationUtils.toInt for MCC and MNC, unlike the
                    // neighbors, which use Integer.parseInt.
                    CellInfo3 cellRecord = createCellRecord(1, true,
                            LocationUtils.toInt(mccMnc[0]),
                            LocationUtils.toInt(mccMnc[1]),
                            gsmCellLocation.getLac(),
                            gsmCellLocation.getCid(),
                            this.lastSignal);
                            
                    this.cellList.add(cellRecord);

                    if (!skipNeighbors) {
                        // neighboring cell info is only requested up to API 28
                        if (Build.VERSION.SDK_INT <= 28) {
                            // getNeighboringCellInfo is called by reflection, so a missing method
                            // shows up as a null or empty result rather than a compile-time
                            // dependency.
                            List<NeighboringCellInfo> neiCellInfoList = (List<NeighboringCellInfo>) ReflectUtils.invokeInstanceMethod(telephonyManager2, "getNeighboringCellInfo");
                            if (neiCellInfoList != null && !neiCellInfoList.isEmpty()) {
                                for (NeighboringCellInfo neiCellInfo : neiCellInfoList) {
                                    if (neiCellInfo != null) {
                                        // Neighbors with an invalid LAC or CID are skipped, as are
                                        // records already in the list.
                                        if (isValidLacCid(neiCellInfo.getLac(), neiCellInfo.getCid())) {
                                            CellInfo3 neiCellRecord = createNeighborRecord(neiCellInfo, mccMnc);
                                            if (neiCellRecord != null && !this.cellList.contains(neiCellRecord)) {
                                                this.cellList.add(neiCellRecord);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an unregistered GSM record for a neighbor, converting its RSSI with asuToDbm. Any
     * failure, such as a non-numeric MCC string, is logged and returns null, and the caller then
     * skips that neighbor.
     */
    public static CellInfo3 createNeighborRecord(NeighboringCellInfo neighboringCellInfo, String[] mccMnc) {
        try {
            CellInfo3 record = new CellInfo3(1, false);
            record.mcc = Integer.parseInt(mccMnc[0]);
            record.mnc = Integer.parseInt(mccMnc[1]);
            record.lac = ReflectUtils.invokeIntMethod(neighboringCellInfo, "getLac");
            record.cid = neighboringCellInfo.getCid();
            record.signal = LocationUtils.asuToDbm(neighboringCellInfo.getRssi());
            return record;
        } catch (Throwable e) {
            ErrorLogger4.log(e, "CgiManager", "getGsm");
            return null;
        }
    }

    /**
     * Turns the first cell that toCellRecord accepts, in list order, into a CellLocation. Type 2
     * records become a CdmaCellLocation. All other records become a GsmCellLocation, so an LTE
     * cell with TAC 1234 and CI 5678 turns into a GSM location with LAC 1234 and CID 5678. A null
     * or empty list, or no accepted cell, yields null.
     */
    @SuppressLint("NewApi")
    public CellLocation parseCellLocation(List<CellInfo> list) {
        CdmaCellLocation cdmaCellLocation = null;
        GsmCellLocation gsmCellLocation = null;
        CellInfo3 cellInfo3 = null;
        synchronized (this) {
            if (list == null || list.isEmpty()) {
                return null;
            }
            for (int index = 0; index < list.size(); index++) {
                CellInfo cellInfo = list.get(index);
                if (cellInfo != null) {
                    try {
                        cellInfo3 = toCellRecord(cellInfo);
                        if (cellInfo3 != null) {
                            break;
                        }
                    } catch (Throwable e) {
                    }
                }
            }

            if (cellInfo3 != null) {
                try {
                    if (cellInfo3.type == 2) {
                        cdmaCellLocation = new CdmaCellLocation();
                        // The CDMA setter takes the base station id, then latitude and longitude
                        // (kept in psc and arfcn), then system and network ids.
                        cdmaCellLocation.setCellLocationData(cellInfo3.bid, cellInfo3.psc, cellInfo3.arfcn, cellInfo3.sid, cellInfo3.nid);
                    } else {
                        gsmCellLocation = new GsmCellLocation();
                        gsmCellLocation.setLacAndCid(cellInfo3.lac, cellInfo3.cid);
                    }
                } catch (Throwable e) {
                }
            }
        }
        return cdmaCellLocation != null ? cdmaCellLocation : gsmCellLocation;
    }

    /**
     * Maps a platform cell to a record, with type codes 2 for CDMA, 1 for GSM, 4 for WCDMA and 3
     * for LTE. LTE's TAC and CI go into lac and cid. WCDMA's PSC and LTE's PCI go into pci. Cells
     * failing the LAC/CID checks, and every other CellInfo subclass, give null.
     */
    public CellInfo3 toCellRecord(CellInfo cellInfo) {

        boolean registered = cellInfo.isRegistered();
        CellInfo3 result = null;

        if (cellInfo instanceof CellInfoCdma) {
            result = cdmaRecord((CellInfoCdma) cellInfo, registered);
        } else if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm csc = (CellInfoGsm) cellInfo;
            if (csc != null) {
                CellIdentityGsm idS = csc.getCellIdentity();
                if (idS != null) {
                    if (isValidLac(idS.getLac())) {
                        if (isValidCid(idS.getCid())) {
                            CellInfo3 cellRecord = createCellRecord(1, registered, idS.getMcc(), idS.getMnc(), idS.getLac(), idS.getCid(), csc.getCellSignalStrength().getDbm());
                            result = cellRecord;
                        }
                    }
                }
            }
        } else if (cellInfo instanceof CellInfoWcdma) {
            CellInfoWcdma cwc = (CellInfoWcdma) cellInfo;
            if (cwc != null && cwc.getCellIdentity() != null) {
                CellIdentityWcdma idWcdma = cwc.getCellIdentity();
                if (isValidLac(idWcdma.getLac()) && isValidCid(idWcdma.getCid())) {
                    CellInfo3 cellRecord = createCellRecord(4, registered, idWcdma.getMcc(), idWcdma.getMnc(), idWcdma.getLac(), idWcdma.getCid(), cwc.getCellSignalStrength().getDbm());
                    cellRecord.pci = idWcdma.getPsc();
                    result = cellRecord;
                }
            }
        } else if (cellInfo instanceof CellInfoLte) {
            CellInfoLte clc = (CellInfoLte) cellInfo;
            if (clc != null) {
                CellIdentityLte idLte = clc.getCellIdentity();
                if (idLte != null) {
                    if (isValidLac(idLte.getTac())) {
                        if (isValidCid(idLte.getCi())) {
                            CellInfo3 cellRecord = createCellRecord(3, registered, idLte.getMcc(), idLte.getMnc(), idLte.getTac(), idLte.getCi(), clc.getCellSignalStrength().getDbm());
                            cellRecord.pci = idLte.getPci();
                            result = cellRecord;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Requires a positive system id and non-negative network and base station ids. MCC and MNC
     * come from the network operator; if parsing fails, both stay 0. Latitude and longitude are
     * copied as they are, without the zeroing applied in updateCellsFromLocation.
     */
    public CellInfo3 cdmaRecord(CellInfoCdma cellInfoCdma, boolean registered) {
        if (cellInfoCdma != null) {
            CellIdentityCdma identity = cellInfoCdma.getCellIdentity();
            if (identity != null) {
                if (identity.getSystemId() > 0 && identity.getNetworkId() >= 0 && identity.getBasestationId() >= 0) {
                    CellIdentityCdma cellIdentity2 = cellInfoCdma.getCellIdentity();
                    String[] mccMnc = LocationUtils.getMccMnc(this.telephonyManager);
                    int mcc = 0;
                    int mnc = 0;
                    try {
                        mcc = Integer.parseInt(mccMnc[0]);
                        mnc = Integer.parseInt(mccMnc[1]);
                    } catch (Throwable e) {
                    }
                    CellInfo3 createCellRecord = createCellRecord(2, registered, mcc, mnc, 0, 0, cellInfoCdma.getCellSignalStrength().getCdmaDbm());
                    createCellRecord.sid = cellIdentity2.getSystemId();
                    createCellRecord.nid = cellIdentity2.getNetworkId();
                    createCellRecord.bid = cellIdentity2.getBasestationId();
                    createCellRecord.psc = cellIdentity2.getLatitude();
                    createCellRecord.arfcn = cellIdentity2.getLongitude();
                    return createCellRecord;
                }
            }
        }
        return null;
    }

    /**
     * Builds one typed object per reported CDMA, GSM, LTE or WCDMA cell, without the validity
     * checks used by toCellRecord. Fields added in API 24 are only read there. getAllCellInfo is
     * called outside any try, so its exceptions reach the caller, and the method takes no lock.
     */
    public List<CellInfo4> collectCellData() {
        List<CellInfo4> cells = new ArrayList<>();
        List<CellInfo> allCellInfo = this.telephonyManager.getAllCellInfo();
        if (Build.VERSION.SDK_INT >= 17 && allCellInfo != null) {
            for (CellInfo cellInfo : allCellInfo) {
                if (cellInfo instanceof CellInfoCdma) {
                    CellInfoCdma cdma = (CellInfoCdma) cellInfo;
                    CellIdentityCdma identity = cdma.getCellIdentity();
                    CdmaCellData cdmaCell = new CdmaCellData(cellInfo.isRegistered(), true);
                    cdmaCell.latitude = identity.getLatitude();
                    cdmaCell.longitude = identity.getLongitude();
                    cdmaCell.systemId = identity.getSystemId();
                    cdmaCell.networkId = identity.getNetworkId();
                    cdmaCell.basestationId = identity.getBasestationId();
                    cdmaCell.asuLevel = cdma.getCellSignalStrength().getAsuLevel();
                    cdmaCell.signalStrength = cdma.getCellSignalStrength().getCdmaDbm();
                    cells.add(cdmaCell);
                } else if (cellInfo instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                    CellIdentityGsm identity = gsm.getCellIdentity();
                    CellGsmInfo gsmCell = new CellGsmInfo(cellInfo.isRegistered(), true);
                    gsmCell.mcc = String.valueOf(identity.getMcc());
                    gsmCell.mnc = String.valueOf(identity.getMnc());
                    gsmCell.lac = identity.getLac();
                    gsmCell.cid = identity.getCid();
                    gsmCell.signalStrength = gsm.getCellSignalStrength().getDbm();
                    gsmCell.asuLevel = gsm.getCellSignalStrength().getAsuLevel();
                    if (Build.VERSION.SDK_INT >= 24) {
                        gsmCell.arfcn = identity.getArfcn();
                        gsmCell.bsic = identity.getBsic();
                    }
                    cells.add(gsmCell);
                } else if (cellInfo instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte) cellInfo;
                    CellIdentityLte identity = lte.getCellIdentity();
                    CellLteInfo lteCell = new CellLteInfo(cellInfo.isRegistered());
                    lteCell.mcc = String.valueOf(identity.getMcc());
                    lteCell.mnc = String.valueOf(identity.getMnc());
                    lteCell.pci = identity.getPci();
                    lteCell.asuLevel = lte.getCellSignalStrength().getAsuLevel();
                    lteCell.cid = identity.getCi();
                    lteCell.lac = identity.getTac();
                    lteCell.timingAdvance = lte.getCellSignalStrength().getTimingAdvance();
                    lteCell.signalStrength = lte.getCellSignalStrength().getDbm();
                    if (Build.VERSION.SDK_INT >= 24) {
                        lteCell.earfcn = identity.getEarfcn();
                    }
                    cells.add(lteCell);
                } else if (Build.VERSION.SDK_INT >= 18 && cellInfo instanceof CellInfoWcdma) {
                    CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
                    CellIdentityWcdma identity = wcdma.getCellIdentity();
                    WcdmaCellData wcdmaCell = new WcdmaCellData(cellInfo.isRegistered(), true);
                    wcdmaCell.mcc = String.valueOf(identity.getMcc());
                    wcdmaCell.mnc = String.valueOf(identity.getMnc());
                    wcdmaCell.lac = identity.getLac();
                    wcdmaCell.cid = identity.getCid();
                    wcdmaCell.psc = identity.getPsc();
                    wcdmaCell.asuLevel = wcdma.getCellSignalStrength().getAsuLevel();
                    wcdmaCell.signalStrength = wcdma.getCellSignalStrength().getDbm();
                    if (Build.VERSION.SDK_INT >= 24) {
                        wcdmaCell.uarfcn = identity.getUarfcn();
                    }
                    cells.add(wcdmaCell);
                }
            }
        }
        return cells;
    }

    /**
     * Returns the field itself, which later refreshes clear and refill in place.
     */
    public synchronized ArrayList<CellInfo3> getCellList() {
        return this.cellList;
    }

    public ArrayList<CellInfo3> getAllCellList() {
        return this.allCellList;
    }

    /**
     * GSM locations need a valid LAC and CID. CDMA locations need a positive system id and
     * non-negative network and base station ids, read by reflection. A GSM location with LAC 0 is
     * not useful.
     */
    public boolean isCellUseful(CellLocation cellLocation) {
        // locations of unknown type, or whose check fails, count as useful
        boolean useful = true;
        if (cellLocation == null) {
            return false;
        }
        switch (getCellLocationType(cellLocation)) {
            case 1:
                try {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    useful = isValidLacCid(gsmCellLocation.getLac(), gsmCellLocation.getCid());
                } catch (Throwable e) {
                    ErrorLogger4.log(e, "CgiManager", "cgiUseful Cgi.I_GSM_T");
                }
                return useful;
            case 2:
                try {
                    return ReflectUtils.invokeIntMethod(cellLocation, "getSystemId") > 0 && ReflectUtils.invokeIntMethod(cellLocation, "getNetworkId") >= 0 && ReflectUtils.invokeIntMethod(cellLocation, "getBaseStationId") >= 0;
                } catch (Throwable e) {
                    ErrorLogger4.log(e, "CgiManager", "cgiUseful Cgi.I_CDMA_T");
                    return useful;
                }
            default:
                return useful;
        }
    }

    /**
     * Besides answering, it resets the whole of cellType to 0 on failure. Checking a null or
     * rejected location anywhere therefore also clears the mode and flag bits.
     */
    public boolean isLocationValid(CellLocation cellLocation) {
        boolean isCellUseful = isCellUseful(cellLocation);
        if (!isCellUseful) {
            this.cellType = 0;
        }
        return isCellUseful;
    }

    /**
     * Reports a SIM when the SIM operator or country ISO is non-empty. Otherwise it falls back to
     * the active network type, where the listed codes count as yes and any failure as no.
     */
    public boolean hasSim() {
        try {
            if (this.telephonyManager != null) {
                if (!TextUtils.isEmpty(this.telephonyManager.getSimOperator())) {
                    return true;
                }
                if (!TextUtils.isEmpty(this.telephonyManager.getSimCountryIso())) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        try {
            int networkType = LocationUtils.getNetworkType(LocationUtils.getActiveNetworkInfo(this.context));
            if (networkType == 0 || networkType == 4 || networkType == 2 || networkType == 5 || networkType == 3) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public TelephonyManager getTelephonyManager() {
        return this.telephonyManager;
    }

    /**
     * Mode part of cellType only, without the 4 and 8 flags.
     */
    public int getCellMode() {
        return this.cellType & 3;
    }

    public int getCellType() {
        return this.cellType;
    }

    /**
     * Marks the instance destroyed under lock before unregistering, so a queued registration that
     * has not run yet is skipped. The cell lists are left as they are, while calls that need
     * telephonyManager return early afterwards.
     */
    public void destroy() {
        this.signalTracker.reset();
        this.lastLocationTime = 0;
        synchronized (this.lock) {
            this.destroyed = true;
        }
        if (this.telephonyManager != null && this.phoneListener != null) {
            try {
                this.telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
            } catch (Throwable e) {
                ErrorLogger4.log(e, "CgiManager", "destroy");
            }
        }
        this.phoneListener = null;
        this.lastSignal = -113;
        this.telephonyManager = null;
        this.sim2Manager = null;
    }

    /**
     * Resets the mode, both lists and the last location together, so that getFirstCell and
     * getCellInfoString report nothing.
     */
    public synchronized void clearCells() {
        this.errorMessage = null;
        this.lastLocation = null;
        this.cellType = 0;
        this.cellList.clear();
        this.allCellList.clear();
    }

    /**
     * Serving record, or null when cells are disabled or none are cached.
     */
    public synchronized CellInfo3 getFirstCell() {
        CellInfo3 cellRecord;
        if (this.cellDisabled) {
            cellRecord = null;
        } else if (this.cellList.size() > 0) {
            cellRecord = this.cellList.get(0);
        } else {
            cellRecord = null;
        }
        return cellRecord;
    }

    /**
     * In either mode, an empty cellList resets cellType to 0, flags included. For example, 13
     * (1|4|8) with no cells becomes 0. Mode 0 is left as it is.
     */
    public synchronized void trimEmptyCells() {
        switch (this.cellType & 3) {
            case 1:
                if (this.cellList.isEmpty()) {
                    this.cellType = 0;
                    return;
                }
                return;
            case 2:
                if (this.cellList.isEmpty()) {
                    this.cellType = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getNetworkOperator() {
        return this.networkOperator;
    }

    /**
     * Returns 0 when cells are disabled or the location is null, and 1 for a GsmCellLocation. Any
     * other location counts as CDMA (2) as long as the CdmaCellLocation class loads.
     */
    public int getCellLocationType(CellLocation cellLocation) {
        if (this.cellDisabled || cellLocation == null) {
            return 0;
        }
        if (cellLocation instanceof GsmCellLocation) {
            return 1;
        }
        try {
            Class.forName("android.telephony.cdma.CdmaCellLocation");
            return 2;
        } catch (Throwable e) {
            ErrorLogger4.log(e, "Utils", "getCellLocT");
            return 0;
        }
    }

    /**
     * A valid result also replaces lastLocation; an invalid one is dropped and returns null. A
     * SecurityException keeps its message, while a successful read clears errorMessage.
     */
    public CellLocation getSystemCellLocation() {
        CellLocation gsmCellLocation;
        if (this.telephonyManager == null) {
            return null;
        }
        try {
            gsmCellLocation = this.telephonyManager.getCellLocation();
            this.errorMessage = null;
        } catch (SecurityException e) {
            this.errorMessage = e.getMessage();
            return null;
        } catch (Throwable e) {
            this.errorMessage = null;
            ErrorLogger4.log(e, "CgiManager", "getCellLocation");
            return null;
        }
        if (isLocationValid(gsmCellLocation)) {
            this.lastLocation = gsmCellLocation;
        } else {
            gsmCellLocation = null;
        }
        return gsmCellLocation;
    }

    @SuppressLint("NewApi")
    public CellLocation queryCellLocation() {
        if (this.telephonyManager == null) {
            return null;
        }
        CellLocation cellLocation = null;
        if (LocationUtils.getSdkVersion() >= 18) {
            try {
                cellLocation = parseCellLocation(this.telephonyManager.getAllCellInfo());
            } catch (SecurityException e) {
                this.errorMessage = e.getMessage();
            }
        }
        if (cellLocation != null) {
            return cellLocation;
        }
        CellLocation systemLocation = getSystemCellLocation();
        if (isLocationValid(systemLocation)) {
            return systemLocation;
        }
        cellLocation = invokeCellLocation(this.telephonyManager, "getCellLocationExt", 1);
        if (cellLocation != null) {
            return cellLocation;
        }
        return invokeCellLocation(this.telephonyManager, "getCellLocationGemini", 1);
    }

    /**
     * Casts the second-SIM service to the class chosen by simType and tries getCellLocation(),
     * getCellLocation(1), getCellLocationGemini(1) and getAllCellInfo(1) in turn, keeping the
     * first valid result. A service of another class gives null.
     */
    public CellLocation getSim2CellLocation() {
        if (!sim2Checked) {
            sim2Checked = true;
        }
        if (this.sim2Manager == null) {
            return null;
        }
        try {
            Class<?> pTmClass = getTelephonyManagerClass();
            if (pTmClass.isInstance(this.sim2Manager)) {
                Object obj = pTmClass.cast(this.sim2Manager);
                CellLocation iSim2CellLocation = invokeCellLocation(obj, "getCellLocation");
                if (iSim2CellLocation == null) {
                    iSim2CellLocation = invokeCellLocation(obj, "getCellLocation", 1);
                }
                if (iSim2CellLocation == null) {
                    iSim2CellLocation = invokeCellLocation(obj, "getCellLocationGemini", 1);
                }
                return iSim2CellLocation == null ? invokeCellLocation(obj, "getAllCellInfo", 1) : iSim2CellLocation;
            }
            return null;
        } catch (Throwable e) {
            ErrorLogger4.log(e, "CgiManager", "getSim2Cgi");
            return null;
        }
    }

    /**
     * Calls the named method by reflection and keeps the result only if it is a valid
     * CellLocation. Every failure returns null, and an invalid result also resets cellType through
     * isLocationValid.
     */
    public CellLocation invokeCellLocation(Object targetObj, String methodName, Object... args) {
        if (targetObj == null) {
            return null;
        }
        try {
            Object result = ReflectUtils.invokeInstanceMethod(targetObj, methodName, args);
            CellLocation cellLocation = result != null ? (CellLocation) result : null;
            if (isLocationValid(cellLocation)) {
                return cellLocation;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Gathers cells in stages, all under the instance lock. It requests fresh cell info, finds a
     * location (with a second-SIM fallback), waits for a first location if asked, rebuilds
     * cellList, rebuilds allCellList with ages, and sets the 4 and 8 flags. The flags are set
     * after the last isLocationValid check, so that check cannot wipe them.
     */
    @SuppressLint("NewApi")
    public synchronized void fetchCells(boolean skipNeighbors, boolean waitForLocation) {
        EventTimeTracker eventTimeTracker;
        ArrayList<CellInfo3> arrayList;
        List<CellInfo> list;
        if (!this.cellDisabled && this.telephonyManager != null) {
            // Asynchronous updates are used only when both the device and the app's target are API
            // 29 or later. Answers arrive on the shared executor through CellInfoUpdater.
            if (Build.VERSION.SDK_INT >= 29 && this.context.getApplicationInfo().targetSdkVersion >= 29) {
                if (this.cellInfoCallback == null) {
                    this.cellInfoCallback = new CellInfoUpdater();
                }
                this.telephonyManager.requestCellInfoUpdate(
                        ExecutorHolder.getExecutor(),
                        (TelephonyManager.CellInfoCallback) this.cellInfoCallback);
                // Polls at most 20 times with 5 ms sleeps, about 100 ms, for the callback to
                // answer.
                if (waitForLocation || skipNeighbors) {
                    int attempts = 0;
                    while (!this.cellInfoReceived && attempts < 20) {
                        try {
                            Thread.sleep(5);
                        } catch (Throwable e) {
                        }
                        attempts++;
                    }
                }
            }
            CellLocation queryCellLocation = queryCellLocation();
            if (!isLocationValid(queryCellLocation)) {
                queryCellLocation = getSim2CellLocation();
            }
            if (isLocationValid(queryCellLocation)) {
                this.lastLocation = queryCellLocation;
                this.lastLocationTime = LocationUtils.currentTime();
            } else if (LocationUtils.currentTime() - this.lastLocationTime > 60000) {
                this.lastLocation = null;
                this.cellList.clear();
                this.allCellList.clear();
            }
        }
    
        // Up to 50 sleeps of 10 ms, about 500 ms, for a first location. onCellLocationChanged sets
        // lastLocation before it enters any synchronized method, so it can end this wait while the
        // lock is held here.
        if (!this.cellLocationInitialized && this.lastLocation == null && waitForLocation) {
            int attempts = 0;
            do {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attempts++;
                if (this.lastLocation != null) {
                    break;
                }
            } while (attempts < 50);
        }
        this.cellLocationInitialized = true;
        if (isLocationValid(this.lastLocation)) {
            updateCellsFromLocation(skipNeighbors);
        }
        
        try {
            if (LocationUtils.getSdkVersion() >= 18 && this.telephonyManager != null) {
                eventTimeTracker = this.signalTracker;
                arrayList = this.allCellList;
                list = null;
                try {
                    list = this.telephonyManager.getAllCellInfo();
                    this.errorMessage = null;
                } catch (SecurityException e) {
                    this.errorMessage = e.getMessage();
                }

                if (list != null) {
                    int size = list.size();
                    if (size != 0) {
                        if (arrayList != null) {
                            // The old list is cleared only when a non-empty answer arrives, so a
                            // null or empty answer keeps the previous entries.
                            arrayList.clear();
                        }
                        for (int index = 0; index < size; index++) {
                            CellInfo cell = list.get(index);
                            try {
                                if (cell != null) {
                                    CellInfo3 cellRecord = toCellRecord(cell);
                                    if (cellRecord != null) {
                                        // tracked time of the cell, capped at 65535
                                        cellRecord.age = (short) Math.min(65535L, eventTimeTracker.recordAndGetDuration(cellRecord));
                                        arrayList.add(cellRecord);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }

                if (arrayList != null) {
                    if (arrayList.size() > 0) {
                        // Bit 4 marks that allCellList holds entries; the tracker is then
                        // refreshed with the whole list.
                        this.cellType |= 4;
                        eventTimeTracker.refresh(arrayList);
                    }
                }
            }
        } catch (Throwable e) {
        }

    
        if (this.telephonyManager != null) {
            // A non-empty operator sets bit 8 even when no cell was found.
            this.networkOperator = this.telephonyManager.getNetworkOperator();
            if (!TextUtils.isEmpty(this.networkOperator)) {
                this.cellType |= 8;
            }
        }
    }

    /**
     * Builds a compact string of GSM neighbors; the serving cell and every other mode give an
     * empty string. When cells are disabled, the cache is cleared first, which also yields an
     * empty string.
     */
    public synchronized String getCellInfoString() {
        if (this.cellDisabled) {
            clearCells();
        }
        if (this.cellInfoBuilder == null) {
            this.cellInfoBuilder = new StringBuilder();
        } else {
            this.cellInfoBuilder.delete(0, this.cellInfoBuilder.length());
        }
        switch (this.cellType & 3) {
            case 1:
                // neighboring GSM cells as "#mnc|lac|cid", skipping the serving cell
                for (int index = 1; index < this.cellList.size(); index++) {
                    this.cellInfoBuilder.append("#").append(this.cellList.get(index).mnc);
                    this.cellInfoBuilder.append("|").append(this.cellList.get(index).lac);
                    this.cellInfoBuilder.append("|").append(this.cellList.get(index).cid);
                }
            case 2:
        }
        // The leading "#" is removed. For example, neighbors (1, 4097, 20001) and (1, 4098, 20002)
        // give "1|4097|20001#1|4098|20002".
        if (this.cellInfoBuilder.length() > 0) {
            this.cellInfoBuilder.deleteCharAt(0);
        }
        return this.cellInfoBuilder.toString();
    }
}
