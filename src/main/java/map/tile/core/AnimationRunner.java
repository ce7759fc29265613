/*
 * Drives a fixed-period animation on the main thread. start() creates a main-looper Handler and
 * posts tickRunnable, which advances elapsedTime, calls onStep and reposts itself until the
 * duration passes or stop() clears running. When a tick finds the runner stopped, it drops the
 * handler and calls onFinish if finished is set, otherwise onStop. markFinished lets a stopped run
 * end through onFinish instead.
 */
package map.tile.core;

import android.os.Handler;
import android.os.Looper;

public abstract class AnimationRunner {
    public int duration;
    public int period;
    public Handler handler = null;
    public int elapsedTime = 0;
    public boolean running = false;
    public boolean finished = true;
    /**
     * For example, duration 300 and period 100 give onStep at elapsed 100, 200 and 300, and the
     * tick at 400 exceeds 300 and ends with onFinish. The sleep pads each tick out to period
     * milliseconds and blocks the main thread while it waits.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {
            AnimationRunner.this.elapsedTime += AnimationRunner.this.period;
            // a duration of -1 runs until stopped
            if (AnimationRunner.this.duration != -1 && AnimationRunner.this.elapsedTime > AnimationRunner.this.duration) {
                AnimationRunner.this.running = false;
                AnimationRunner.this.finished = true;
            }

            if (!AnimationRunner.this.isRunning()) {
                if (AnimationRunner.this.handler != null) {
                    AnimationRunner.this.handler.removeCallbacks(this);
                }

                AnimationRunner.this.handler = null;
                if (AnimationRunner.this.finished) {
                	AnimationRunner.this.onFinish();
                } else {
                	AnimationRunner.this.onStop();
                }

            } else {
                long startTime = System.currentTimeMillis();
                AnimationRunner.this.onStep();
                AnimationRunner.this.postTick();
                long spent = System.currentTimeMillis() - startTime;
                if (spent < AnimationRunner.this.period) {
                    try {
                        Thread.sleep(AnimationRunner.this.period - spent);
                    } catch (InterruptedException e) {
                        Logger.logError(e, "AnimBase", "run");
                    }
                }

            }
        }
    };

    public AnimationRunner(int duration, int period) {
        this.duration = duration;
        this.period = period;
    }

    public abstract void onStep();

    public abstract void onFinish();

    public abstract void onStop();

    /**
     * Clearing running makes the direct tick take the stop branch at once, so it ends in onFinish
     * or onStop without any onStep.
     */
    public final void runOnce() {
        ListenerRegistry.getInstance().notifyListeners();
        this.running = false;
        this.tickRunnable.run();
    }

    public final void start() {
        if (!this.running) {
            // Only an idle runner gets a fresh handler and a reset elapsedTime; calling start
            // again while running just posts another tick.
            this.handler = new Handler(Looper.getMainLooper());
            this.running = true;
            this.finished = false;
            this.elapsedTime = 0;
        }

        this.postTick();
    }

    public final void stop() {
        this.running = false;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void postTick() {
        if (this.handler != null) {
            this.handler.post(this.tickRunnable);
        }

    }

    public final void markFinished() {
        this.finished = true;
    }
}
