package io.ixtedor

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import io.ixtedor.model.PayWay
import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.LoginUseCase
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.usecase.TradeActionUseCase
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** What the market jobs share: users with pay ways, their offers and wishes, list rows, the app's alerts. */
abstract class MarketHarness : AppHarness() {

    /** Registers a user with these pay ways (as the pay-way screens save them); the user stays logged in. */
    protected fun userWith(email: String, phone: String, nickName: String, payWay: PayWay) {
        // Logged out first, so registering waits for the new user's token.
        koin<AccountUseCase>().logout()
        registerUser(email, phone, nickName = nickName)
        koin<PayWayUseCase>().setReceivePayWay(payWay).blockingGet()
    }

    protected fun payWay(alipay: Boolean = false, wechat: Boolean = false, bank: Boolean = false) = PayWay(
        null, if (bank) "Bank of China" else null, null, if (bank) "6217000010001234567" else null, if (bank) "Sue Li" else null,
        "", "", if (alipay) "sue-ali" else null, if (alipay) "ali-qr" else null, if (wechat) "wechat-qr" else null, if (wechat) "sue-wechat" else null
    )

    protected fun logInAs(email: String) {
        koin<AccountUseCase>().logout()
        koin<LoginUseCase>().login("", "", email, PASSWORD).blockingAwait()
    }

    protected fun application(): Application = RuntimeEnvironment.getApplication()

    /** The logged-in user posts a sell offer of [tokens] paid by [way] (0 Alipay, 1 WeChat, 2 bank), as SellActivity does. */
    protected fun postOffer(tokens: Double, way: Int) {
        koin<TradeActionUseCase>().submitTrade(tokens * 1e8, way, "").blockingGet()
    }

    /** The logged-in user's buy wish, as the stand-in keeps it (null when there is none). */
    protected fun wishOnServer() = try {
        koin<C2cRepository>().getUserTradeWantBuy().blockingGet()
    } catch (e: Exception) {
        null
    }

    /** The logged-in user's available balance in tokens, as the stand-in keeps it. */
    protected fun balance() = koin<MemberRepository>().getCoin().blockingGet().balance / 1e8

    /** A layout pass, as the next frame would run it. */
    protected fun View.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
        settle()
    }

    protected fun RecyclerView.row(position: Int): View {
        layOut()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    protected fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The app's alert that is showing now, once one shows with this message. */
    protected fun alert(message: String): MaterialDialog {
        waitFor("alert \"$message\"") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let {
                it.isShowing && it.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)?.text?.toString() == message
            } == true
        }
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    companion object {
        const val SUE = "sue@example.com"
        const val BOB = "bob@example.com"
    }
}
