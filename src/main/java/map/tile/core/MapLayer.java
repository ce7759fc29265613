/*
 * Makes map layers a subtype of UiSettings, adding no members.
 */
package map.tile.core;

import app.map.overlay.UiSettings;

public interface MapLayer extends UiSettings {
}
