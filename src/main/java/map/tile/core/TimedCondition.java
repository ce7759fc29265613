/*
 * A condition that triggers once intervalMs has passed since the last true state change. It stores
 * that time in SharedStore under key so the value outlives this object. shouldTrigger loads the
 * stored time lazily whenever the in-memory value is zero.
 */
package map.tile.core;

import android.content.Context;
import android.text.TextUtils;

public final class TimedCondition extends BaseCondition {
    public long lastTime;
    public int intervalMs;
    public String key;
    public Context context;

    public TimedCondition(Context context, int intervalMs, String key, BaseCondition parent) {
        super(parent);
        this.intervalMs = intervalMs;
        this.key = key;
        this.context = context;
    }

    @Override
    public final void onStateChanged(boolean state) {
        super.onStateChanged(state);
        // Only true state changes restart the interval.
        if (state) {
            this.lastTime = System.currentTimeMillis();
            SharedStore.put(this.context, this.key, String.valueOf(this.lastTime));
        }

    }

    @Override
    public final boolean shouldTrigger() {
        if (this.lastTime == 0L) {
            String strTime = SharedStore.get(this.context, this.key);
            // A missing value leaves 0, so the condition triggers at once; a non-numeric stored
            // value makes parseLong throw.
            this.lastTime = !TextUtils.isEmpty(strTime) ? Long.parseLong(strTime) : 0L;
        }

        return System.currentTimeMillis() - this.lastTime >= this.intervalMs;
    }
}
