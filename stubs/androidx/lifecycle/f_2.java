// Stand-in for the activity's lifecycle registry.
package androidx.lifecycle;

public final class f_2 {
}
