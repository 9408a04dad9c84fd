package config

/** The map overlay's no-argument callbacks; kind 4 is the default that does nothing. */
class ConfigHolder(@JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        4 -> Unit
        else -> throw IllegalStateException("ConfigHolder kind $kind")
    }
}
