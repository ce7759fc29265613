package map.tile.core;

import java.util.ArrayList;

public final class ListenerRegistry {

	/**
	 * Created eagerly and public, so it can also be read without getInstance().
	 */
	public static ListenerRegistry instance = new ListenerRegistry();

	/**
	 * Returns the singleton instance of the registry.
	 *
	 * @return the instance.
	 */
	public static ListenerRegistry getInstance() {
		return instance;
	}

	/** The list of listeners. */
	public ArrayList<Listener> listeners = new ArrayList<Listener>();

	/**
	 * Adds a listener to be notified when the state changes.
	 *
	 * @param listener the listener.
	 */
	public synchronized final void addListener(final Listener listener) {
		// Null is ignored. A listener added twice is notified twice.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Notifies all listeners synchronously that state changed.
	 */
	public synchronized final void notifyListeners() {
		// Listeners must not add or remove listeners from onChanged(). The lock is reentrant, so
		// the list would change mid-iteration and the loop would fail.
		for (final Listener listener : listeners) {
			if (listener != null) {
				listener.onChanged();
			}
		}
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener to remove.
	 */
	public synchronized final void removeListener(final Listener listener) {
		if (listener != null) {
			// Removes only the first occurrence of a listener added more than once.
			listeners.remove(listener);
		}
	}

	/**
	 * Describes a listener to be notified when the state changes.
	 */
	public interface Listener {
		/**
		 * Called when the state changes.
		 */
		public void onChanged();
	}

}
