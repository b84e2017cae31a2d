// Adapter for Fresco (served): obfuscated imagepipeline.common.RotationOptions; a = autoRotate.
package com.facebook.p0.d

import com.facebook.imagepipeline.common.RotationOptions

object f_2 {
    @JvmStatic fun a(): RotationOptions = RotationOptions.autoRotate()
}
