package io.ixtedor.extension

import java.util.ArrayList

/**
 * Returns a list containing all elements of the original collection and then the given [elements] at arbitrary [i]th position.
 */
public fun <T> Collection<T>.plus(i: Int, elements: Iterable<T>): List<T> {
    // The index i refers to positions in this collection; it must lie in 0..size or addAll throws
    // IndexOutOfBoundsException.
    return when (elements) {
        is Collection<T> -> {
            // Capacity is set to the final size so the insertion does not grow the list.
            val result = ArrayList<T>(this.size + elements.size)
            result.addAll(this)
            result.addAll(i, elements)
            result
        }
        else -> this.toMutableList().apply { addAll(i, elements.toList()) }
    }
}

/**
 * Returns this collection followed by elements, e.g. [1,2] and [3] give [1,2,3].
 */
public infix fun <T> Collection<T>.plusLast(elements: Iterable<T>): List<T> {
    return when (elements) {
        is Collection<T> -> {
            val result = ArrayList<T>(this.size + elements.size)
            result.addAll(this)
            result.addAll(elements)
            result
        }
        else -> this.plus(elements)
    }
}
