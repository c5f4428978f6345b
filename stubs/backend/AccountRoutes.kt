// A stand-in for the app's backend, which can't be had; it answers only what the app calls.
// This file: account/ and config/ (wallet host), member/ and ImageService/ (coin host).
package backend

internal fun Store.accountRoutes(add: (String, Handler) -> Unit) {
    val account = "/wallet/v1/account/"

    fun registration(r: Req): Registration =
        registrations[r.need("VerifyId")] ?: bad(Err.UNKNOWN_VERIFY_ID, "This registration has expired. Please start again.")

    fun findAccount(r: Req): User? {
        val email = r.str("Email").trim()
        return if (email.isNotEmpty()) userByEmail(email) else userByPhone(r.str("Country"), r.need("PhoneNumber"))
    }

    add(account + "getRegisterVerifyId") { r ->
        val email = r.need("Email").trim()
        val countryCode = r.need("CountryCode").trim()
        val rawPhone = r.need("PhoneNumber").trim()
        if (userByEmail(email) != null) bad(Err.DUPLICATE, "An account with this email already exists.")
        if (userByPhone(countryCode, rawPhone) != null) bad(Err.DUPLICATE, "An account with this phone number already exists.")
        val nickName = r.str("NickName").trim().ifEmpty { email.substringBefore('@') }
        val reg = Registration(newId(), countryCode, normalizePhone(rawPhone), rawPhone, email, nickName)
        registrations[reg.id] = reg
        mapOf("VerifyId" to reg.id)
    }

    add(account + "sendSmsVerifyCode") { r ->
        val reg = registration(r)
        reg.smsCode = issue("SMS verification code", reg.id, "+${reg.countryCode}${reg.phone}", "+${reg.countryCode}${reg.rawPhone}")
        ok()
    }

    add(account + "checkSmsVerifyCode") { r ->
        val reg = registration(r)
        if (reg.smsCode == null || r.need("VerifyCode").trim() != reg.smsCode) bad(Err.WRONG_CODE, "The verification code is incorrect.")
        reg.phoneVerified = true
        ok()
    }

    // The stand-in cannot receive the verification phone call, so only a number already verified by SMS passes.
    add(account + "checkSMSVerifyCodeWithPhoneCall") { r ->
        if (!registration(r).phoneVerified) bad(Err.NOT_VERIFIED, "No verification call has been received from this number yet.")
        ok()
    }

    add(account + "sendEmailVerifyCode") { r ->
        val reg = registration(r)
        reg.emailCode = issue("Email verification code", reg.id, reg.email)
        ok()
    }

    add(account + "checkEmailVerifyCode") { r ->
        val reg = registration(r)
        if (reg.emailCode == null || r.need("VerifyCode").trim() != reg.emailCode) bad(Err.WRONG_CODE, "The verification code is incorrect.")
        reg.emailVerified = true
        ok()
    }

    // Registration verifies the device it registers from.
    add(account + "register") { r ->
        val reg = registration(r)
        if (!reg.phoneVerified) bad(Err.NOT_VERIFIED, "Please verify your phone number first.")
        if (!reg.emailVerified) bad(Err.NOT_VERIFIED, "Please verify your email first.")
        if (userByEmail(reg.email) != null || userByPhone(reg.countryCode, reg.phone) != null) {
            bad(Err.DUPLICATE, "An account with this email or phone number already exists.")
        }
        val password = r.need("Password")
        val uuid = r.need("UUID")
        val user = User(newId(), reg.email, reg.countryCode, reg.phone, reg.rawPhone, password, reg.nickName, now())
        user.devices += uuid
        users[user.id] = user
        registrations.remove(reg.id)
        mapOf("Token" to newToken(user))
    }

    // A device the user has not verified gets 460 and a pass code; the same UUID with that DevicePassCode logs in.
    add(account + "login") { r ->
        val user = findAccount(r)
        if (user == null || user.password != r.need("Password")) bad(Err.ACCOUNT, "The account or password is incorrect.")
        val uuid = r.need("UUID")
        if (uuid !in user.devices) {
            val passCode = r.str("DevicePassCode").trim()
            if (passCode.isEmpty()) {
                user.passCodes[uuid] = issue("Device pass code", user.mobile, "+${user.countryCode}${user.rawPhone}", user.email)
                throw ApiError(460, 460, "This device is not verified yet. Enter the pass code sent to you.")
            }
            if (passCode != user.passCodes[uuid]) bad(Err.WRONG_CODE, "The pass code is incorrect.")
            user.passCodes.remove(uuid)
            user.devices += uuid
        }
        user.loginDate = now()
        mapOf("Token" to newToken(user))
    }

    // Sends a temporary login password, which the user then changes through resetLoginPassword.
    add(account + "forgotPasword") { r ->
        val user = findAccount(r) ?: bad(Err.ACCOUNT, "No account matches this email or phone number.")
        user.password = issue("Temporary login password", user.email, user.mobile, "+${user.countryCode}${user.rawPhone}")
        ok()
    }

    add(account + "resetLoginPassword") { r ->
        val user = me(r)
        if (r.need("OldPassword") != user.password) bad(Err.ACCOUNT, "The current password is incorrect.")
        user.password = r.need("NewPassword")
        ok()
    }

    // Sends a temporary PIN by email, which the user then replaces through resetPIN.
    add(account + "forgotPIN") { r ->
        val user = userByEmail(r.need("email")) ?: bad(Err.ACCOUNT, "No account uses this email.")
        user.pin = issue("Temporary PIN", user.email)
        ok()
    }

    add(account + "resetPIN") { r ->
        val user = me(r)
        val old = r.need("OldPIN")
        if (user.pin == null) {
            if (old != "MYFIRST") bad(Err.WRONG_PIN, "The PIN is incorrect.")
        } else {
            checkPin(user, old)
        }
        user.pin = r.need("NewPIN")
        ok()
    }

    add("/wallet/v1/config/currencyList") { _ ->
        CURRENCIES.map { (name, rate) -> mapOf("RateName" to name, "Rate" to rate) }
    }

    add("/wallet/v1/config/getMobileConfig") { _ ->
        linkedMapOf<String, Any?>(
            "MobileServiceVersion" to "2.14.0",
            "LabelTitle" to null,
            "NewsUrl" to NEWS_URL,
            "ApiDelayShow" to LUCKY_SHOW_DELAY,
            "ApiDelayEvent" to LUCKY_EVENT_DELAY,
            "BannerImg" to "$address/ImageService/N2ISC/image.aspx?id=$BANNER_ID",
            "IsWithdraw" to "Y",
            "EtherscanUrl" to "https://etherscan.io/tx/",
            "IsExchange" to "Y"
        )
    }

    val member = "/api/v1/member/"

    add(member + "getProfile") { r -> profileJson(me(r)) }

    add(member + "getCoin") { r -> coinJson(me(r)) }

    add(member + "getUserTradeFeeData") { r ->
        val user = me(r)
        linkedMapOf<String, Any?>(
            "SellTotal" to sellTotal(user),
            "GetOnTotal" to user.boughtTotal,
            "FreeFeeTotal" to FREE_FEE_TOTAL,
            "SellFeeRate" to SELL_FEE_RATE,
            "Id" to user.id
        )
    }

    add(member + "changeRewardToBalance") { r ->
        val user = me(r)
        val amount = r.amount()
        checkPin(user, r.need("PIN"))
        if (amount > user.reward) bad(Err.BALANCE, "Your reward balance is not enough.")
        user.reward -= amount
        user.balance += amount
        record(system("Reward balance"), party(user), amount, 0.0, "RewardToBalance", "")
        ok()
    }

    add(member + "relationMerchantUser") { r ->
        me(r).merchantAccounts[r.need("MerchantId")] = r.need("MerchantUserId")
        ok()
    }

    // Uploads: multipart part "img"; the avatar calls also carry the token as the "utoken" query parameter.
    fun upload(r: Req, apply: (User, String) -> Unit): Any {
        val user = tokens[r.token]?.let { users[it] } ?: tokens[r.query["utoken"] ?: ""]?.let { users[it] } ?: me(r)
        val bytes = r.part("img") ?: bad(Err.MISSING_FIELD, "No image was sent.")
        val id = newId()
        images[id] = bytes
        apply(user, id)
        return mapOf("Status" to "Success", "Message" to "", "Result" to id)
    }

    add("/ImageService/avatarHandle.ashx") { r -> upload(r) { user, id -> user.icon = id } }
    add("/ImageService/avatarBgHandle.ashx") { r -> upload(r) { user, id -> user.background = id } }
    add("/ImageService/imgHandle.ashx") { r -> upload(r) { _, _ -> } }

    add("/ImageService/N2ISC/image.aspx") { r ->
        val bytes = images[r.query["id"] ?: ""] ?: bad(Err.NOT_FOUND, "No such image.")
        Raw(bytes, imageType(bytes))
    }
}

private fun imageType(bytes: ByteArray): String = when {
    bytes.size > 4 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png"
    bytes.size > 4 && String(bytes, 0, 4, Charsets.ISO_8859_1) == "GIF8" -> "image/gif"
    bytes.size > 12 && String(bytes, 8, 4, Charsets.ISO_8859_1) == "WEBP" -> "image/webp"
    else -> "image/jpeg"
}
