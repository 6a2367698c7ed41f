/*
 * Subclasses the AndroidX FileProvider unchanged, adding no behavior of its own.
 */
package com.renbetec

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
