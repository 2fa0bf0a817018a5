// Stand-in for the engine's lifecycle listener.
package l3;

public final class f_2 {
    public f_2(int kind, Object engine) {
    }
}
