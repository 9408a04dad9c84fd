package app.survey

import android.net.ConnectivityManager
import cl.catastropoc.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference; [kind] selects the value produced:
 * 0 today's date, 1 whether the active network is metered, otherwise a new server request.
 */
class ValueSupplier(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {

    /**
     * kind is fixed at construction. Only kinds other than 0 cast the bound receiver to
     * MainActivity.
     */
    override fun invoke(): Any? {
        val target = boundReceiver
        return when (kind) {
            // Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale.
            0 -> SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            1 -> {
                val context = target as MainActivity
                (context.getSystemService("connectivity") as ConnectivityManager).isActiveNetworkMetered
            }
            else -> {
                val mainActivity = target as MainActivity
                mainActivity.createServerRequest()
            }
        }
    }
}
