/*
 * Stand-in for a play-services parcel helper under the name that the library branches of app/support/MultiTypeHolder use. Only the member
 * the code reads.
 */
package location;

public final class LocationParcels {
    public static int version;
}
