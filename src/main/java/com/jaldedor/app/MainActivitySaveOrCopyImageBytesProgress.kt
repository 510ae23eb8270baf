/*
 * Converts byte counts to a progress fraction: 3 of 4 bytes reports 0.75. A non-positive total
 * reports -1f and never divides by zero.
 */
package com.jaldedor.app

internal class MainActivitySaveOrCopyImageBytesProgress(private val onProgress: (Float) -> Unit) : (Long, Long) -> Unit {
    override fun invoke(copied: Long, total: Long) {
        onProgress(if (total > 0) copied.toFloat() / total else -1f)
    }
}
