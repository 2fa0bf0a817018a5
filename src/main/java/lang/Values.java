/*
 * Null-safe equality: two nulls are equal, null and non-null are not.
 */
package lang;

import java.util.Objects;

public final class Values {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
