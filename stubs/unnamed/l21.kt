// Stand-in for Room's database builder (Room's runtime is an AAR, which Maven can't put on a class path).
package unnamed

import android.content.Context

class l21<T>(private val context: Context, private val type: Class<T>, private val name: String) {
    // A migration is required on a version change
    @JvmField
    var l = true

    // A downgrade may drop and recreate the database
    @JvmField
    var m = false

    fun b(): T = type.getConstructor(Context::class.java, String::class.java).newInstance(context, name)

    companion object {
        fun <T> y(context: Context, type: Class<T>, name: String) = l21(context, type, name)
    }
}
