package labels

/** One-argument callbacks: kind 11 is the map overlay's default tap handler (it takes no tap), 13 ignores a value. */
class EntryLabeler(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        11 -> false
        // Progress of a store opened for a test run: not shown.
        13 -> Unit
        else -> throw IllegalStateException("EntryLabeler kind $kind")
    }
}
