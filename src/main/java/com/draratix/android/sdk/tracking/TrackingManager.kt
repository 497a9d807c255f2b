/*
 * Holds a coroutine Mutex and two synchronized collections as TrackingSource state.
 */
package com.draratix.android.sdk.tracking

import kotlinx.coroutines.sync.Mutex
import java.util.Collections

/**
 * Default [TrackingSource] implementation.
 */
internal class TrackingManager : TrackingSource {

    private val mutex = Mutex()

    private val items: MutableList<Any> = Collections.synchronizedList(mutableListOf())

    /**
     * As a set, an item added twice is kept once.
     */
    private val uniqueItems: MutableSet<Any> = Collections.synchronizedSet(mutableSetOf())
}
