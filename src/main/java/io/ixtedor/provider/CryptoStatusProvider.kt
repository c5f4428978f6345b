/*
 * Maps each Crypto.State to a status label, a color and a result label. The short label and the
 * result label share the START and REPLAY text but differ elsewhere. Every when lists all states
 * without else, so adding a state to the enum stops compilation until each method covers it.
 */
package io.ixtedor.provider

import io.ixtedor.R
import io.ixtedor.model.Crypto
import io.ixtedor.provider.resource.AppResource

class CryptoStatusProvider(private val resource: AppResource) {

    fun getString(cryptoStatus: Crypto.State) = when (cryptoStatus) {
            // The short label merges CANCEL and DENY, while getResult gives each its own text.
            Crypto.State.START, Crypto.State.REPLAY -> resource.getString(R.string.CgpCryptoStatus0)
            Crypto.State.CANCEL, Crypto.State.DENY -> resource.getString(R.string.CgpCryptoStatus1)
            Crypto.State.FINISH -> resource.getString(R.string.CgpCryptoStatus2)
            Crypto.State.EXPIRE -> resource.getString(R.string.CgpCryptoStatus3)
        }


    fun getColor(cryptoStatus: Crypto.State) = when (cryptoStatus) {
            Crypto.State.START, Crypto.State.REPLAY -> resource.getColor(R.color.main)
            // Only the active states START and REPLAY use the main color; every ended state shares
            // base6.
            Crypto.State.CANCEL, Crypto.State.FINISH, Crypto.State.DENY, Crypto.State.EXPIRE -> resource.getColor(R.color.base6)
        }



    fun getResult(cryptoStatus: Crypto.State) = when (cryptoStatus) {
            Crypto.State.START, Crypto.State.REPLAY -> resource.getString(R.string.CgpCryptoStatus0)
            Crypto.State.CANCEL -> resource.getString(R.string.CgpCryptoStatus4)
            Crypto.State.DENY -> resource.getString(R.string.CgpCryptoStatus5)
            Crypto.State.FINISH -> resource.getString(R.string.CgpCryptoStatus6)
            Crypto.State.EXPIRE -> resource.getString(R.string.CgpCryptoStatus7)
        }

}
