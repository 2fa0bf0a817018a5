// Stand-in for the engine's loader: d starts and a completes its initialization; e holds the
// application's bundle path and whether restoration data is awaited.
package s3;

import android.content.Context;

public final class d_2 {
    public static final class Info {
        public String b = "flutter_assets";
        public boolean e;
    }

    public boolean b;
    public final Info e = new Info();
    public Context context;

    public void d(Context context) {
        this.context = context;
    }

    public void a(Context context, String[] args) {
        this.b = true;
    }
}
