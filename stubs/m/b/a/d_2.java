// Stand-in for Anko (not served): ServicesKt under its obfuscated name m.b.a.d_2; a = windowManager getter.
package m.b.a;

import android.content.Context;
import android.view.WindowManager;

public final class d_2 {
    private d_2() {}

    public static WindowManager a(Context context) { return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); }
}
