/*
 * Selector that maps an item to typeRank of its type as a Comparable sort key.
 */
package com.jaldedor.app

internal object MainActivitySortItemsByTypeRank : (Item) -> Comparable<*> {
    override fun invoke(it: Item): Comparable<*> = typeRank(it.type)
}
