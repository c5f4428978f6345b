/*
 * Validates a bank card number by length (15 to 19 characters) and the Luhn check digit.
 * checkBankCard drops the last character, has getBankCardCheckCode compute the expected check
 * digit from the rest, and compares the two.
 */
package io.ixtedor.util

object BankUtil {
    //<summary>
    /// 检查银行卡号
    //</summary>
    //<param name="bankCard">银行卡号</param>
    fun checkBankCard(bankCard: String): Boolean {
        if (bankCard.length < 15 || bankCard.length > 19) return false
        val checkCardNo = bankCard.substring(0, bankCard.length - 1)
        val end = getBankCardCheckCode(checkCardNo)
        // 'N' marks a body with non-digits, so such a card is rejected even when its own last
        // character is 'N'.
        return end != 'N' && bankCard[bankCard.length - 1] == getBankCardCheckCode(checkCardNo)
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     * 从卡号最后一位数字开始逆向，将奇数位(1、3、5 等等)乘2并把乘积的各位数字相加，再与其余各位相加。
     * @param nonCheckCodeCardId 不含校验位的卡号
     * @return 校验位，输入不是数字时返回N
     */
    private fun getBankCardCheckCode(nonCheckCodeCardId: String?): Char {
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim { it <= ' ' }.length == 0
            || !nonCheckCodeCardId.matches(Regex("\\d+"))
        ) {
            //如果传的不是数字返回N
            return 'N'
        }
        val chs = nonCheckCodeCardId.trim { it <= ' ' }.toCharArray()
        var luhmSum = 0
        var i = chs.size - 1
        var j = 0
        while (i >= 0) {
            var k = chs[i] - '0'
            // j counts from the rightmost body digit, so that digit and every second one to its
            // left are doubled; for body "12": 2 doubles to 4, plus 1, sum 5, check digit 5.
            if (j % 2 == 0) {
                k *= 2
                // Adds the digits of the product, e.g. 8*2=16 becomes 1+6=7.
                k = k / 10 + k % 10
            }
            luhmSum += k
            i--
            j++
        }
        return if (luhmSum % 10 == 0) '0' else (10 - luhmSum % 10 + '0'.toInt()).toChar()
    }
}
