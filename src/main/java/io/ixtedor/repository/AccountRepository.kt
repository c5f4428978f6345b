/*
 * Wraps the account endpoints of AccountService, and keeps login and verification state in
 * AppSharedPreferences. Each network method subscribes on the io scheduler from AppScheduler and
 * turns the response into a Single of a token or id, or into a Completable that drops the body.
 * Login state is only the stored auth token, so a token from login or register counts only after
 * it is passed to saveToken. Logout wipes the preferences and the database, and getUUID hands
 * callers a device id that is cached in preferences after its first lookup.
 */
package io.ixtedor.repository

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.util.Log
import io.ixtedor.IllegalDeviceException
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.AccountService
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Holds no state of its own: every flag, timer and token is read from or written to
 * AppSharedPreferences on each access.
 */
class AccountRepository(private val application: Application,
                        private val appSharedPreferences: AppSharedPreferences,
                        private val appScheduler: AppScheduler,
                        private val accountService: AccountService,
                        private val appDatabase: AppDatabase) {

    fun isLogin(): Boolean {
        // An empty stored token means logged out, so clearing the preferences on logout makes this
        // false.
        return appSharedPreferences.authToken() != ""
    }

    fun login(countryCode: String,
              phone: String,
              Email: String,
              password: String,
              deviceId: String,
              devicePassCode: String): Single<String> {
        // The token is taken from the response body with a non-null assertion, so a null body
        // makes the Single fail with a NullPointerException rather than emit.
        return accountService.login(countryCode, phone, Email, password, devicePassCode, deviceId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!!.token }
    }

    fun saveToken(token: String) {
        appSharedPreferences.saveAuthToken(token)
    }

    /**
     * Emits the id field of the response body, and fails the same way as login if the body is
     * null.
     */
    fun getRegisterVerifyId(phone: String, countryCode: String, email: String, nickName: String): Single<String> {
        return accountService.registerVerifyCode(phone, countryCode, email, nickName)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful()  }
                .map { it.body()!!.id }
    }

    fun register(verifyId: String, password: String, deviceId: String): Single<String> {
        return accountService.register(verifyId, password, deviceId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful()  }
                .map { it.body()!!.token }
    }

    /**
     * ignoreElement discards the response, so callers only see completion or the upstream error.
     */
    fun sendSmsVerifyCode(verifyId: String): Completable =
            accountService.sendSmsVerifyCode(verifyId)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful()  }
                    .ignoreElement()

    fun checkSmsVerifyCode(verifyId: String, verifyCode: String): Completable =
            accountService.checkSmsVerifyCode(verifyId, verifyCode)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful()  }
                    .ignoreElement()

    fun checkSMSVerifyCodeWithPhoneCall(verifyId: String): Completable {
        return accountService.checkSMSVerifyCodeWithPhoneCall(verifyId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .ignoreElement()
    }

    /**
     * No in-memory copy: each get reads preferences and each set writes them at once.
     */
    var smsVerifyStartTime: Long
        get() = appSharedPreferences.getSmsVerifyStartTime()
        set(value) = appSharedPreferences.saveSmsVerifyStartTime(value)

    fun sendEmailVerifyCode(verifyId: String): Completable =
            accountService.sendEmailVerifyCode(verifyId)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful() }
                    .ignoreElement()

    fun checkEmailVerifyCode(verifyId: String, verifyCode: String): Completable =
            accountService.checkEmailVerifyCode(verifyId, verifyCode)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful() }
                    .ignoreElement()

    var emailVerifyStartTime: Long
        get() = appSharedPreferences.getEmailVerifyStartTime()
        set(value) = appSharedPreferences.saveEmailVerifyStartTime(value)

    fun forgetPassword(countryCode: String, phone: String, email: String): Completable =
            accountService.forgetPassword(countryCode, phone, email)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful()  }
                    .ignoreElement()

    fun forgetPIN(email: String): Completable =
            accountService.forgetPIN(email)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful()  }
                    .ignoreElement()

    fun resetLoginPassword(oldPassword: String, newPassword: String): Completable =
            accountService.resetLoginPassword(oldPassword, newPassword)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful()  }
                    .ignoreElement()

    /**
     * The flag is tied to one account: for example, if it was stored for account A, asking for
     * account B gives false whatever the stored flag says.
     */
    fun getIsResetPassword(account: String) : Boolean {
        return if(account != appSharedPreferences.getNeedResetPasswordAccount()) {
            false
        } else {
            appSharedPreferences.isNeedResetPassword()
        }
    }

    fun setIsResetPassword(account: String, needReset: Boolean) {
        appSharedPreferences.setNeedResetPassword(account, needReset)
    }

    fun resetPIN(oldPIN: String, newPIN: String): Completable =
            accountService.resetPIN(oldPIN, newPIN)
                    .subscribeOn(appScheduler.io())
                    .doOnSuccess { it.isApiSuccessful()  }
                    .ignoreElement()

    fun isNeedResetPIN() = appSharedPreferences.isNeedResetPIN()

    fun setNeedResetPIN(needResetPIN: Boolean) = appSharedPreferences.setNeedResetPIN(needResetPIN)

    /**
     * Preferences are cleared on the calling thread, while the database is cleared on a new thread
     * that is not awaited. The database may therefore still hold data when this returns.
     */
    fun logout() {
        appSharedPreferences.clear()
        Thread(Runnable { appDatabase.clear() }).start()
    }

    /**
     * The device id is read on the calling thread when this is called, not on subscription; a
     * missing id becomes an IllegalDeviceException error.
     */
    fun getUUID(): Single<String> {
        val deviceId = getDeviceID()
        return if (deviceId == null)Single.error(IllegalDeviceException("illegal Device"))
        else Single.just(deviceId)
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getDeviceID(): String? {
        // A cached id that is non-empty wins, so the hardware serial is read at most until one is
        // saved.
        var result: String? = appSharedPreferences.getDeviceId()
        if (!result.isNullOrEmpty()){
            return result
        }
        // Serials reported as "null" or "unknown" are treated as missing
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Build.getSerial()
        } else {
            // The check against "null" is case-sensitive, but "unknown" is matched in any case, so
            // "UNKNOWN" also yields null.
            Build.SERIAL
        }.takeIf { it != "null" && it.toLowerCase() != "unknown" }
        // Only a usable serial is cached, so a device with no serial is queried again on every
        // call.
        if (result != null) {
            appSharedPreferences.saveDeviceId(result)
        }
        Log.i("UUID", result.toString())
        return result
    }

}
