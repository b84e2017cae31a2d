// Stand-in for Anko (not served): another obfuscated copy of the backgroundColor setter (m.b.a.c.b).
package m.b.a;

import android.view.View;

public final class c {
    private c() {}

    public static void b(View view, int color) { view.setBackgroundColor(color); }
}
