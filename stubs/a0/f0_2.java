// Stand-in for the engine's loader holder (O() with the loader in j) and its plain channels.
package a0;

public final class f0_2 {
    private static f0_2 instance;
    public Object j;
    public Object k;

    private f0_2() {
        this.j = new s3.d_2();
    }

    public static f0_2 O() {
        if (instance == null) {
            instance = new f0_2();
        }
        return instance;
    }

    public f0_2(p3.b_2 messenger, int kind) {
        this.j = messenger;
    }

    public f0_2(p3.b_2 messenger, Object packageManager) {
        this.j = messenger;
        this.k = packageManager;
    }

    public f0_2(int kind, char unused) {
    }
}
