// Adapter for Fresco (served): obfuscated name of drawee.interfaces.DraweeController.
package com.facebook.m0.i

typealias a = com.facebook.drawee.interfaces.DraweeController
