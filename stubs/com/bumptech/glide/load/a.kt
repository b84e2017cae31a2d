// Adapter for Glide (served): obfuscated name of load.DataSource.
package com.bumptech.glide.load

typealias a = DataSource
