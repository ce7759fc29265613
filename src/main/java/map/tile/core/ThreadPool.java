/*
 * Runs four daemon threads: the first executes `runnable1`, and the other three share `runnableR`.
 * `start` launches them all; `stop` interrupts each thread and drops the array.
 */
package map.tile.core;

public final class ThreadPool {
    public Thread[] threads = new Thread[4];

    public ThreadPool(Runnable runnable1, Runnable runnableR) {
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                this.threads[0] = new Thread(runnable1);
            } else {
                this.threads[i] = new Thread(runnableR);
            }
        }
    }

    /**
     * Daemon threads do not keep the process alive. If any start throws, it is logged and the
     * later threads are not started.
     */
    public final void start() {
        try {
            int i = 0;
            while (i < this.threads.length) {
                this.threads[i].setDaemon(true);
                this.threads[i].start();
                i++;
            }
        } catch (Throwable th) {
            MapUtil.logError(th, "ThreadPool", "start");
        }
    }

    /**
     * After `stop` the array is null, so a later `start` ends in its logged catch.
     */
    public final void stop() {
        if (this.threads != null) {
            Thread[] threadsCopy = threads;
            int n = threadsCopy.length;
            for (int i = 0; i < n; i++) {
                this.threads[i].interrupt();
                this.threads[i] = null;
            }
            threads = null;
        }
    }
}
