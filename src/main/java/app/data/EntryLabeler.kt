package app.data

/** One-argument callbacks of the app's tools; kind 13 takes the store's progress texts and shows none. */
class EntryLabeler(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        13 -> Unit
        else -> throw IllegalStateException("EntryLabeler kind $kind")
    }
}
