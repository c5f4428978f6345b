/*
 * Stand-in for bankcardutil (com.nanchen.bankcardutil), which no registry here serves: names the
 * issuing bank of a card number from its first digits (the issuer number), for the banks the app
 * lists in assets/cnBank.json; an unknown issuer gives an empty name.
 */
package com.nanchen.bankcardutil

class BankInfoUtil(cardNumber: String) {

    val bankName: String = ISSUERS.entries
        .firstOrNull { (prefixes, _) -> prefixes.any { cardNumber.startsWith(it) } }
        ?.value ?: ""

    private companion object {
        val ISSUERS = mapOf(
            listOf("622202", "622208", "621226", "955880") to "中国工商银行",
            listOf("622848", "622845", "621282", "955990") to "中国农业银行",
            listOf("621661", "621660", "456351", "601382") to "中国银行",
            listOf("622700", "436742", "621700", "622280") to "中国建设银行",
            listOf("622260", "622262", "601428", "405512") to "交通银行",
            listOf("622588", "621483", "410062", "622580") to "招商银行",
            listOf("622690", "622691", "433670", "968807") to "中信银行",
            listOf("622660", "622661", "622662", "356837") to "中国光大银行",
            listOf("622630", "622631", "622632", "623020") to "华夏银行",
            listOf("622622", "415599", "421393", "622600") to "中国民生银行",
            listOf("622909", "622908", "438588", "966666") to "兴业银行",
            listOf("622155", "622156", "622157", "528020") to "平安银行",
            listOf("621799", "622188", "621096", "955100") to "中国邮政储蓄银行"
        )
    }
}
