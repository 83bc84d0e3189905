// Adapter: shrinker short name for androidx.collection.ArrayMap; the real class does the work.
package h.f;

import androidx.collection.ArrayMap;

public class a<K, V> extends ArrayMap<K, V> {
}
