package daltara.max.appollution.modules.login

import android.content.Context

/**
 * Whether the admin has logged in (kept in the "Vaymaks" preferences).
 */
object LoginUtils {
    private const val USER_LOGGED_IN = "isUserLoggedIn"

    fun isUserLoggedIn(context: Context): Boolean =
            context.getSharedPreferences("Vaymaks", 0).getBoolean(USER_LOGGED_IN, false)

    fun setUserLoggedIn(context: Context, loggedIn: Boolean?) =
            context.getSharedPreferences("Vaymaks", 0).edit().putBoolean(USER_LOGGED_IN, loggedIn == true).apply()
}
