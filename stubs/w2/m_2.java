// Stand-in for the engine's restoration wait.
package w2;

public final class m_2 {
    public static void h(Object engine) {
    }
}
