/*
 * An immutable name-value pair, the input to Maps.toMap.
 */
package tuples;

public final class Param {
    public final String name;
    public final Object value;

    public Param(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
