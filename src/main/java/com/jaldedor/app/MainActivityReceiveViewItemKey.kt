/*
 * Lazy-list key: each item maps to its id, so rows keep their identity when the list is reordered.
 */
package com.jaldedor.app

internal object MainActivityReceiveViewItemKey : (Item) -> Any {
    override fun invoke(item: Item): Any =
        item.id
}
