/*
 * Runs two background loops over one shared BlockingBuffer. The cache loop takes batches with
 * take(true) and hands them to cacheList, and the download loop uses take(false) and downloadList.
 * Non-null results are added back with addItems(..., false). startThreads or resume start a
 * ThreadPool with both runnables. stopThreads clears running, interrupts the registered threads
 * and stops the pool, while release also stops and empties the buffer and drops the runnables and
 * owner.
 */
package map.tile.core;

import java.util.ArrayList;
import java.util.Vector;
import app.map.model.LatLngBoundsException;
import app.map.model.MapConfig;

public abstract class TileLoader<T, V> extends TaskBase {
    public BlockingBuffer<T> dataSource;
    /**
     * Volatile because stopThreads and resume write it from the caller's thread while both loop
     * threads read it. It starts true, so resume does nothing until stopThreads has cleared it.
     */
    public volatile boolean running = true;
    public Runnable downloadRunnable = new Runnable() {
        @Override
        public final void run() {
            Thread currentThread = Thread.currentThread();
            if (currentThread != null) {
                currentThread.setName("TaskRunDownLoad");
            }
            try {
                // Registering the thread is what lets stopThreads interrupt it.
                if (TileLoader.this.threads != null) {
                    TileLoader.this.threads.add(currentThread);
                }
                ArrayList<T> list = null;
                // Keeps the last result across iterations, also when a download fails
                ArrayList<T> downloaded = null;
                while (TileLoader.this.running && !Thread.interrupted()) {
                    // release nulls owner, and clearing running here makes the loop exit on its
                    // next check.
                    if (TileLoader.this.owner == null) {
                        TileLoader.this.running = false;
                    } else if (!MapConfig.isEnabled()) {
                        // Wait until network access is allowed again
                        try {
                            if (!Thread.interrupted()) {
                                Thread.sleep(200);
                            }
                        } catch (InterruptedException unused) {
                            // Restores the interrupt flag so the while condition ends the loop.
                            Thread.currentThread().interrupt();
                        } catch (Exception th) {
                            Logger.logError(th, "AsyncServer", "run");
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        if (TileLoader.this.dataSource != null) {
                            list = TileLoader.this.dataSource.take(false);
                        }
                        // An empty batch skips the body, including the 50 ms sleep, so the loop
                        // takes again at once.
                        if (list == null || list.size() != 0) {
                            if (!TileLoader.this.running) {
                                return;
                            }
                            if (list != null) {
                                if (!TileLoader.this.running) {
                                    return;
                                }
                                if (TileLoader.this.owner == null) {
                                    // Skips the sleep; the owner check at the top of the loop then
                                    // stops it.
                                    continue;
                                } else {
                                    try {
                                        // Only LatLngBoundsException is caught here. Any other
                                        // throwable from downloadList reaches the outer catch,
                                        // which ends this loop for good.
                                        downloaded = TileLoader.this.downloadList(list);
                                    } catch (LatLngBoundsException th2) {
                                        Logger.logError(th2, "AsyncServer", "run");
                                    }
                                    if (downloaded != null && TileLoader.this.dataSource != null) {
                                        TileLoader.this.dataSource.addItems(downloaded, false);
                                    }
                                }
                            }
                            if (TileLoader.this.running && !Thread.interrupted()) {
                                try {
                                    // A 50 ms pause between batches.
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                } catch (Exception th3) {
                                    Logger.logError(th3, "AsyncServer", "run");
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th4) {
                // Logs and returns; this class never restarts a loop that ended here.
                Logger.logError(th4, "AsyncServer", "run");
            }
        }
    };
    public Runnable cacheRunnable = new Runnable() {
        @Override
        public final void run() {
            Thread currentThread = Thread.currentThread();
            if (currentThread != null) {
                currentThread.setName("TaskRunCach");
            }
            try {
                if (!(TileLoader.this.threads == null || currentThread == null)) {
                    TileLoader.this.threads.add(currentThread);
                }
                ArrayList<T> taken = null;
                // Keeps the last result across iterations, also when loading from the cache fails
                ArrayList<T> list = null;
                while (TileLoader.this.running && !Thread.interrupted()) {
                    if (TileLoader.this.owner == null) {
                        TileLoader.this.running = false;
                    } else {
                        if (TileLoader.this.dataSource != null) {
                            taken = TileLoader.this.dataSource.take(true);
                        }
                        // With no dataSource, taken stays null and cacheList is called with null,
                        // so implementations must accept it.
                        if (taken == null || taken.size() != 0) {
                            if (!TileLoader.this.running) {
                                return;
                            }
                            try {
                                // Unlike the download loop, every Throwable from cacheList is
                                // caught here, so a failing batch does not end the loop.
                                list = TileLoader.this.cacheList(taken);
                            } catch (Throwable th) {
                                Logger.logError(th, "AsyncServer", "run");
                            }
                            if (list != null && TileLoader.this.dataSource != null
                                    && Logger.isNetworkAvailable(FragmentDelegate.appContext)) {
                                TileLoader.this.dataSource.addItems(list, false);
                            }
                            if (TileLoader.this.running && !Thread.interrupted()) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                } catch (Throwable th2) {
                                    Logger.logError(th2, "AsyncServer", "run");
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th3) {
                Logger.logError(th3, "AsyncServer", "run");
            }
        }
    };
    /**
     * Null until startThreads or resume creates it. It is a Vector because both loop threads add
     * themselves to it.
     */
    public Vector<Thread> threads = null;
    public ThreadPool worker;

    public TileLoader(MapMediator taskContext) {
        super(taskContext);
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopThreads();
    }

    /**
     * Leaves running as it is, so it starts working loops only while running is still true, either
     * from its initial value or after a resume.
     */
    public final void startThreads() {
        if (this.threads == null) {
            this.threads = new Vector<>();
        }
        this.worker = new ThreadPool(this.cacheRunnable, this.downloadRunnable);
        this.worker.start();
    }

    /**
     * The buffer is stopped first, then the threads; only afterwards are its items cleared and the
     * fields nulled. With dataSource null, any loop still running skips take and addItems.
     */
    public void release() {
        if (this.dataSource != null) {
            this.dataSource.stop();
        }
        stopThreads();
        if (this.dataSource != null) {
            this.dataSource.clearItems();
        }
        this.dataSource = null;
        this.cacheRunnable = null;
        this.downloadRunnable = null;
        this.owner = null;
    }

    public final void resume() {
        try {
            // Acts only after stopThreads has cleared running. It builds the pool from the current
            // runnables, which release sets to null.
            if (!this.running) {
                this.running = true;
                if (this.threads == null) {
                    this.threads = new Vector<>();
                }
                if (this.worker == null) {
                    this.worker = new ThreadPool(this.cacheRunnable, this.downloadRunnable);
                    this.worker.start();
                }
            }
        } catch (Throwable th) {
            Logger.logError(th, "AsyncServer", "onResume");
        }
    }

    public final void stopThreads() {
        try {
            this.running = false;
            if (this.threads != null) {
                // The loop runs size times and always reads and removes index 0, so each
                // interrupted thread leaves the front of the list.
                int size = this.threads.size();
                for (int i = 0; i < size; i++) {
                    Thread thread = this.threads.get(0);
                    if (thread != null) {
                        thread.interrupt();
                        this.threads.remove(0);
                    }
                }
                // Dropping the Vector means the next startThreads or resume allocates a fresh one.
                this.threads = null;
            }
            if (this.worker != null) {
                this.worker.stop();
                this.worker = null;
            }
        } catch (Throwable th) {
            Logger.logError(th, "AsyncServer", "stopThreads");
        }
    }

    /**
     * Gets each batch from take(true) and may receive null. A null return adds nothing to the
     * buffer.
     */
    public abstract ArrayList<T> cacheList(ArrayList<T> arrayList);

    /**
     * Throwing LatLngBoundsException is logged, and the download loop goes on.
     */
    public abstract ArrayList<T> downloadList(ArrayList<T> arrayList) throws LatLngBoundsException;
}
