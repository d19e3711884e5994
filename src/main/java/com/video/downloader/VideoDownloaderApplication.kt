/*
 * Sets up process-wide app state when Android creates the application. attachBaseContext patches
 * in extra dex files and installs a context before other code runs. onCreate then loads saved
 * counters from several preference files, picks and configures an ad provider, prepares
 * user-consent handling and eagerly builds the database and repository. The database and
 * repository getters lazily create singletons kept on their own companion objects, and the
 * repository is built from the database and the shared state. The class also listens to its own
 * activity callbacks to track the resumed MainActivity and to preload two interstitials once when
 * a first launch is flagged.
 */
package com.video.downloader

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.room.Room
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.video.downloader.activity.MainActivity
import com.video.downloader.data.AppDatabase
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.ActivityTracker
import unnamed.AdManager
import unnamed.AdUnits
import unnamed.AdmobAdProvider
import unnamed.AnalyticsPrefs
import unnamed.AppInitializer
import unnamed.AppLifecycleObserver
import unnamed.AppRepository
import unnamed.AppUtils
import unnamed.BackgroundTask
import unnamed.ConsentCallback
import unnamed.ConsentLifecycleHandler
import unnamed.ConsentListener
import unnamed.ContextInstaller
import unnamed.DevPrefs
import unnamed.DownloadStats
import unnamed.InterstitialCallback
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.MaxAdProvider
import unnamed.RemoteConfigHelper
import unnamed.SharedState
import unnamed.UMPUtils

/**
 * Acts both as the Application and as one of its own activity lifecycle listeners.
 */
class VideoDownloaderApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Holds the MainActivity most recently resumed, so it can be null between screens or before
     * the first resume.
     */
    var currentActivity: MainActivity? = null
    /**
     * One-shot flag read in onActivityCreated; it starts false, and when a MainActivity is created
     * while it is true, it is cleared and two interstitials are preloaded.
     */
    val firstLaunchPending = AtomicBoolean(false)

    /**
     * Installs secondary dex files by hand when the runtime can't load them itself. The base
     * context is attached first because applicationInfo is read through that context.
     */
    fun installMultiDex(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        // On runtimes with built-in multidex support nothing more is needed, so the method returns
        // right after attaching the context.
        if (MultiDex.IS_VM_MULTIDEX_CAPABLE) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
            return
        }
        try {
            // A RuntimeException while reading applicationInfo, as with a test context, becomes
            // null and makes the method return without patching rather than fail.
            val applicationInfo: ApplicationInfo? = try {
                this.applicationInfo
            } catch (e: RuntimeException) {
                Log.w(
                    "MultiDex",
                    "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                    e
                )
                null
            }
            if (applicationInfo == null) {
                Log.i(
                    "MultiDex",
                    "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                )
                return
            }
            // The APK path and the app data directory are what the installation uses to locate and
            // load the extra dex files.
            MultiDex.doInstallation(
                this,
                File(applicationInfo.sourceDir),
                File(applicationInfo.dataDir)
            )
        } catch (e: Exception) {
            // Any other failure is logged and rethrown as a RuntimeException whose text carries
            // the original message, so start-up stops.
            Log.e("MultiDex", "MultiDex installation failure", e)
            throw RuntimeException(
                "MultiDex installation failed (" + e.message + ")."
            )
        }
        Log.i("MultiDex", "install done")
    }

    /**
     * Runs before onCreate, and dex installation comes before ContextInstaller.install so classes
     * in any secondary dex file can already be loaded.
     */
    public override fun attachBaseContext(base: Context) {
        installMultiDex(base)
        ContextInstaller.install(base, false)
    }

    /**
     * Created once with the application and passed to the repository, so both work on this one
     * instance.
     */
    val sharedState = SharedState()

    /**
     * Returns the process-wide Room database, creating it on first use with double-checked
     * locking. The unlocked read serves the common case, and the second read inside the lock keeps
     * two threads from each building a database.
     */
    val database: AppDatabase
        get() {
            val current = AppDatabase.instance
            if (current == null) {
                return synchronized(AppDatabase) {
                    var created = AppDatabase.instance
                    if (created == null) {
                        val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "app_info_db")
                        // Migration flags of the database builder
                        builder.requireMigration = false
                        // With this flag a schema downgrade lets Room drop and recreate the tables
                        // instead of throwing, so rows in app_info_db are lost in that case.
                        builder.allowDestructiveMigrationOnDowngrade = true
                        created = builder.build()
                        AppDatabase.instance = created
                    }
                    created
                }
            }
            return current
        }

    /**
     * Resolves the database before taking the repository lock, so the database exists first and
     * the two locks are never held together. The repository is then created once with the same
     * double-checked pattern.
     */
    val repository: AppRepository
        get() {
            val appDatabase = database
            val current = AppRepository.instance
            if (current == null) {
                return synchronized(AppRepository) {
                    var created = AppRepository.instance
                    if (created == null) {
                        created = AppRepository(this, appDatabase, sharedState)
                        AppRepository.instance = created
                    }
                    created
                }
            }
            return current
        }

    companion object {
        /**
         * Volatile so threads other than the one running onCreate see the instance once it is
         * assigned.
         */
        @JvmField
        @Volatile
        var instance: VideoDownloaderApplication? = null

        /**
         * Alias of the AdManager object, used below to register it as a process lifecycle observer
         * and as activity callbacks.
         */
        @JvmField
        val adConfig: AdManager = AdManager
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so code reached from the rest of onCreate can already find the
        // application through the companion.
        instance = this

        // log
        Logger.instance.tag = "VideoDownloader"
        Logger.instance.debug = false

        //activity life cycle
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        registerActivityLifecycleCallbacks(ActivityTracker)

        // GAID is looked up in dev_pref; an empty or missing value starts a BackgroundTask on a
        // new thread.
        DevPrefs.preferences = getSharedPreferences("dev_pref", Context.MODE_PRIVATE)
        val gaid = DevPrefs.preferences.getString("GAID", "")
        if (gaid.isNullOrEmpty()) {
            Thread(BackgroundTask(this, 1)).start()
        }

        AnalyticsPrefs.preferences = getSharedPreferences("app_analytics", Context.MODE_PRIVATE)
        AnalyticsPrefs.appOpenCount = AnalyticsPrefs.preferences.getLong("app_open_count", 0L)
        AnalyticsPrefs.lastAskRatingTime = AnalyticsPrefs.preferences.getLong("last_ask_rating_time", 0L)
        AnalyticsPrefs.preferences.getBoolean("has_rated", false)
        AnalyticsPrefs.prevAppVersionCode = AnalyticsPrefs.preferences.getInt("prev_app_version_code", 0)

        DownloadStats.downloadCount = AnalyticsPrefs.read("download_count")
        DownloadStats.dailyDownloadCount = AnalyticsPrefs.read("daily_download_count")
        DownloadStats.dailyDownloadTime = AnalyticsPrefs.read("daily_download_time")
        DownloadStats.clickFabDownloadCount = AnalyticsPrefs.read("click_fab_download_count")
        DownloadStats.downloadBadgeCount = AnalyticsPrefs.read("download_badge_count")

        // A saved language code or a non-zero previous version code marks a returning install. For
        // example, a fresh install reads "" and 0 and gets only the select_language key, while a
        // returning install gets home and download_history; all values are empty strings.
        var prev_lang = AppUtils.getPreferences(this).getString("pref_language_code", "")
        var prev_version = AnalyticsPrefs.prevAppVersionCode
        var skip_inter_splash: MutableMap<String, String> = mutableMapOf()
        if (!prev_lang.isNullOrEmpty() || prev_version != 0) {
            skip_inter_splash["home"] = ""
            skip_inter_splash["download_history"] = ""
        } else {
            skip_inter_splash["select_language"] = ""
        }
        val providerOptions = emptyList<String>()

        // Ad manager setup
        AdManager.mainActivityClass = MainActivity::class.java
        // Clearing first means repeated setup leaves a single download_count entry instead of
        // duplicates.
        AdManager.intervalKeys.clear()
        AdManager.intervalKeys.addAll(listOf("download_count"))
        // AdManager.preferences must be set before the reads below. appOpenShowEnterCount defaults
        // to -1000 when never saved, while the other values default to 0.
        AdManager.preferences = getSharedPreferences("ads_pref", Context.MODE_PRIVATE)
        AdManager.appEnterCount = AdManager.preferences.getLong("app_enter_count", 0L)
        AdManager.appOpenShowTime = AdManager.preferences.getLong("app_open_show_time", 0L)
        AdManager.appOpenShowEnterCount = AdManager.preferences.getLong("app_open_show_enter_count", -1000L)
        AdManager.interstitialShowTime = AdManager.preferences.getLong("interstitial_show_time", 0L)
        AdManager.rewardedShowTime = AdManager.preferences.getLong("rewarded_show_time", 0L)
        ProcessLifecycleOwner.get().lifecycle.addObserver(adConfig)
        registerActivityLifecycleCallbacks(adConfig)

        // Mediation defaults to admob and is replaced only when the remote JSON holds a string
        // under mediation; a non-string value such as a number keeps admob.
        var mediation_conf = RemoteConfigHelper.getString("ads_mediation_config")
        var mediation = "admob"
        if (mediation_conf.isNotEmpty()){
            val mc = JsonUtils.toMap(mediation_conf)
            if(mc.containsKey("mediation")
                && mc["mediation"] is String
            ){
                mediation = mc["mediation"] as String
            }
        }

        // Test devices may override the mediation
        val dev_mediation_conf = RemoteConfigHelper.getString("dev_ads_mediation_conf")
        // The dev override applies only when test_ids is a list and the GAID stored in ads_pref is
        // non-empty and listed in it. If the GAID is missing or not listed, a BackgroundTask is
        // started instead and mediation stays unchanged.
        if (dev_mediation_conf.isNotEmpty()) {
            val dev_mc = JsonUtils.toMap(dev_mediation_conf)
            if (
                dev_mc.containsKey("test_ids")
                && dev_mc["test_ids"] is List<*>
            ) {
                val testIds = dev_mc["test_ids"] as List<*>
                val ads_gaid = AdManager.preferences.getString("GAID", "")
                if (!ads_gaid.isNullOrEmpty() && testIds.contains(ads_gaid)) {
                    if (dev_mc.containsKey("mediation")
                        && dev_mc["mediation"] is String
                    ) {
                        mediation = dev_mc["mediation"] as String
                    }
                } else {
                    Thread(BackgroundTask(this, 0)).start()
                }
            }
        }
        // The match is exact and case-sensitive: only "max" selects MaxAdProvider, and any other
        // value, such as "Max" or "admob", selects AdmobAdProvider.
        if ("max" == mediation) {
            AdManager.provider = MaxAdProvider(this, AdUnits.max, providerOptions)
        } else {
            AdManager.provider = AdmobAdProvider(this, AdUnits.admob, providerOptions)
        }
        AdManager.interstitialCallback = InterstitialCallback(6, skip_inter_splash, this)

        // UMP
        val testDeviceIds = emptyList<String>()
        UMPUtils.consentListener = ConsentListener(0)
        UMPUtils.consentCallback = ConsentCallback(this, 13)
        // UMPUtils.preferences is assigned inside the apply block, so it is set before the request
        // parameters are built. Debug settings forcing the EEA geography are attached only when
        // testDeviceIds has entries.
        UMPUtils.requestParameters = ConsentRequestParameters.Builder()
            .apply {
                UMPUtils.preferences = getSharedPreferences("consent_status", MODE_PRIVATE)
                if (testDeviceIds.isNotEmpty()) {
                    val debugSettings = ConsentDebugSettings.Builder(this@VideoDownloaderApplication)
                        // Set the debug geography
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        // Add test device IDs
                    for (deviceId in testDeviceIds) {
                        debugSettings.addTestDeviceHashedId(deviceId)
                    }
                    setConsentDebugSettings(debugSettings.build())
                }
            }.build()
        // Must be assigned before the canRequestAds and consentStatus checks that follow.
        UMPUtils.consentInformation = UserMessagingPlatform.getConsentInformation(this)
        AppUtils.log("UMPUtils init canRequestAds: " + UMPUtils.canRequestAds())
        // A consent update is requested whenever the stored status is anything other than
        // REQUIRED. Ads are initialized right away only if consent already allows ad requests.
        if (ConsentInformation.ConsentStatus.REQUIRED != UMPUtils.consentInformation.consentStatus) {
            UMPUtils.requestConsentUpdate()
        }
        if (UMPUtils.canRequestAds()) {
            UMPUtils.initializeAds()
        }
        UMPUtils.lifecycleHandler = ConsentLifecycleHandler(this)
        // Registered after ActivityTracker and AdManager, so for each activity event its callbacks
        // run after theirs.
        registerActivityLifecycleCallbacks(this)

        // Constructed for its side effects; the instance is not kept.
        AppInitializer(this)

        // Initialize database
        database

        // Initialize repository
        repository
    }

    /**
     * Only a MainActivity creation consumes the flag. The preloads use the activity's base context
     * and the ad unit ids found under home and download_history, which are null if
     * AdUnits.interstitials lacks those keys.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            if (firstLaunchPending.get()) {
                firstLaunchPending.set(false)
                AdManager.preload(
                    activity.baseContext, "home", AdUnits.interstitials["home"]
                )
                AdManager.preload(
                    activity.baseContext, "download_history", AdUnits.interstitials["download_history"]
                )
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is MainActivity) {
            currentActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Clears the reference whenever any MainActivity is destroyed, even one other than the
     * instance stored in currentActivity.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity)
            currentActivity = null
    }
}
