package io.ixtedor.screen.rating

import android.view.ViewGroup
import android.widget.RatingBar
import io.ixtedor.R
import io.ixtedor.screen.flow.TradeHarness
import io.ixtedor.usecase.TradeActionUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Job 27: rating the other side of a finished trade, from its flow. */
class RatingJobsTest : TradeHarness() {

    @Test
    fun theBuyerRatesTheSellerWithStarsAndAMemo() {
        val tradeId = bookedTrade()
        notifyPaid(tradeId)
        logInAs(SAM)
        // Sam, the seller, releases the coin with his PIN. That finishes the trade, and only then
        // does the buyer get the rate button.
        koin<TradeActionUseCase>().sendCoin(tradeId, PIN, "").blockingGet()
        logInAs(BEA)

        val flow = openFlow(tradeId)
        waitFor("rate button") { flow.button(R.id.tradeActionButton2).text == "Rate the seller" }
        flow.click(R.id.tradeActionButton2)
        val rating = opened(flow, RatingActivity::class.java)
        rating.activity.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        // A quick phrase, then the user's own words.
        rating.activity.findViewById<ViewGroup>(R.id.flexBox).getChildAt(0).performClick()
        // The quick phrase has already filled the memo, so the typed text is appended to it. The
        // sent rating must end with "Released the coin quickly, thanks".
        rating.activity.type(R.id.memoEdit, rating.activity.text(R.id.memoEdit) + ", thanks")
        rating.activity.toolbarMenu()
        waitFor("rating sent") { rating.activity.isFinishing }
        assertEquals("Thank you, your rating was sent.", ShadowToast.getTextOfLatestToast())
        // The flow adds the "You rated the seller" step only once the rating screen's result is
        // handed back to it.
        returnResult(flow, rating)

        assertTrue("You rated the seller" in flow.titles())
        val content = flow.findViewById<ViewGroup>(R.id.flowContainer).let { container ->
            (0 until container.childCount).map { container.getChildAt(it) }
                .first { it.findViewById<android.widget.TextView>(R.id.flowTitle)?.text == "You rated the seller" }
                .findViewById<android.widget.TextView>(R.id.flowContent).text.toString()
        }
        // Four stars show as four ★ and not five, and the memo comes last.
        assertTrue(content, content.contains("★★★★") && !content.contains("★★★★★") && content.endsWith("Released the coin quickly, thanks"))
    }
}
