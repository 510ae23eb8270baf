/*
 * Selector that maps an item to itemTime(it) as a Comparable sort key.
 */
package com.jaldedor.app

internal object MainActivitySortItemsByTime : (Item) -> Comparable<*> {
    override fun invoke(it: Item): Comparable<*> = itemTime(it)
}
