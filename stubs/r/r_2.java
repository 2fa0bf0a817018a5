// Stand-in for an extractor's seek position holder.
package r;

public final class r_2 {
    public long a;
}
