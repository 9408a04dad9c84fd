package config

/** No-argument callbacks: kind 3 gives the default phone height, 4 (the map overlay's default) does nothing. */
class ConfigHolder(@JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // The phone height above the ground (m) assumed where a photo does not say it.
        3 -> 1.5
        4 -> Unit
        else -> throw IllegalStateException("ConfigHolder kind $kind")
    }
}
