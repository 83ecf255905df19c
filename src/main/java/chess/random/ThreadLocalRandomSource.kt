/*
 * Supplies RandomSource its Random from a per-instance storage object.
 */
package chess.random

import java.util.Random

/**
 * Thread Local RandomSource
 */
class ThreadLocalRandomSource : RandomSource() {
    private val storage = ThreadLocalStorage()
    /**
     * Fetched on each access; throws ClassCastException if storage yields a non-Random.
     */
    override val random: Random  get() = storage.get() as Random
}
