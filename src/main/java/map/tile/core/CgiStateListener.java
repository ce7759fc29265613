/*
 * Forwards telephony callbacks into a CgiManager's shared fields. Useful cell-location changes
 * replace lastLocation and stamp lastCellTime. Signal callbacks convert the reading according to
 * the manager's mode bits and apply it through updateSignalStrength. Service state 0 (in service)
 * triggers refresh and 1 (out of service) triggers reset. Each callback catches Throwable.
 */
package map.tile.core;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

public final class CgiStateListener
		extends PhoneStateListener
{
	public final CgiManager cgiManager;
	
	public CgiStateListener(CgiManager cgiManager)
	{
		this.cgiManager = cgiManager;
	}
	
	@Override
	public void onCellLocationChanged(CellLocation location)
	{
		try
		{
			// Uses isCellUseful rather than checkCellUseful, so a rejected location leaves cgiType
			// unchanged.
			if (!this.cgiManager.isCellUseful(location)) {
				return;
			}
			cgiManager.lastLocation = location;
			cgiManager.locationUpdated = true;
			CgiManager.setLastCellTime(cgiManager, TelephonyUtils.now());
		}
		catch (Throwable localThrowable) {}
	}
	
	@Override
	public void onSignalStrengthChanged(int strength)
	{
		try
		{
			// Any cgiType mode other than 1 or 2 reports -113; the 0x4 and 0x8 flags are masked off.
			switch (this.cgiManager.cgiType & 0x3)
			{
			case 1: 
			case 2: 
				strength = TelephonyUtils.asuToDbm(strength);
				break;
			default: 
				strength = -113;
			}
			CgiManager.updateSignalStrength(this.cgiManager, strength);
		}
		catch (Throwable localThrowable) {}
	}
	
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		if (signalStrength == null) {
			return;
		}
		try
		{
			int i = 0;
			// GSM readings come as ASU and are converted; the CDMA reading is already in dBm.
			switch (this.cgiManager.cgiType & 0x3)
			{
			case 1: 
				i = TelephonyUtils.asuToDbm(signalStrength.getGsmSignalStrength());
				break;
			case 2: 
				i = signalStrength.getCdmaDbm();
				break;
			default: 
				i = -113;
			}
			CgiManager.updateSignalStrength(this.cgiManager, i);
		}
		catch (Throwable localThrowable) {}
	}
	
	@Override
	public void onServiceStateChanged(ServiceState serviceState)
	{
		try
		{
			if (serviceState != null) {
				switch (serviceState.getState())
				{
				case 0: 
					this.cgiManager.refresh();
					break;
				case 1: 
					this.cgiManager.reset();
				}
			}
		}
		catch (Throwable localThrowable) {}
	}
}
