// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reverse geocoding for the location client (location.sdk.map.model.LocationClient): GET
 * regeo?lat=&lon= → {code, msg, data: the address fields of the nearest seeded place}. Seed:
 * geo_places [{lat, lon, address, province, city, district, street, cityCode, adCode, poiName,
 * aoiName, poiId}].
 */
final class GeoRoutes implements Routes {

    @Override
    public String base() {
        return "/geo/";
    }

    @Override
    public void register(Router r) {
        r.get("regeo", this::regeo);
    }

    private Object regeo(Req q) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(q.param("lat"));
            lon = Double.parseDouble(q.param("lon"));
        } catch (RuntimeException e) {
            throw Out.error(1001, "lat and lon are required");
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : q.store.array("geo_places")) {
            JsonObject place = e.getAsJsonObject();
            // Equirectangular distance: enough to rank places.
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLon = (place.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        if (best == null) {
            throw Out.error(1404, "no places");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"address", "province", "city", "district", "street", "cityCode", "adCode",
                "poiName", "aoiName", "poiId"}) {
            data.put(key, best.has(key) ? best.get(key).getAsString() : "");
        }
        return Out.ok(data);
    }
}
