/*
 * Remembers the last record seen for each cell, keyed by two of its codes packed into a long, so
 * callers can tell how long a cell has kept the same signal value. recordAndGetDuration updates
 * one entry at a time and reports the elapsed seconds. refresh replaces the whole map with a new
 * list at most once a minute, first carrying timestamps over from matching entries. Both methods
 * share eventMap and the key rule of makeKey; reset empties the map and clears the throttle so the
 * next refresh runs at once.
 */
package map.tile.core;

import java.util.ArrayList;
import java.util.HashMap;

public final class EventTimeTracker {

    /**
     * Maps a packed cell key to the latest record stored for it; the stored object is the caller's
     * own instance, whose timestamp these methods overwrite.
     */
    public HashMap<Long, CellInfo3> eventMap = new HashMap();

    /**
     * Time of the last completed refresh in ms; zero means none has run yet, which lets the next
     * refresh skip the one-minute wait.
     */
    public long lastUpdateTime = 0;

    /**
     * 把基站信息放进当前MAP中
     * 如果地图中没有这个基站的记录，或signal发生变化，
     * 则将该基站的时间戳重置为当前时间， 返回0
     * 如果地图中有该基站的记录，则将时间戳设置为之前的时间 ，并返回第一次发现基站到现在的秒数
     * 基站为null或无效时返回0
     */
    public final long recordAndGetDuration(CellInfo3 cellInfo) {
        if (cellInfo == null || !cellInfo.valid) return 0;
        HashMap<Long, CellInfo3> map = eventMap;

        long key = 0;
        // Types other than 1 to 4 leave key at 0, so all such cells share a single entry.
        switch (cellInfo.type) {
            case 1:
            case 3:
            case 4:
                key = makeKey(cellInfo.lac, cellInfo.cid);
                break;
            case 2:
                key = makeKey(cellInfo.nid, cellInfo.bid);
                break;
        }

        CellInfo3 currFrame = map.get(key);
        long duration = 0;
        if (currFrame == null) {
            cellInfo.timestamp = LocationUtils.currentTimeMillis();
            map.put(key, cellInfo);
        } else if ( currFrame.signal != cellInfo.signal) {
            cellInfo.timestamp = LocationUtils.currentTimeMillis();
            map.put(key, cellInfo);
        } else {
            cellInfo.timestamp = currFrame.timestamp;
            map.put(key, cellInfo);
            // Integer division truncates, so a record first stamped 2500 ms ago returns 2.
            duration = (LocationUtils.currentTimeMillis() - currFrame.timestamp) / 1000;
        }
        return duration;
    }


    public final void reset() {
        eventMap.clear();
        lastUpdateTime = 0;
    }
    /**
     * 更新eventMap，距上次更新不足一分钟时不做处理
     * @param list 当前的基站列表
     */
    public final void refresh(ArrayList<? extends  CellInfo3> list) {
        if (list == null) return;
        long currTime = LocationUtils.currentTimeMillis();
        // A call 59 s after the last one returns with no change; at 60 s or more, or with
        // lastUpdateTime at 0, it proceeds.
        if (lastUpdateTime > 0 && currTime - lastUpdateTime < 60 * 1000) return;
        HashMap<Long, CellInfo3> oldTimeMap = eventMap;
        // key keeps its last value for unknown types, also across both loops
        long key = 0;
        for (CellInfo3 event : list) {
            if (!event.valid) continue;
            switch (event.type) {
                case 1:
                case 3:
                case 4:
                    key = makeKey(event.lac, event.cid);
                    break;
                case 2:
                    key = makeKey(event.nid, event.bid);
                    break;

            }

            CellInfo3 oldEvent = oldTimeMap.get(key);

            // Cells absent from the old map keep whatever timestamp they arrived with, or take
            // currTime when it is unset.
            if (oldEvent != null) {
                if (oldEvent.signal == event.signal) {
                    event.timestamp = oldEvent.timestamp;
                } else {
                    event.timestamp = currTime;
                }
            } else if (event.timestamp == 0) {
                event.timestamp = currTime;
            }
        }
        // Clearing only after the first loop lets matching see the previous contents. After the
        // rebuild the map holds just the valid cells of the new list, and a later duplicate key
        // replaces an earlier one.
        oldTimeMap.clear();
        for (CellInfo3 event : list) {
            if (!event.valid) continue;
            switch (event.type) {
                case 1:
                case 3:
                case 4:
                    key = makeKey(event.lac, event.cid);
                    break;
                case 2:
                    key = makeKey(event.nid, event.bid);
                    break;

            }
            oldTimeMap.put(key, event);
        }
        lastUpdateTime = currTime;

    }


    /**
     * Keeps the low 16 bits of each code, the first in bits 32 to 47 and the second in bits 0 to
     * 15; makeKey(0x1234, 0x5678) is 0x0000123400005678, and a code of -1 becomes 0xFFFF.
     */
    public static long makeKey(int code1, int code2) {
        return  ((long) (code1 & 0xFFFF)) << 32 | (code2 & 0xFFFF);
    }
}
