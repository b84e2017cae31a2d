// Adapter for Fresco (served): obfuscated GenericDraweeHierarchy; the one-letter setters as extensions
// (callers import com.facebook.m0.g.*).
package com.facebook.m0.g

import android.graphics.drawable.Drawable
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy

typealias a = GenericDraweeHierarchy

/** setActualImageScaleType */
fun GenericDraweeHierarchy.q(scaleType: ScalingUtils.ScaleType?) = setActualImageScaleType(scaleType)
/** setFadeDuration */
fun GenericDraweeHierarchy.s(durationMs: Int) = setFadeDuration(durationMs)
/** setPlaceholderImage(resId) */
fun GenericDraweeHierarchy.t(resId: Int) = setPlaceholderImage(resId)
/** setPlaceholderImage(resId, scaleType) */
fun GenericDraweeHierarchy.u(resId: Int, scaleType: ScalingUtils.ScaleType?) = setPlaceholderImage(resId, scaleType)
/** setProgressBarImage(drawable) */
fun GenericDraweeHierarchy.y(drawable: Drawable?) = setProgressBarImage(drawable)
/** setProgressBarImage(drawable, scaleType) */
fun GenericDraweeHierarchy.z(drawable: Drawable?, scaleType: ScalingUtils.ScaleType?) = setProgressBarImage(drawable, scaleType)
/** setFailureImage(resId, scaleType) */
fun GenericDraweeHierarchy.A(resId: Int, scaleType: ScalingUtils.ScaleType?) = setFailureImage(resId, scaleType)
