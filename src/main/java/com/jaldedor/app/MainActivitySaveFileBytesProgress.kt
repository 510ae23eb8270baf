/*
 * Turns copied/total byte counts into a fraction: 512 of 2048 gives 0.25. A total of zero or less
 * yields -1f instead of dividing.
 */
package com.jaldedor.app

internal class MainActivitySaveFileBytesProgress(private val onProgress: (Float) -> Unit) : (Long, Long) -> Unit {
    override fun invoke(copied: Long, total: Long) {
        onProgress(if (total > 0) copied.toFloat() / total else -1f)
    }
}
