// Stand-in for the engine's activity base class, which the app's activity extends.
package n3;

import android.app.Activity;

public class d_2 extends Activity {
    public final androidx.lifecycle.f_2 lifecycle = new androidx.lifecycle.f_2();
}
