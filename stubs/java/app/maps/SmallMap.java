/*
 * Stand-in for androidx.collection.SimpleArrayMap under the name that the library branches of app/support/MultiTypeHolder use; it is the
 * real class.
 */
package app.maps;

import androidx.collection.SimpleArrayMap;

public class SmallMap extends SimpleArrayMap {
}
