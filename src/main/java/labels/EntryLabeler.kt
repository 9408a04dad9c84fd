package labels

/** The map overlay's one-argument callbacks; kind 11 is the default tap handler: it takes no tap. */
class EntryLabeler(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        11 -> false
        else -> throw IllegalStateException("EntryLabeler kind $kind")
    }
}
