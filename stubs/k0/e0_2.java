// Stand-in for a media period id: the period uid (a), the ad group (b), the ad in it (c) and the next ad group (e).
package k0;

import java.util.Objects;

public final class e0_2 {
    public final Object a;
    public final int b, c, e;

    public e0_2(Object uid, int adGroupIndex, int adIndexInAdGroup, int nextAdGroupIndex) {
        this.a = uid;
        this.b = adGroupIndex;
        this.c = adIndexInAdGroup;
        this.e = nextAdGroupIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof e0_2)) {
            return false;
        }
        e0_2 id = (e0_2) other;
        return a.equals(id.a) && b == id.b && c == id.c && e == id.e;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b, c, e);
    }

    @Override
    public String toString() {
        return a + "/" + b + "/" + c + "/" + e;
    }
}
