package io.ixtedor.screen.history

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.WalletHarness
import io.ixtedor.repository.MemberRepository
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.history.detail.HistoryDetailActivity
import io.ixtedor.screen.history.list.HistoryListActivity
import io.ixtedor.usecase.CoinUseCase
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 20: the history, searched by type and keyword, and one entry in detail. */
class HistoryJobsTest : WalletHarness() {

    @Test
    fun searchSentByKeywordThenOpenTheEntry() {
        val bo = annAndBo()
        // Read while Ann is still logged in; Bo's send below needs her address.
        val ann = koin<MemberRepository>().getProfile().blockingGet().walletAddress!!
        // Ann's history will hold 100 "lunch" and 30 "taxi" sent, and 40 "lunch share" received.
        koin<CoinUseCase>().sendCoin(bo, 100e8, PIN, "lunch").blockingGet()
        koin<CoinUseCase>().sendCoin(bo, 30e8, PIN, "taxi").blockingGet()
        logInAs(BO)
        koin<CoinUseCase>().sendCoin(ann, 40e8, PIN, "lunch share").blockingGet()
        logInAs(ANN)

        val main = launch(MainActivity::class.java)
        main.click(R.id.historyButton)
        val history = opened(main, HistoryListActivity::class.java).activity
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("history") { list.adapter?.itemCount == 3 }

        history.toolbarMenu()
        val search = history.dialogView("SearchHistoryDialog")
        val types = history.resources.getStringArray(R.array.order_type)
        val spinner = search.findViewById<AppCompatSpinner>(R.id.spinner)
        spinner.setSelection(types.indexOf("Sent"))
        // A spinner reports a new selection only after a layout pass.
        spinner.layOut()
        search.findViewById<TextView>(R.id.keywordEdit).text = "lunch"
        search.findViewById<View>(R.id.positiveButton).performClick()
        // "Sent" plus "lunch" leaves only the 100: the taxi fails the keyword, and the 40 was
        // received.
        waitFor("search result") { list.adapter?.itemCount == 1 }
        val row = list.row(0)
        assertEquals("- 100", row.text(R.id.incomeText))
        assertEquals(history.getString(R.string.transfer_out), row.text(R.id.targetEventText))

        row.performClick()
        val detail = opened(history, HistoryDetailActivity::class.java).activity
        // The detail writes the amount as "-100", without the space the list uses.
        waitFor("detail") { detail.text(R.id.titleText) == "-100" }
        assertEquals(bo, detail.text(R.id.paymentToText))
        assertEquals("lunch", detail.text(R.id.memoEdit))
    }
}
