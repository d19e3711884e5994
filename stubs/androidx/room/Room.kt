// Stand-in for Room's database builder: Room's runtime is an AAR, which Maven leaves off the class path.
package androidx.room

import android.content.Context

object Room {
    fun <T> databaseBuilder(context: Context, type: Class<T>, name: String) = Builder(context, type, name)

    class Builder<T>(private val context: Context, private val type: Class<T>, private val name: String) {
        // Migration flags, set by the app; the database has one version so far
        var requireMigration = true
        var allowDestructiveMigrationOnDowngrade = false

        // Unlike Room, this ignores the migration flags and calls the type's own (Context, String)
        // constructor.
        fun build(): T = type.getConstructor(Context::class.java, String::class.java).newInstance(context, name)
    }
}
