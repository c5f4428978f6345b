package io.ixtedor.provider.api.black

import io.ixtedor.util.MD5Util

class BlackBox{
    companion object {
        private val chain = arrayOf("!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+", "<", ">", "[", "]")
        private val key = arrayOf(
            "KEY_PLACEHOLDER_00", "KEY_PLACEHOLDER_01",
            "KEY_PLACEHOLDER_02", "KEY_PLACEHOLDER_03",
            "KEY_PLACEHOLDER_04", "KEY_PLACEHOLDER_05",
            "KEY_PLACEHOLDER_06", "KEY_PLACEHOLDER_07",
            "KEY_PLACEHOLDER_08", "KEY_PLACEHOLDER_09",
            "KEY_PLACEHOLDER_10", "KEY_PLACEHOLDER_11",
            "KEY_PLACEHOLDER_12", "KEY_PLACEHOLDER_13",
            "KEY_PLACEHOLDER_14", "KEY_PLACEHOLDER_15"
        )
    }

    /**
     * l 的低 4 位选分隔符，次低 4 位选密钥；拼接后取 MD5，
     * 并把这两个索引的十六进制插入到结果中
     */
    fun getCode(body: String, l: Long, token: String): String {
        val T = l.toInt()
        val K = T and 0xf
        val J = (T and 0xf0) shr 4
        val origin = (if (K % 2 == 0) String.format("%s%s%s%s%s", body, chain[K], key[J], l, token) else String.format("%s%s%s%s%s", key[J], chain[K], body, l, token))
        val md5 = MD5Util.md5(
            origin
        )
        return ((Integer.toHexString(K) + md5.substring(0, K)).toString() + Integer.toHexString(J) + md5.substring(
            K,
            md5.length
        ))
    }
}
