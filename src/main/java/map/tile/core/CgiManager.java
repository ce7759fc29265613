/*
 * Tracks the device's serving and neighbouring cells, with signal strength, for single- and
 * dual-SIM phones. The constructor probes the telephony services and starts a HandlerThread whose
 * looper registers a CgiStateListener. That listener pushes location and signal changes back into
 * the public fields here, while refresh() pulls the current location, rebuilds gsmCells through
 * the GSM or CDMA handler and rebuilds cellInfos from getAllCellInfo. cgiType is shared state: its
 * low two bits give the mode of gsmCells, and bits 0x4 and 0x8 flag a non-empty cellInfos and a
 * known operator. The lock field orders listener registration against destroy(), which unregisters
 * the listener and stops the thread.
 */
package map.tile.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint({"NewApi"})
public final class CgiManager
{
	// Bit field whose low two bits are 0 (none), 1 (GSM) or 2 (CDMA), with 0x4 and 0x8 ORed in by
	// refresh. checkCellUseful resets the whole value to 0, flags included, whenever a location
	// fails its check.
	public int cgiType;
	public Context context;
	public CellLocation lastLocation;
	// Serving cell first, then GSM neighbours, rebuilt by hdlGsmLocChange or hdlCdmaLocChange;
	// updateSignalStrength writes into index 0.
	public ArrayList<CellInfo2> gsmCells;
	public String networkOperator;
	// Every valid cell from the last refresh whose getAllCellInfo call returned a non-empty list;
	// a null or empty answer leaves the previous contents.
	public ArrayList<CellInfo2> cellInfos;
	// Serving-cell dBm; -113 is the start value, what destroy restores and what the listener
	// reports outside GSM/CDMA mode.
	public int signalStrength;
	public TelephonyManager telephonyManager;
	public CellInfoCache recordHelper;
	// Time of the last full refresh pass in TelephonyUtils.now() units, compared against 10000 to
	// throttle refresh.
	public long lastRefreshTime;
	// 0 by default, 1 when MSimTelephonyManager loads, 2 when TelephonyManager2 loads; it selects
	// the second-SIM service name and class.
	public int phoneType;
	// Second-SIM telephony object; getSim2CellLocation checks it against the phoneType class
	// before any reflective call.
	public Object secondaryTelephony;
	// Time a useful location was last seen, by refresh or by the listener; refresh drops the
	// cached cell after more than 60000 units without one.
	public long lastCellTime;
	public PhoneStateListener phoneStateListener;
	// Set by the listener on each useful location change; not read in this class.
	public boolean locationUpdated;
	// Reloaded on every refresh call; while true, getCellLocationType reports 0 and refresh ends
	// with reset().
	public boolean skipCellRefresh;
	public HandlerThread listenerThread;
	// Written under lock in destroy() and read under lock in onLooperPrepared, so a listener
	// thread that starts late does not register after destroy().
	public boolean destroyed;
	public Object lock;
	
	// The initial cgiType comes from the current location alone, and a SecurityException leaves it
	// at 0. lock and destroyed are set before the thread starts because onLooperPrepared reads
	// them. recordHelper is built last and outside the null check, so it exists even without a
	// TelephonyManager and destroy() can call its reset.
	public CgiManager(Context context)
	{
		this.cgiType = 0;
		this.gsmCells = new ArrayList();
		this.networkOperator = null;
		this.cellInfos = new ArrayList();
		this.signalStrength = -113;
		this.telephonyManager = null;
		this.recordHelper = null;
		this.lastRefreshTime = 0L;
		this.phoneType = 0;
		this.lastCellTime = 0L;
		this.phoneStateListener = null;
		this.skipCellRefresh = false;
		this.listenerThread = null;
		this.destroyed = false;
		this.lock = new Object();
		this.context = context;
		if (this.telephonyManager == null) {
			this.telephonyManager = ((TelephonyManager) TelephonyUtils.getSystemService(context, "phone"));
		}
		if (this.telephonyManager != null)
		{
			try
			{
				this.cgiType = getCellLocationType(this.telephonyManager.getCellLocation());
			}
			catch (SecurityException localSecurityException) {
				localSecurityException.getMessage();
			} catch (Throwable th) {
				ErrorLogger3.log(th, "CgiManager", "CgiManager");
				this.cgiType = 0;
			}
			try
			{
				// phoneType 0 and 2 both look up "phone2", and 1 looks up "phone_msim"; any
				// failure leaves secondaryTelephony null, which turns off the second-SIM paths.
				this.phoneType = detectPhoneType();
				switch (this.phoneType)
				{
				case 0: 
					this.secondaryTelephony = TelephonyUtils.getSystemService(this.context, "phone2");
					break;
				case 1: 
					this.secondaryTelephony = TelephonyUtils.getSystemService(this.context, "phone_msim");
					break;
				case 2: 
					this.secondaryTelephony = TelephonyUtils.getSystemService(this.context, "phone2");
				}
			}
			catch (Throwable localThrowable1) {}
			if (this.listenerThread == null)
			{
				this.listenerThread = new SignalListenerThread("listenerPhoneStateThread");
				this.listenerThread.start();
			}
		}
		this.recordHelper = new CellInfoCache();
	}
	
	// A GsmCellLocation gives 1. Any other non-null location gives 2 as long as the
	// CdmaCellLocation class loads, without checking the instance's own class. Null, or
	// skipCellRefresh set, gives 0.
	public final int getCellLocationType(CellLocation location)
	{
		int i = 0;
		if ((this.skipCellRefresh) || (location == null)) {
			return 0;
		}
		if ((location instanceof GsmCellLocation))
		{
			i = 1;
		}
		else
		{
			try
			{
				Class.forName("android.telephony.cdma.CdmaCellLocation");
				i = 2;
			}
			catch (Throwable localThrowable)
			{
				i = 0;
				ErrorLogger3.log(localThrowable, "Utils", "getCellLocT");
			}
		}
		return i;
	}
	
	// Same result as isCellUseful, but a failing check also zeroes cgiType with its flags, so
	// callers that probe several candidates, like refresh, clear cgiType for each rejected one.
	public final boolean checkCellUseful(CellLocation location)
	{
		boolean bool = false;
		if ((bool = isCellUseful(location)) == false) {
			this.cgiType = 0;
		}
		return bool;
	}
	
	// Keeps lastCellTime, signalStrength and the listener; only the cached cell data and the mode
	// are cleared.
	public final void reset()
	{
		this.lastLocation = null;
		this.cgiType = 0;
		this.gsmCells.clear();
		this.cellInfos.clear();
	}
	
	// Rebuilds gsmCells with the serving cell at index 0, carrying the current signalStrength,
	// followed by neighbours. mccMnc needs at least two entries: [0] goes to
	// mcc and [1] goes to mnc, as in createRecord.
	public final void hdlGsmLocChange(CellLocation location, String[] mccMnc)
	{
		if ((location == null) || (this.telephonyManager == null)) {
			return;
		}
		// Cleared before validation so that a rejected location leaves no stale cells behind.
		this.gsmCells.clear();
		if (!checkCellUseful(location)) {
			return;
		}
		this.cgiType = 1;
		
		GsmCellLocation gsmLocation = (GsmCellLocation)location;
		
		CellInfo2 localCgi = new CellInfo2(1, true);
		localCgi.mcc = TelephonyUtils.toInt(mccMnc[0]);
		localCgi.mnc = TelephonyUtils.toInt(mccMnc[1]);
		localCgi.lac = gsmLocation.getLac();
		localCgi.cid = gsmLocation.getCid();
		localCgi.signal = this.signalStrength;
		this.gsmCells.add(localCgi);
		// getNeighboringCellInfo is reached by reflection and only on SDK 28 or lower; otherwise
		// only the serving cell is kept.
		List<NeighboringCellInfo> neighbours = null;
		if (Build.VERSION.SDK_INT <= 28) {
			neighbours = (List<NeighboringCellInfo>)ReflectUtil.invoke(this.telephonyManager, "getNeighboringCellInfo");
		}
		if ((neighbours != null) && (!neighbours.isEmpty()))
		{
			Iterator<NeighboringCellInfo> iterator = neighbours.iterator();
			while (iterator.hasNext())
			{
				NeighboringCellInfo neighboringCellInfo = iterator.next();
				// Neighbours with an invalid LAC/CID, with MCC/MNC that fail to parse, or equal to
				// an entry already in gsmCells are dropped.
				if ((neighboringCellInfo != null) && (isValidLacCid(neighboringCellInfo.getLac(), neighboringCellInfo.getCid())))
				{
					CellInfo2 neighbour = getGsm(neighboringCellInfo, mccMnc);
					if ((neighbour != null) && (!this.gsmCells.contains(neighbour))) {
						this.gsmCells.add(neighbour);
					}
				}
			}
		}
	}
	
	// Unlike the serving cell, which goes through TelephonyUtils.toInt, this uses
	// Integer.parseInt, so a null or non-numeric MCC/MNC entry throws, is logged and yields null.
	// The signal is the neighbour's RSSI passed through asuToDbm.
	public static CellInfo2 getGsm(NeighboringCellInfo neighbor, String[] mccMnc)
	{
		try
		{
			CellInfo2 localCgi = new CellInfo2(1, false);
			localCgi.mcc = Integer.parseInt(mccMnc[0]);
			localCgi.mnc = Integer.parseInt(mccMnc[1]);
			localCgi.lac = ReflectUtil.invokeInt(neighbor, "getLac");
			localCgi.cid = neighbor.getCid();
			localCgi.signal = TelephonyUtils.asuToDbm(neighbor.getRssi());
			return localCgi;
		}
		catch (Throwable localThrowable) {
			ErrorLogger3.log(localThrowable, "CgiManager", "getGsm");
		}
		return null;
	}
	
	// On dual-SIM setups this first tries the GSM location wrapped inside the CDMA one, and when
	// that is useful it hands off to hdlGsmLocChange and stops. Otherwise it builds one CDMA
	// record in mode 2. A parse failure of mccMnc reaches the outer catch and leaves gsmCells
	// empty.
	private void hdlCdmaLocChange(CellLocation location, String[] mccMnc)
	{
		if (location == null) {
			return;
		}
		this.gsmCells.clear();
		// Below SDK 5 the list is left empty.
		if (TelephonyUtils.getSdkInt() < 5) {
			return;
		}
		try
		{
			if (this.secondaryTelephony != null)
			{
				boolean handled;
				try
				{
					// dual-SIM CDMA locations may wrap a GSM location of the other SIM
					Field localField = location.getClass().getDeclaredField("mGsmCellLoc");
					if (!localField.isAccessible()) {
						localField.setAccessible(true);
					}
					GsmCellLocation localGsmCellLocation = (GsmCellLocation)localField.get(location);
					if ((localGsmCellLocation != null) && (checkCellUseful(localGsmCellLocation)))
					{
						hdlGsmLocChange(localGsmCellLocation, mccMnc);
						handled = true;
					}
					else
					{
						handled = false;
					}
				}
				catch (Throwable localThrowable2)
				{
					handled = false;
				}
				if (handled) {
					return;
				}
			}
			if (checkCellUseful(location))
			{
				this.cgiType = 2;
				CellInfo2 localCgi = new CellInfo2(2, true);
				localCgi.mcc = Integer.parseInt(mccMnc[0]);
				localCgi.mnc = Integer.parseInt(mccMnc[1]);
				localCgi.sid = ReflectUtil.invokeInt(location, "getSystemId");
				localCgi.nid = ReflectUtil.invokeInt(location, "getNetworkId");
				localCgi.bid = ReflectUtil.invokeInt(location, "getBaseStationId");
				localCgi.signal = this.signalStrength;
				// reserved1 and reserved2 hold the values read by reflection from
				// getBaseStationLatitude and getBaseStationLongitude.
				localCgi.reserved1 = ReflectUtil.invokeInt(location, "getBaseStationLatitude");
				localCgi.reserved2 = ReflectUtil.invokeInt(location, "getBaseStationLongitude");
				
				// Both coordinates are zeroed when either one is negative or Integer.MAX_VALUE, or
				// when they are equal and positive. Example: 100 and 100 become 0 and 0, 100 and
				// 200 are kept, and -1 and 200 become 0 and 0.
				int i = 0;
				if ((localCgi.reserved1 == localCgi.reserved2) && (localCgi.reserved1 > 0)) {
					i = 1;
				}
				if ((localCgi.reserved1 < 0) || 
					(localCgi.reserved2 < 0) || 
					(localCgi.reserved1 == Integer.MAX_VALUE) || 
					(localCgi.reserved2 == Integer.MAX_VALUE) || 
					(i != 0))
				{
					localCgi.reserved1 = 0;
					localCgi.reserved2 = 0;
				}
				if (!this.gsmCells.contains(localCgi)) {
					this.gsmCells.add(localCgi);
				}
			}
		}
		catch (Throwable localThrowable1) {
			ErrorLogger3.log(localThrowable1, "CgiManager", "hdlCdmaLocChange");
		}
	}
	
	// Returns the TelephonyManager's location only when it is useful, caching it in lastLocation.
	// A rejected or failing read returns null and leaves lastLocation as it was, though
	// checkCellUseful still zeroes cgiType on a rejection.
	public final CellLocation getCellLocation()
	{
		CellLocation localCellLocation = null;
		if (this.telephonyManager != null) {
			try
			{
				localCellLocation = this.telephonyManager.getCellLocation();
				if (checkCellUseful(localCellLocation)) {
					this.lastLocation = localCellLocation;
				} else {
					localCellLocation = null;
				}
			}
			catch (SecurityException localSecurityException)
			{
				localCellLocation = null;
				localSecurityException.getMessage();
			}
			catch (Throwable localThrowable) {
				localCellLocation = null;
				ErrorLogger3.log(localThrowable, "CgiManager", "getCellLocation");
			}
		}
		return localCellLocation;
	}
	
	// GSM locations need a valid LAC and CID. CDMA locations need a system id above 0 and network
	// and base-station ids of at least 0. Any other type, and any exception during the check,
	// count as useful; only null is rejected outright.
	public final boolean isCellUseful(CellLocation location)
	{
		boolean useful = true;
		if (location == null) {
			return false;
		}
		String errorTag = null;
		try
		{
			switch (getCellLocationType(location))
			{
			case 1: 
				errorTag = "cgiUseful Cgi.I_GSM_T";
				useful = isValidLacCid(((GsmCellLocation)location).getLac(), ((GsmCellLocation)location).getCid());
				break;
			case 2: 
				errorTag = "cgiUseful Cgi.I_CDMA_T";
				useful = (ReflectUtil.invokeInt(location, "getSystemId") > 0) && 
					(ReflectUtil.invokeInt(location, "getNetworkId") >= 0) && 
					(ReflectUtil.invokeInt(location, "getBaseStationId") >= 0);
			}
		}
		catch (Throwable localThrowable)
		{
			ErrorLogger3.log(localThrowable, "CgiManager", errorTag);
			useful = true;
		}
		return useful;
	}
	
	// A full pass runs when skipCellRefresh is set, when at least 10000 units have passed since
	// the last pass, or when gsmCells is empty. Example: a pass 4000 units ago with cells cached
	// goes straight to the final mode check. A pass picks a location (primary SIM, then second
	// SIM), rebuilds gsmCells and cellInfos, reads the operator and stamps lastRefreshTime. An
	// exception reaching the outer catches returns early, without the stamp or the final check.
	public final void refresh()
	{
		try
		{
			this.skipCellRefresh = TelephonyUtils.shouldSkipCellRefresh(this.context);
			if ((this.skipCellRefresh) || (TelephonyUtils.now() - this.lastRefreshTime >= 10000L) || 
				(this.gsmCells.isEmpty()))
			{
				if ((!this.skipCellRefresh) && (this.telephonyManager != null))
				{
					CellLocation cellLocation = fetchCellLocation();
					// When neither SIM yields a useful location, the cached one survives until
					// more than 60000 units have passed since the last useful one.
					if (!checkCellUseful(cellLocation)) {
						cellLocation = getSim2CellLocation();
					}
					if (checkCellUseful(cellLocation))
					{
						this.lastLocation = cellLocation;
						this.lastCellTime = TelephonyUtils.now();
					}
					else if (TelephonyUtils.now() - this.lastCellTime > 60000L)
					{
						this.lastLocation = null;
						this.gsmCells.clear();
						this.cellInfos.clear();
					}
				}
				// With skipCellRefresh set this still passes for any non-null cached location,
				// because its type reads as 0, but neither handler then runs.
				if (checkCellUseful(this.lastLocation))
				{
					String[] opMccmnc = TelephonyUtils.getMccMnc(this.telephonyManager);
					switch (getCellLocationType(this.lastLocation))
					{
					case 1: 
						hdlGsmLocChange(this.lastLocation, opMccmnc);
						break;
					case 2: 
						hdlCdmaLocChange(this.lastLocation, opMccmnc);
					}
				}
				try
				{
					if ((TelephonyUtils.getSdkInt() >= 18) && (this.telephonyManager != null))
					{
						ArrayList allCellInfo = this.cellInfos;
						CellInfoCache localCellInfoHelper = this.recordHelper;
						List list = null;
						try
						{
							list = this.telephonyManager.getAllCellInfo();
						}
						catch (SecurityException localSecurityException2)
						{
							localSecurityException2.getMessage();
						}
						if (list != null)
						{
							int count = list.size();
							// The old list is cleared only when the new answer has entries, so an
							// empty answer keeps the previous cells.
							if (count != 0)
							{
								if (allCellInfo != null) {
									allCellInfo.clear();
								}
								for (int i = 0; i < count; i++)
								{
									android.telephony.CellInfo localCellInfo = (android.telephony.CellInfo)list.get(i);
									if (localCellInfo != null) {
										try
										{
											// Entries with invalid identities are skipped.
											// touchCell's result, capped at 65535, becomes the
											// record's age. A Throwable from one entry drops only
											// that entry.
											boolean bool = localCellInfo.isRegistered();
											int j;
											if ((localCellInfo instanceof CellInfoCdma))
											{
												CellInfoCdma localCellInfoCdma = (CellInfoCdma)localCellInfo; 
												if(!(isValidCdmaIdentity(localCellInfoCdma.getCellIdentity())))
													continue;
												CellInfo2 localCgi = createCdmaRecord(localCellInfoCdma, bool);
												j = (int)Math.min(65535L, localCellInfoHelper.touchCell(localCgi));
												localCgi.age = ((short)j);
												allCellInfo.add(localCgi);
											}
											else if ((localCellInfo instanceof CellInfoGsm))
											{
												CellInfoGsm localCellInfoGsm = (CellInfoGsm)localCellInfo; 
												if(!(isValidGsmIdentity(localCellInfoGsm.getCellIdentity())))
													continue;
												CellInfo2 localCgi = createGsmRecord(localCellInfoGsm, bool);
												j = (int)Math.min(65535L, localCellInfoHelper.touchCell(localCgi));
												localCgi.age = ((short)j);
												allCellInfo.add(localCgi);
											}
											else if ((localCellInfo instanceof CellInfoWcdma))
											{
												CellInfoWcdma localCellInfoWcdma = (CellInfoWcdma)localCellInfo; 
												if(!(isValidWcdmaIdentity(localCellInfoWcdma.getCellIdentity())))
													continue;
												CellInfo2 localCgi = createWcdmaRecord(localCellInfoWcdma, bool);
												j = (int)Math.min(65535L, localCellInfoHelper.touchCell(localCgi));
												localCgi.age = ((short)j);
												allCellInfo.add(localCgi);
											}
											else if ((localCellInfo instanceof CellInfoLte))
											{
												CellInfoLte localCellInfoLte = (CellInfoLte)localCellInfo; 
												if (!(isValidLteIdentity(localCellInfoLte.getCellIdentity())))
													continue;
												CellInfo2 localCgi = createLteRecord(localCellInfoLte, bool);
												j = (int)Math.min(65535L, localCellInfoHelper.touchCell(localCgi));
												localCgi.age = ((short)j);
												allCellInfo.add(localCgi);
											}
										}
										catch (Throwable localThrowable) {}
									}
								}
							}
						}
						// The 0x4 flag and the cache refresh follow whenever the list holds
						// records, including records kept from an earlier pass.
						if ((allCellInfo != null) && (allCellInfo.size() > 0))
						{
							this.cgiType |= 0x4;
							localCellInfoHelper.refresh(allCellInfo);
						}
					}
				}
				catch (Throwable localThrowable) {}
				// Also caches the operator string returned later by getNetworkOperator.
				if ((this.telephonyManager != null) && (!TextUtils.isEmpty(this.networkOperator = this.telephonyManager.getNetworkOperator()))) {
					this.cgiType |= 0x8;
				}
				this.lastRefreshTime = TelephonyUtils.now();
			}
		}
		catch (SecurityException localSecurityException)
		{
			localSecurityException.getMessage();
			return;
		}
		catch (Throwable localThrowable) {
			ErrorLogger3.log(localThrowable, "CgiManager", "refresh");
			return;
		}
		// With skipCellRefresh set, everything the pass built is discarded.
		if (this.skipCellRefresh) {
			reset();
			return;
		}
		// GSM or CDMA mode with no cells falls back to 0, which drops the 0x4 and 0x8 flags too,
		// while mode 0 keeps its flags. Example: cgiType 13 (1|4|8) with an empty gsmCells becomes
		// 0.
		switch (this.cgiType & 0x3)
		{
		case 1: 
			if (this.gsmCells.isEmpty()) {
				this.cgiType = 0;
			}
			break;
		case 2: 
			if (this.gsmCells.isEmpty()) {
				this.cgiType = 0;
			}
			break;
		}
	}
	
	// Returns the live list, which the next refresh clears and refills in place.
	public final ArrayList<CellInfo2> getCellInfos()
	{
		return this.cellInfos;
	}
	
	// destroyed is set under lock before the listener is dropped, so a thread whose looper becomes
	// ready afterwards skips registration. listen with 0 unregisters the listener and quit stops
	// the looper. With telephonyManager null afterwards, getCellLocation and fetchCellLocation
	// return null.
	public final void destroy()
	{
		this.recordHelper.reset();
		this.lastCellTime = 0L;
		synchronized (this.lock)
		{
			this.destroyed = true;
		}
		if (this.telephonyManager != null) {
			if (this.phoneStateListener != null) {
				try
				{
					this.telephonyManager.listen(this.phoneStateListener, 0);
				}
				catch (Throwable localThrowable) {
					ErrorLogger3.log(localThrowable, "CgiManager", "destroy");
				}
			}
		}
		this.phoneStateListener = null;
		if (this.listenerThread != null) {
			this.listenerThread.quit();
		}
		this.listenerThread = null;
		this.signalStrength = -113;
		this.telephonyManager = null;
		this.secondaryTelephony = null;
	}
	
	// Also writes phoneType. MSimTelephonyManager is checked before TelephonyManager2, and when
	// neither class loads the field keeps its current value, 0 after the constructor.
	public final int detectPhoneType()
	{
		try
		{
			Class.forName("android.telephony.MSimTelephonyManager");
			this.phoneType = 1;
		}
		catch (Throwable localThrowable1) {}
		if (this.phoneType == 0) {
			try
			{
				Class.forName("android.telephony.TelephonyManager2");
				this.phoneType = 2;
			}
			catch (Throwable localThrowable2) {}
		}
		return this.phoneType;
	}
	
	public final class SignalListenerThread
			extends HandlerThread
	{
		public SignalListenerThread(String name)
		{
			super(name);
		}
		
		@Override
		public void onLooperPrepared()
		{
			try
			{
				super.onLooperPrepared();
				synchronized (CgiManager.this.lock)
				{
					if (!CgiManager.this.destroyed)
					{
						// Created under the lock and only when destroy() has not run yet.
						CgiManager.this.phoneStateListener = new CgiStateListener(CgiManager.this);
						int j = 0;
						try
						{
							// The signal mask is read by reflection: LISTEN_SIGNAL_STRENGTH below
							// SDK 7 and LISTEN_SIGNAL_STRENGTHS otherwise. 16 (0x10) is
							// LISTEN_CELL_LOCATION, which is used alone when the lookup yields 0.
							j = ReflectUtil.getStaticInt("android.telephony.PhoneStateListener", 
								TelephonyUtils.getSdkInt() < 7 ? "LISTEN_SIGNAL_STRENGTH" : "LISTEN_SIGNAL_STRENGTHS");
						}
						catch (Throwable localThrowable1) {}
						try
						{
							if (j == 0) {
								CgiManager.this.telephonyManager.listen(CgiManager.this.phoneStateListener, 16);
							} else {
								CgiManager.this.telephonyManager.listen(CgiManager.this.phoneStateListener, j | 0x10);
							}
						}
						catch (Throwable localThrowable) {}
					}
				}
				return;
			}
			catch (Throwable localThrowable2) {}
		}
		
		/**
		 * If the looper throws, the listener is unregistered and cleared and the thread quits; any
		 * failure during that cleanup is ignored.
		 */
		@Override
		public void run()
		{
			try
			{
				super.run();
			}
			catch (Throwable localThrowable1)
			{
				try
				{
					CgiManager.this.telephonyManager.listen(CgiManager.this.phoneStateListener, 0);
					CgiManager.this.phoneStateListener = null;
					quit();
				}
				catch (Throwable localThrowable2) {}
			}
		}
	}
	
	// -113 is only stored. Other values also update the serving record at index 0, but only when
	// the mode bits of cgiType are 1 or 2. For example, 1|0x4|0x8 = 13 still updates the record.
	public static void updateSignalStrength(CgiManager manager, int strength)
	{
		if (strength == -113)
		{
			manager.signalStrength = -113;
		}
		else
		{
			manager.signalStrength = strength;
			if (((manager.cgiType & 0x3) == 1) || ((manager.cgiType & 0x3) == 2))
			{
				if ((manager.gsmCells != null) && (!manager.gsmCells.isEmpty())) {
					try
					{
						((CellInfo2)manager.gsmCells.get(0)).signal = manager.signalStrength;
					}
					catch (Throwable localThrowable) {}
				}
			}
		}
	}
	
	// Returns the value it stored, so the caller can set and use the time in one expression.
	public static long setLastCellTime(CgiManager manager, long time)
	{
		manager.lastCellTime = time;
		return time;
	}
	
	public final String getNetworkOperator()
	{
		return this.networkOperator;
	}
	
	// Same thresholds as the CDMA branch of isCellUseful, read from the identity object instead of
	// by reflection.
	@SuppressLint({"NewApi"})
	public static boolean isValidCdmaIdentity(CellIdentityCdma identity)
	{
		if (identity == null) {
			return false;
		}
		if ((identity.getSystemId() > 0) && 
			(identity.getNetworkId() >= 0) && 
			(identity.getBasestationId() >= 0)) {
			return true;
		}
		return false;
	}
	
	@SuppressLint({"NewApi"})
	public static boolean isValidGsmIdentity(CellIdentityGsm identity)
	{
		if (identity == null) {
			return false;
		}
		return (isValidLac(identity.getLac())) && 
			(isValidCid(identity.getCid()));
	}
	
	@SuppressLint({"NewApi"})
	public static boolean isValidWcdmaIdentity(CellIdentityWcdma identity)
	{
		if (identity == null) {
			return false;
		}
		return (isValidLac(identity.getLac())) && 
			(isValidCid(identity.getCid()));
	}
	
	// Rejects -1, 0 and anything above 65535; 65535 itself passes.
	public static boolean isValidLac(int lac)
	{
		return (lac != -1) && (lac != 0) && (lac <= 65535);
	}
	
	// Rejects -1, 0, 65535 and anything from 268435455 upwards; 65534 and 268435454 pass.
	public static boolean isValidCid(int cid)
	{
		return (cid != -1) && (cid != 0) && (cid != 65535) && (cid < 268435455);
	}
	
	// Equivalent to isValidLac(lac) && isValidCid(cid), written inline.
	public static boolean isValidLacCid(int lac, int cid)
	{
		return (lac != -1) && (lac != 0) && (lac <= 65535) && 
			(cid != -1) && (cid != 0) && (cid != 65535) && (cid < 268435455);
	}
	
	// The LTE TAC is held to the LAC rule and the CI to the CID rule.
	@SuppressLint({"NewApi"})
	public static boolean isValidLteIdentity(CellIdentityLte identity)
	{
		if (identity == null) {
			return false;
		}
		return (isValidLac(identity.getTac())) && 
			(isValidCid(identity.getCi()));
	}
	
	// Tries getCellLocation(), then getCellLocation(1), getCellLocationGemini(1) and
	// getAllCellInfo(1) on the second-SIM object, returning the first useful result.
	// invokeCellLocation turns missing methods and unusable results into null.
	public final CellLocation getSim2CellLocation()
	{
		if (this.secondaryTelephony == null) {
			return null;
		}
		CellLocation cellLocation = null;
		try
		{
			Class sim2TmClazz = getSim2TelephonyClass();
			if (sim2TmClazz.isInstance(this.secondaryTelephony))
			{
				Object sim2Tm = sim2TmClazz.cast(this.secondaryTelephony);
				cellLocation = invokeCellLocation(sim2Tm, "getCellLocation");
				if (cellLocation != null) {
					return cellLocation;
				}
				cellLocation = invokeCellLocation(sim2Tm, "getCellLocation", new Object[] { Integer.valueOf(1) });
				if (cellLocation != null) {
					return cellLocation;
				}
				cellLocation = invokeCellLocation(sim2Tm, "getCellLocationGemini", new Object[] { Integer.valueOf(1) });
				if (cellLocation != null) {
					return cellLocation;
				}
				cellLocation = invokeCellLocation(sim2Tm, "getAllCellInfo", new Object[] { Integer.valueOf(1) });
				if (cellLocation != null) {
					return cellLocation;
				}
			}
		}
		catch (Throwable localThrowable)
		{
			ErrorLogger3.log(localThrowable, "CgiManager", "getSim2Cgi");
		}
		return cellLocation;
	}
	
	// The class name follows phoneType and is loaded through the system class loader; a load
	// failure is logged and gives null.
	public final Class<?> getSim2TelephonyClass()
	{
		Class sim2TmClazz = null;
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		String sim2TmClazzName = null;
		switch (this.phoneType)
		{
		case 0: 
			sim2TmClazzName = "android.telephony.TelephonyManager";
			break;
		case 1: 
			sim2TmClazzName = "android.telephony.MSimTelephonyManager";
			break;
		case 2: 
			sim2TmClazzName = "android.telephony.TelephonyManager2";
			break;
		}
		try
		{
			sim2TmClazz = loader.loadClass(sim2TmClazzName);
		}
		catch (Throwable localThrowable)
		{
			ErrorLogger3.log(localThrowable, "CgiManager", "getSim2TmClass");
		}
		return sim2TmClazz;
	}
	
	// Returns the result only when it is a CellLocation that passes checkCellUseful. Anything
	// else, including a thrown call or a failed cast, gives null.
	public final CellLocation invokeCellLocation(Object tm, String methodName, Object... params)
	{
		if (tm == null) {
			return null;
		}
		Object result = null;
		CellLocation cellLocation = null;
		try
		{
			result = ReflectUtil.invoke(tm, methodName, params);
			if (result != null) {
				cellLocation = (CellLocation)result;
			}
			if (checkCellUseful(cellLocation)) {
				return cellLocation;
			}
			cellLocation = null;
		}
		catch (Throwable localThrowable) {}
		return cellLocation;
	}
	
	// Fallback order: the TelephonyManager's own location, then the first valid getAllCellInfo
	// entry converted (SDK 18 and up), then the reflective getCellLocationExt(1) and
	// getCellLocationGemini(1).
	@SuppressLint({"NewApi"})
	public final CellLocation fetchCellLocation()
	{
		if (this.telephonyManager == null) {
			return null;
		}
		CellLocation result = getCellLocation();
		if (checkCellUseful(result)) {
			return result;
		}
		if (TelephonyUtils.getSdkInt() >= 18) {
			try
			{
				List cellInfos = this.telephonyManager.getAllCellInfo();
				result = cellLocationFromCellInfos(cellInfos);
			}
			catch (SecurityException localSecurityException)
			{
				localSecurityException.getMessage();
			}
		}
		if (result != null) {
			return result;
		}
		result = invokeCellLocation(this.telephonyManager, "getCellLocationExt", new Object[] { Integer.valueOf(1) });
		if (result != null) {
			return result;
		}
		result = invokeCellLocation(this.telephonyManager, "getCellLocationGemini", new Object[] { Integer.valueOf(1) });
		return result;
	}
	
	@SuppressLint({"NewApi"})
	public final CellLocation cellLocationFromCellInfos(List<android.telephony.CellInfo> cellInfos)
	{
		if ((cellInfos == null) || (cellInfos.isEmpty())) {
			return null;
		}
		CellInfo2 cgi = null;
		for (int i = 0; i < cellInfos.size(); i++)
		{
			android.telephony.CellInfo localCellInfo = (android.telephony.CellInfo)cellInfos.get(i);
			if (localCellInfo != null)
			{
				boolean bool = false;
				try
				{
					bool = localCellInfo.isRegistered();
					if ((localCellInfo instanceof CellInfoCdma))
					{
						CellInfoCdma localCellInfoCdma = (CellInfoCdma)localCellInfo;
						if (isValidCdmaIdentity(localCellInfoCdma.getCellIdentity()))
						{
							cgi = createCdmaRecord(localCellInfoCdma, bool);
							break;
						}
					}
					else
					{
						if ((localCellInfo instanceof CellInfoGsm))
						{
							CellInfoGsm localCellInfoGsm = (CellInfoGsm)localCellInfo;
							if (isValidGsmIdentity(localCellInfoGsm.getCellIdentity()))
							{
								cgi = createGsmRecord(localCellInfoGsm, bool);
								break;
							}
						}
						if ((localCellInfo instanceof CellInfoWcdma))
						{
							CellInfoWcdma localCellInfoWcdma = (CellInfoWcdma)localCellInfo;
							if (isValidWcdmaIdentity(localCellInfoWcdma.getCellIdentity()))
							{
								cgi = createWcdmaRecord(localCellInfoWcdma, bool);
								break;
							}
						}
						if ((localCellInfo instanceof CellInfoLte))
						{
							CellInfoLte localCellInfoLte = (CellInfoLte)localCellInfo;
							if (isValidLteIdentity(localCellInfoLte.getCellIdentity()))
							{
								cgi = createLteRecord(localCellInfoLte, bool);
								break;
							}
						}
					}
				}
				catch (Throwable localThrowable) {}
			}
		}
		CellLocation localObject = null;
		if (cgi != null) {
			try
			{
				if (cgi.radioType == 2)
				{
					CdmaCellLocation localCdmaCellLocation = new CdmaCellLocation();
					localObject = localCdmaCellLocation;
					localCdmaCellLocation.setCellLocationData(cgi.bid, cgi.reserved1, cgi.reserved2, 
						cgi.sid, cgi.nid);
				}
				else
				{
					GsmCellLocation localGsmCellLocation = new GsmCellLocation();
					localObject = localGsmCellLocation;
					localGsmCellLocation.setLacAndCid(cgi.lac, cgi.cid);
				}
			}
			catch (Throwable localThrowable1) {}
		}
		return localObject;
	}
	
	@SuppressLint({"NewApi"})
	public static CellInfo2 createGsmRecord(CellInfoGsm cellInfo, boolean registered)
	{
		CellIdentityGsm id = cellInfo.getCellIdentity();
		return createRecord(1, registered, id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), cellInfo
			.getCellSignalStrength().getDbm());
	}
	
	// CellIdentityCdma supplies no MCC/MNC here, so they are parsed from the operator. If MCC
	// parses and MNC does not, MCC is kept and MNC is 0; for example ["310","x"] gives 310 and 0.
	// LAC and CID are 0, and the CDMA ids and coordinates go in their own fields.
	@SuppressLint({"NewApi"})
	public final CellInfo2 createCdmaRecord(CellInfoCdma cellInfo, boolean registered)
	{
		CellIdentityCdma id = cellInfo.getCellIdentity();
		String[] opMccMnc = TelephonyUtils.getMccMnc(this.telephonyManager);
		int mcc = 0;
		int mnc = 0;
		try
		{
			mcc = Integer.parseInt(opMccMnc[0]);
			mnc = Integer.parseInt(opMccMnc[1]);
		}
		catch (Throwable localThrowable)
		{
			mnc = 0;
		}
		CellInfo2 cgi = createRecord(2, registered, mcc, mnc, 0, 0, cellInfo
			.getCellSignalStrength().getCdmaDbm());
		cgi.sid = id.getSystemId();
		cgi.nid = id.getNetworkId();
		cgi.bid = id.getBasestationId();
		cgi.reserved1 = id.getLatitude();
		cgi.reserved2 = id.getLongitude();
		return cgi;
	}
	
	@SuppressLint({"NewApi"})
	public static CellInfo2 createWcdmaRecord(CellInfoWcdma cellInfo, boolean registered)
	{
		CellIdentityWcdma id = cellInfo.getCellIdentity();
		CellInfo2 cgi = createRecord(4, registered, id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), cellInfo
			.getCellSignalStrength().getDbm());
		cgi.pci = id.getPsc();
		return cgi;
	}
	
	// TAC and CI fill lac and cid, and pci carries the LTE physical cell id.
	@SuppressLint({"NewApi"})
	public static CellInfo2 createLteRecord(CellInfoLte cellInfo, boolean registered)
	{
		CellIdentityLte id = cellInfo.getCellIdentity();
		CellInfo2 cgi = createRecord(3, registered, id.getMcc(), id.getMnc(), id.getTac(), id.getCi(), cellInfo
			.getCellSignalStrength().getDbm());
		cgi.pci = id.getPci();
		return cgi;
	}
	
	// Radio types used by the callers: 1 GSM, 2 CDMA, 3 LTE, 4 WCDMA; signal holds whatever dBm
	// value the caller passes.
	public static CellInfo2 createRecord(int radioType, boolean registered, int mcc, int mnc, int lac, int cid, int rssi)
	{
		CellInfo2 cgi = new CellInfo2(radioType, registered);
		cgi.mcc = mcc;
		cgi.mnc = mnc;
		cgi.lac = lac;
		cgi.cid = cid;
		cgi.signal = rssi;
		return cgi;
	}
	
	// Exposes the monitor that destroy() and onLooperPrepared use around destroyed.
	public static Object getLock(CgiManager manager)
	{
		return manager.lock;
	}
	
	public static boolean isDestroyed(CgiManager manager)
	{
		return manager.destroyed;
	}
}
