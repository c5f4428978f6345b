/*
 * Keeps the app's local state in one private SharedPreferences file: each getter reads a fixed key
 * with a fallback default, and each setter opens an editor, writes its key and calls apply.
 * Setters that take two values write both keys in a single edit, so the pair is applied together.
 * After clear, every getter falls back to its default: "" for strings, false for flags, 0L for
 * times and 1F for the rate.
 */
package io.ixtedor.provider.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * 管理SharedPreferences
 */
class SharedPreferencesProvider(context: Context) : AppSharedPreferences {
    /**
     * The file is opened once for each provider instance, and every key below lives in it, so
     * clear removes all of them at once.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("DS41CM", Context.MODE_PRIVATE)!!

    override fun clear() {
        // apply updates the in-memory map right away and writes to disk in the background, so
        // reads on this same instance see the empty state immediately.
        sharedPreferences.edit().clear().apply()
    }

    override fun saveDeviceId(deviceId: String) {
        sharedPreferences.edit().putString("DEVICE_ID", deviceId).apply()
    }

    override fun getDeviceId(): String {
        return sharedPreferences.getString("DEVICE_ID", "")!!
    }

    override fun authToken(): String {
        return sharedPreferences.getString("AUTH_TOKEN", "")!!
    }

    override fun saveAuthToken(token: String) {
        sharedPreferences.edit().putString("AUTH_TOKEN", token).apply()
    }

    override fun isNeedResetPIN(): Boolean {
        return sharedPreferences.getBoolean("NEED_RESET_PIN", false)
    }

    override fun setNeedResetPIN(needResetPIN: Boolean) {
        sharedPreferences.edit().putBoolean("NEED_RESET_PIN", needResetPIN).apply()
    }

    override fun isNeedResetPassword(): Boolean {
        return sharedPreferences.getBoolean("NEED_RESET_PASSWORD", false)
    }

    /**
     * The account and the flag go through one editor, so they are applied together; setting the
     * flag to false still stores the given account.
     */
    override fun setNeedResetPassword(account: String, needResetPassword: Boolean) {
        sharedPreferences.edit()
            .putString("NEED_RESET_PASSWORD_ACCOUNT", account)
            .putBoolean("NEED_RESET_PASSWORD", needResetPassword)
            .apply()
    }

    override fun getNeedResetPasswordAccount(): String {
        return sharedPreferences.getString("NEED_RESET_PASSWORD_ACCOUNT", "")
    }

    override fun saveSmsVerifyStartTime(time: Long) {
        sharedPreferences.edit().putLong("SMS_VERIFY_START_TIME", time).apply()
    }

    override fun getSmsVerifyStartTime(): Long {
        // 0L means no start time is stored, either because saveSmsVerifyStartTime never ran or
        // because clear ran after it.
        return sharedPreferences.getLong("SMS_VERIFY_START_TIME", 0L)
    }

    override fun saveEmailVerifyStartTime(time: Long) {
        sharedPreferences.edit().putLong("EMAIL_VERIFY_START_TIME", time).apply()
    }

    override fun getEmailVerifyStartTime(): Long {
        return sharedPreferences.getLong("EMAIL_VERIFY_START_TIME", 0L)
    }

    override fun setJetLag(jetLag: Long) {
        sharedPreferences.edit().putLong("JET_LAG", jetLag).apply()
    }

    override fun getJetLag(): Long {
        return sharedPreferences.getLong("JET_LAG", 0L)
    }

    override fun getDefaultCurrency(): String {
        return sharedPreferences.getString("DEFAULT_CURRENCY", "")
    }

    override fun getDefaultCurrencyRate(): Float {
        // 1F is returned alongside getDefaultCurrency's "" until setDefaultCurrency stores both
        // values, or again after clear.
        return sharedPreferences.getFloat("DEFAULT_CURRENCY_RATE", 1F)
    }

    override fun setDefaultCurrency(currencyName: String, rate: Float) {
        sharedPreferences.edit()
            .putString("DEFAULT_CURRENCY", currencyName)
            .putFloat("DEFAULT_CURRENCY_RATE", rate)
            .apply()
    }

    /**
     * 用户id
     */
    override fun saveId(id: String) {
        sharedPreferences.edit().putString("ID", id).apply()
    }

    /**
     * getId is not on AppSharedPreferences, so only holders of this concrete class can call it, as
     * the push receiver does when it registers with the hub; it returns "" until saveId runs.
     */
    fun getId(): String {
        return sharedPreferences.getString("ID", "")
    }

    companion object
}
