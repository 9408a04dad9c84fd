/*
 * Stand-in for play-services-location's client (zzdz) under the name that the library branches of app/support/MultiTypeHolder use:
 * listeners by key, available features, the service proxy. No behaviour.
 */
package location;

import app.common.ApiFeature;
import androidx.collection.SimpleArrayMap;

public class LocationClient {
    public final SimpleArrayMap listeners = new SimpleArrayMap();

    public ApiFeature[] getAvailableFeatures() {
        return null;
    }

    public Object getService() {
        return null;
    }
}
