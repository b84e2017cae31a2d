// Adapter for Dagger's dagger.internal.DoubleCheck under its ProGuard name f.a.a, as the committed
// Dagger-generated Java calls it: a(p) = DoubleCheck.provider(p), returned as an h.a.a.
package f.a;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class a {
  private a() {
  }

  public static <T> h.a.a<T> a(Provider<T> delegate) {
    Provider<T> provider = DoubleCheck.provider(delegate);
    return provider::get;
  }
}
