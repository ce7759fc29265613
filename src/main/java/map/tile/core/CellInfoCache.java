package map.tile.core;

import java.util.ArrayList;
import java.util.HashMap;

public final class CellInfoCache {
	
	public HashMap<Long, CellInfo2> cells = new HashMap<>();
	public long lastRefresh = 0;
	
	public final void reset(){
		cells.clear();
		lastRefresh = 0;
	}
	
	/**
	 * Packs h into bits 32–47 and l into bits 0–15, each cut to its low 16 bits, e.g.
	 * makeKey(0x1234, 0x5678) = 0x0000123400005678.
	 */
	public static long makeKey(int h, int l) {
        return (((long) h & 0xffff) << 32) | ((long) l & 0xffff);
    }	
	
	/**
	 * 添加新的基站到缓存中，并返回已经停留的时间
	 * @param cell
	 * @return 停留时间
	 */
	public final long touchCell(CellInfo2 cell){
		
		// Null or invalid cells are not cached and report 0.
		if(cell == null || !cell.valid)
			return 0;
		
		long stay = 0;
		long cellKey = 0;
		
		// CDMA keys on nid and bid, the other types on lac and cid. An unknown type keeps key 0.
		switch(cell.radioType){
		case 1: // GSM
			cellKey = makeKey(cell.lac, cell.cid);
			break;
		case 4: // WCDMA
			cellKey = makeKey(cell.lac, cell.cid);
			break;
		case 2: // CDMA
			cellKey = makeKey(cell.nid, cell.bid);
			break;
		case 3: // LTE
			cellKey = makeKey(cell.lac , cell.cid);
			break;
		}
		
		// The new object always replaces the cached one. Only an unchanged signal carries the old
		// first-seen time over, so stay counts whole seconds at a steady signal, e.g. 10,000 ms to
		// 25,500 ms gives 15.
		CellInfo2 oldCell = cells.get(cellKey);
		if(oldCell == null){
			cell.timestamp = TelephonyUtils.currentTimeMillis();
			cells.put(cellKey, cell);
			stay = 0;
		}else if(oldCell.signal != cell.signal){
			cell.timestamp = TelephonyUtils.currentTimeMillis();
			cells.put(cellKey, cell);
			stay = 0;
		}else{
			cell.timestamp = oldCell.timestamp;
			cells.put(cellKey, cell);
			long now = TelephonyUtils.currentTimeMillis();
			stay = (now - oldCell.timestamp) / 1000;
		}
		
		return stay;
	}
	
	/**
	 * 更新小区缓存
	 * @param records
	 */
	public final void refresh(ArrayList<? extends CellInfo2> records){
		if(records == null) return;
		long now = TelephonyUtils.currentTimeMillis();
		
		// Runs at most once per 60 s. A lastRefresh of 0 means never refreshed, so the first call
		// always goes through.
		if(lastRefresh > 0 && (now - lastRefresh) < 60000)
			return;
		
		HashMap<Long, CellInfo2> cl = cells;	
		
		// key keeps its previous value for cells of an unknown radio type
		long key = 0;
		
		// carry over timestamps of cached cells whose signal is unchanged
		for(int i=0, count = records.size();i<count;i++) {
			CellInfo2 cell = records.get(i);
			if (!cell.valid) continue;
			
			switch(cell.radioType){
			case 2:
				key = makeKey(cell.nid, cell.bid);
				break;
			case 1:
				key = makeKey(cell.lac, cell.cid);
				break;
			case 4:
				key = makeKey(cell.lac, cell.cid);
				break;
			case 3: 
				key = makeKey(cell.lac, cell.cid);
				break;
			}
			
			// Must run before the clear below, which drops the old timestamps. Records with no
			// cached match keep their own timestamp, or take now when it is unset.
			CellInfo2 old = cl.get(key);
			if(old != null){
				if(old.signal == cell.signal)
					cell.timestamp = old.timestamp;
				else
					cell.timestamp = now;
			}else if(cell.timestamp == 0){
				cell.timestamp = now;
			}
		}
        
        // clean cache
        cl.clear();
        
        // The cache ends up holding only the valid records, so cells missing from them are
        // dropped, and a later record with the same key replaces an earlier one.
        for(int i=0, count = records.size();i<count;i++) {
        	CellInfo2 cell = records.get(i);
			if (!cell.valid) continue;
			
			switch(cell.radioType){
			case 2:
				key = makeKey(cell.nid, cell.bid);
				break;
			case 1:
				key = makeKey(cell.lac, cell.cid);
				break;
			case 4:
				key = makeKey(cell.lac, cell.cid);
				break;
			case 3: 
				key = makeKey(cell.lac, cell.cid);
				break;
			}
			
			cl.put(key, cell);
		}
        lastRefresh = now;
	}
}
