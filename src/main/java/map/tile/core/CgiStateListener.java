package map.tile.core;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * Feeds platform callbacks into CgiManager on the listener thread.
 */
public final class CgiStateListener
		extends PhoneStateListener
{
	public final CgiManager cgiManager;
	
	public CgiStateListener(CgiManager paramCgiManager)
	{
		this.cgiManager = paramCgiManager;
	}
	
	@Override
	public void onCellLocationChanged(CellLocation paramCellLocation)
	{
		try
		{
			// Only stores the location; gsmCells is rebuilt on the next refresh.
			if (!this.cgiManager.isCellUseful(paramCellLocation)) {
				return;
			}
			cgiManager.lastLocation = paramCellLocation;
			cgiManager.locationUpdated = true;
			CgiManager.setLastCellTime(cgiManager, TelephonyUtils.now());
		}
		catch (Throwable localThrowable) {}
	}
	
	@Override
	public void onSignalStrengthChanged(int paramInt)
	{
		try
		{
			// Any cgiType mode other than 1 or 2 reports -113; the 0x4 and 0x8 flags are masked off.
			switch (this.cgiManager.cgiType & 0x3)
			{
			case 1: 
			case 2: 
				paramInt = TelephonyUtils.asuToDbm(paramInt);
				break;
			default: 
				paramInt = -113;
			}
			CgiManager.updateSignalStrength(this.cgiManager, paramInt);
		}
		catch (Throwable localThrowable) {}
	}
	
	@Override
	public void onSignalStrengthsChanged(SignalStrength paramSignalStrength)
	{
		if (paramSignalStrength == null) {
			return;
		}
		try
		{
			int i = 0;
			switch (this.cgiManager.cgiType & 0x3)
			{
			case 1: 
				i = TelephonyUtils.asuToDbm(paramSignalStrength.getGsmSignalStrength());
				break;
			case 2: 
				i = paramSignalStrength.getCdmaDbm();
				break;
			default: 
				i = -113;
			}
			CgiManager.updateSignalStrength(this.cgiManager, i);
		}
		catch (Throwable localThrowable) {}
	}
	
	@Override
	public void onServiceStateChanged(ServiceState paramServiceState)
	{
		try
		{
			if (paramServiceState != null) {
				// State 0 (in service) triggers a refresh, and state 1 (out of service) clears all
				// cell data. Other states are ignored.
				switch (paramServiceState.getState())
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
