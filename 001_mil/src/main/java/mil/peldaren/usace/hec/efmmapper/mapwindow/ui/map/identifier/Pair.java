package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier;

/**
 * A mutable key and value, one row of a two-column table (name and value, variable and suitability).
 */
public class Pair<K, V> {

    private K key;
    private V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
