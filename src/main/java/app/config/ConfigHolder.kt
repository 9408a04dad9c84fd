package app.config

/** No-argument callbacks of the app's start and tools; kind 3 supplies the default phone height (m). */
class ConfigHolder(@JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        3 -> 1.5
        else -> throw IllegalStateException("ConfigHolder kind $kind")
    }
}
