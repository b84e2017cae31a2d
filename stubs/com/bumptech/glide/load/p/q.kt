// Adapter for Glide (served): obfuscated name of load.engine.GlideException.
package com.bumptech.glide.load.p

typealias q = com.bumptech.glide.load.engine.GlideException
