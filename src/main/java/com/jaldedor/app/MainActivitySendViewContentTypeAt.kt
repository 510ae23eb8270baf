/*
 * Maps lazy-list index i to the content type of items[i]; an out-of-range index throws.
 */
package com.jaldedor.app

class MainActivitySendViewContentTypeAt(
    private val contentType: (Item) -> Any?,
    private val items: List<Item>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? =
        contentType(items[i])
}
