/*
 * Stand-in for play-services' com.google.android.gms.common.Feature under the name that the library branches of app/support/MultiTypeHolder
 * (the location request binder) use: name, getVersion().
 */
package app.common;

public class ApiFeature {
    public String name;

    public long getVersion() {
        return 0L;
    }
}
