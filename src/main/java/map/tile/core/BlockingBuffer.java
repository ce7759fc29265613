/*
 * Queues items in a linked list behind a semaphore that starts with no permits. addItems is
 * synchronized: it appends a batch, clearing the list first if asked, and releases one permit.
 * take returns null at once on an empty list; otherwise it waits for a permit, calls fetch(1,
 * takeAll) while running, and hands the permit back. stop clears running and releases 100 permits,
 * so waiting takers wake and return null.
 */
package map.tile.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class BlockingBuffer<T> {
	public final Semaphore semaphore;
	public boolean running = true;
	public LinkedList<T> items;

	public BlockingBuffer() {
        this.items = new LinkedList<T>();
        this.semaphore = new Semaphore(0, false);
	}

	public final ArrayList<T> take(boolean takeAll) {

		if (this.items == null || this.items.size() == 0) {
			return null;
		}

        ArrayList<T> retrieved = null;

        try {
            this.semaphore.acquire();
        } catch (InterruptedException ignored) {
        }

        try {

            if (this.running) {

                retrieved = fetch(1,takeAll);
            }

        } catch (Throwable ignored) {
        }

        // The permit goes back after use, so one release from addItems lets every later take pass.
        // A take whose acquire was interrupted also reaches this line.
        this.semaphore.release();
		return retrieved;
	}

    /**
     *
     * @param count
     * 			  获取的有效元素数量
     * @param takeAll
     * 			  是否返回未使用的元素
     * @return
     */
    public ArrayList<T> fetch(int count, boolean takeAll){
        throw null;
    }

	public final void stop() {
		this.running = false;
		this.semaphore.release(100);
	}

	public final synchronized void addItems(List<T> list, boolean clearFirst) {
		if (this.items == null) {
			return;
		}

		try {
			if (clearFirst) {
				this.items.clear();
			}

			if (list != null) {
				this.items.addAll(list);
			}

			this.semaphore.release();
		} catch (Throwable th) {
		}
	}

	public final synchronized void clearItems() {
		if (this.items == null) {
			return;
		}
		this.items.clear();
	}

}
