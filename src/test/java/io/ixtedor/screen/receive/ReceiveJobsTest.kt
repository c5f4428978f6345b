package io.ixtedor.screen.receive

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import io.ixtedor.R
import io.ixtedor.WalletHarness
import io.ixtedor.repository.MemberRepository
import io.ixtedor.screen.MainActivity
import io.ixtedor.usecase.CurrencyUseCase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Job 10: receive by a QR of the wallet address, with an optional amount. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiveJobsTest : WalletHarness() {

    private fun ReceiveActivity.shownQr(): String? =
        (findViewById<ImageView>(R.id.qrCodeImg).drawable as? BitmapDrawable)?.bitmap?.let { QRCodeDecoder.syncDecodeQRCode(it) }

    @Test
    fun receiveShowsTheAddressAsAQrThenWithTheAmount() {
        registerUser(ANN, "912345678")
        val address = koin<MemberRepository>().getProfile().blockingGet().walletAddress!!
        // The display currency the user has (the amount's currency line waits for it).
        koin<CurrencyUseCase>().getDefaultCurrency().blockingGet()

        val main = launch(MainActivity::class.java)
        main.click(R.id.receiveCoinButton)
        val receive = opened(main, ReceiveActivity::class.java).activity
        waitFor("address QR") { receive.shownQr() == "CGP://$address?amount=0.0" }
        assertEquals(address, receive.text(R.id.targetText))

        receive.type(R.id.amountText, "12.5")
        // The code is drawn again on the main thread once the amount rests a second, never by the timer's own thread.
        ShadowLooper.idleMainLooper()
        Thread.sleep(1500)
        assertEquals("CGP://$address?amount=0.0", receive.shownQr())
        waitFor("amount QR") { receive.shownQr() == "CGP://$address?amount=1.25E9" }
    }
}
