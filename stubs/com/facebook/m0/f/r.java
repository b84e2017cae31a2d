// Adapter for Fresco (served): obfuscated drawee.drawable.ScalingUtils; r.b = ScaleType constants by their
// obfuscated letters (older Fresco field order: e = CENTER, f = CENTER_INSIDE, g = CENTER_CROP).
package com.facebook.m0.f;

import com.facebook.drawee.drawable.ScalingUtils;

public final class r {
    private r() {}

    public static final class b {
        private b() {}

        public static final ScalingUtils.ScaleType a = ScalingUtils.ScaleType.FIT_XY;
        public static final ScalingUtils.ScaleType b = ScalingUtils.ScaleType.FIT_START;
        public static final ScalingUtils.ScaleType c = ScalingUtils.ScaleType.FIT_CENTER;
        public static final ScalingUtils.ScaleType d = ScalingUtils.ScaleType.FIT_END;
        public static final ScalingUtils.ScaleType e = ScalingUtils.ScaleType.CENTER;
        public static final ScalingUtils.ScaleType f = ScalingUtils.ScaleType.CENTER_INSIDE;
        public static final ScalingUtils.ScaleType g = ScalingUtils.ScaleType.CENTER_CROP;
        public static final ScalingUtils.ScaleType h = ScalingUtils.ScaleType.FOCUS_CROP;
    }
}
