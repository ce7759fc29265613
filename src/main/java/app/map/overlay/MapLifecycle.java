/*
 * Declares attach, create, create-view, pause, destroy and save-state hooks, plus getMapController
 * to reach the MapController behind them.
 */
package app.map.overlay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface MapLifecycle {
	void onAttach(Context context);

	void onCreateLifecycle();

	View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

	void onPauseLifecycle();

	void onDestroyLifecycle();

	void onSaveInstanceState(Bundle bundle);

	MapController getMapController();
}
