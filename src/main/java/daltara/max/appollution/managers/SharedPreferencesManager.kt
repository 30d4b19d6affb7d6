package daltara.max.appollution.managers

import android.content.Context
import android.content.SharedPreferences

import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.utils.LogUtil

//SharedPreferencesManager is a utility class for maintaining preferences such as storing key value pairs.
class SharedPreferencesManager private constructor(context: Context) {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val mPref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    // example long value stored in the shared preferences
    var valueExmple: Long
        get() = mPref.getLong(KEY_VALUE, 0)
        set(value) { mPref.edit().putLong(KEY_VALUE, value).commit() }

    /**
     * When nothing is stored yet, the app config decides the first-launch behaviour; apply()
     * writes asynchronously, so a read right after sees the in-memory value.
     */
    var isShowPolicyFragmentOnLunch: Boolean
        get() = mPref.getBoolean(isShowPolicyFragmentOnLunch_KEY, AppConfig.isShowPolicyFragmentOnAppStart())
        set(value) = mPref.edit().putBoolean(isShowPolicyFragmentOnLunch_KEY, value).apply()

    /**
     * Falls back to "en" when no language has been saved; commit() writes synchronously before
     * returning.
     */
    var appLanguage: String
        get() = mPref.getString("language_key", "en")!!
        set(language) { mPref.edit().putString("language_key", language).commit() }


    var isShowUserGuide: Boolean
        get() = mPref.getBoolean(isShowUserGuide_KEY, false)
        set(value) = mPref.edit().putBoolean(isShowUserGuide_KEY, value).apply()


    /**
     * Uses commit(), so this blocks until the removal is on disk.
     */
    fun remove(key: String) {
        mPref.edit().remove(key).commit()
    }

    /**
     * Removes every key in this file, including the language and policy flags; returns whether the
     * write succeeded.
     */
    fun clear(): Boolean {
        return mPref.edit().clear().commit()
    }

    companion object {

        // preference file name and keys
        private val PREF_NAME = "app.daltara.max.KentVayMaks"
        private val KEY_VALUE = "com.example.app.KEY_VALUE"
        /**
         * The stored key text differs from the property name; keep the string unchanged or values
         * saved earlier will no longer be found.
         */
        private val isShowPolicyFragmentOnLunch_KEY = "notShowPolicyFragmentOnLunch"
        private val isShowUserGuide_KEY = "isShowUserGuide"


        // creating single instance of our class
        private var sInstance: SharedPreferencesManager? = null

        // initialize our shared preferences
        @Synchronized
        fun initializeInstance(context: Context) {
            // Only the first call creates the instance; later contexts are ignored.
            if (sInstance == null) {
                sInstance = SharedPreferencesManager(context)
                LogUtil.e("${SharedPreferencesManager::class.java.simpleName} is not initialized, " +
                        "called initializeInstance(..) method .")
            }
        }

        // returns the single instance, creating it with the given context if needed
        @Synchronized
        private fun getInstance(context: Context): SharedPreferencesManager {
            if (sInstance == null) {
                sInstance = SharedPreferencesManager(context)
            }
            return sInstance as SharedPreferencesManager
        }

        // returns the single instance of our class 'SharedPreferencesManager'
        @Synchronized
        fun getInstance(): SharedPreferencesManager {
            // Lazily creates the instance from the application context, so callers need not call
            // initializeInstance first.
            if (sInstance == null) {
                initializeInstance(ApplicationMy.getAppContext())
            }
            return sInstance as SharedPreferencesManager
        }
    }


}
