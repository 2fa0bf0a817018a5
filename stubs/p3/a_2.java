// Stand-in for a Dart entrypoint: the bundle path, the library (b) and the function (c).
package p3;

public final class a_2 {
    public final String a;
    public final String b;
    public final String c;

    public a_2(String bundlePath, String function) {
        this.a = bundlePath;
        this.b = null;
        this.c = function;
    }
}
