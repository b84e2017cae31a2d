// Stand-in for Anko (not served): Sdk27PropertiesKt under its obfuscated name m.b.a.c_2 (background and text colour setters).
package m.b.a;

import android.view.View;
import android.widget.TextView;

public final class c_2 {
    private c_2() {}

    /** backgroundColor setter (second obfuscated copy) */
    public static void a(View view, int color) { view.setBackgroundColor(color); }

    /** backgroundColor setter */
    public static void b(View view, int color) { view.setBackgroundColor(color); }

    /** textColor setter */
    public static void c(TextView view, int color) { view.setTextColor(color); }
}
