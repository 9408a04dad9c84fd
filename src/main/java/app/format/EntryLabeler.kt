package app.format

/** Text transforms; kind 14 turns each element of an id list into a SQL placeholder "?". */
class EntryLabeler(@JvmField val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(value: Any?): CharSequence = when (kind) {
        14 -> "?"
        else -> throw IllegalStateException("EntryLabeler kind $kind")
    }
}
