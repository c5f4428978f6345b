package io.ixtedor.screen.home

import android.widget.TextView
import io.ixtedor.R
import io.ixtedor.WalletHarness
import io.ixtedor.model.PayWay
import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.screen.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 9: the balances on the home tab and what the total is made of. */
class BalanceJobsTest : WalletHarness() {

    @Test
    fun homeShowsTheBalancesAndTheTotalExplained() {
        registerUser(ANN, "912345678")
        // A sell offer of 500 freezes them.
        koin<MemberRepository>().setReceivePayWay(PayWay(null, "Bank", "Main", "6222000011112222", "Ann", "", "", null, null, null, null)).blockingGet()
        koin<C2cRepository>().submitTrade(500e8, 2, "").blockingGet()

        val main = launch(MainActivity::class.java)
        // 11,000 = 9,500 free + 500 frozen + 1,000 reward; the 9,500 shows that no fee was taken
        // on the 500.
        waitFor("balances") { main.text(R.id.totalBalanceText) == "11,000" }
        assertEquals("9,500", main.text(R.id.balanceText))
        assertEquals("500", main.text(R.id.freezeBalanceText))
        assertEquals("1,000", main.text(R.id.rewardBalanceText))

        main.click(R.id.totalBalanceLayout)
        // Read again on each poll, since the dialog and its text appear later.
        val content = { main.dialog("TotalAssetBlurDialog")?.view?.findViewById<TextView>(R.id.contentText)?.text?.toString() }
        waitFor("total asset dialog") { !content().isNullOrEmpty() }
        assertEquals(main.getString(R.string.total_asset_content, "11,000", "9,500", "500", "1,000"), content())
    }
}
