/*
 * Groups the application, the database and a SharedState in one object, shared through a volatile
 * companion field.
 */
package unnamed

import android.app.Application
import com.video.downloader.data.AppDatabase

class AppRepository(val app: Application, val database: AppDatabase, val sharedState: SharedState) {
    companion object {
        @Volatile
        var instance: AppRepository? = null
    }
}

class SharedState
