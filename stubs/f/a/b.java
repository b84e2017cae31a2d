// Adapter for Dagger's dagger.internal.Preconditions under its ProGuard name f.a.b, as the committed
// Dagger-generated Java calls it: a = checkBuilderRequirement, b = checkNotNull, c = checkNotNullFromProvides.
package f.a;

import dagger.internal.Preconditions;

public final class b {
  private b() {
  }

  public static <T> void a(T requirement, Class<T> clazz) {
    Preconditions.checkBuilderRequirement(requirement, clazz);
  }

  public static <T> T b(T reference) {
    return Preconditions.checkNotNull(reference);
  }

  public static <T> T c(T reference) {
    return Preconditions.checkNotNullFromProvides(reference);
  }
}
