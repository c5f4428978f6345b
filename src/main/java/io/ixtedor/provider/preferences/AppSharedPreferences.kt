package io.ixtedor.provider.preferences

/**
 * 定义SharedPreferences
 */
interface AppSharedPreferences {
    /**
     * 清除所有資料
     */
    fun clear()

    /**
     *  保存裝置id
     */
    fun saveDeviceId(deviceId: String)

    /**
     *  取得裝置id
     */
    fun getDeviceId(): String

    /**
     * 使用者Id
     */
    fun saveId(id: String)

    /**
     *  取得網站識別token
     */
    fun authToken(): String

    /**
     *  存網站識別token
     */
    fun saveAuthToken(token: String)

    /**
     * 取是否需要重設PIN
     */
    fun isNeedResetPIN(): Boolean

    /**
     * 設定需要重設PIN
     */
    fun setNeedResetPIN(needResetPIN: Boolean)

    /**
     * 是否需要重設密碼
     */
    fun isNeedResetPassword(): Boolean

    /**
     * 設定需要重設密碼
     */
    fun setNeedResetPassword(account: String, needResetPassword: Boolean)

    /**
     * 取得需要重設密碼的帳號
     */
    fun getNeedResetPasswordAccount(): String

    /**
     * 保存sms開始驗證時間
     */
    fun saveSmsVerifyStartTime(time: Long)

    /**
     * 取得sms開始驗證時間
     */
    fun getSmsVerifyStartTime(): Long

    /**
     * 保存email開始驗證時間
     */
    fun saveEmailVerifyStartTime(time: Long)

    /**
     * 取得email開始驗證時間
     */
    fun getEmailVerifyStartTime(): Long

    /**
     * 設定時差
     */
    fun setJetLag(jetLag: Long)

    /**
     * 取得時差
     */
    fun getJetLag(): Long

    /**
     * 取得預設貨幣
     */
    fun getDefaultCurrency(): String

    /**
     * 取得預設貨幣匯率
     */
    fun getDefaultCurrencyRate(): Float

    /**
     * 設定預設貨幣
     */
    fun setDefaultCurrency(currencyName: String, rate: Float)
}
