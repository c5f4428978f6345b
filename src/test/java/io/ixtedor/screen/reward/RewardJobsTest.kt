package io.ixtedor.screen.reward

import android.view.View
import android.widget.TextView
import io.ixtedor.R
import io.ixtedor.WalletHarness
import io.ixtedor.screen.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Job 16: the reward wallet moved to the balance. */
class RewardJobsTest : WalletHarness() {

    /** Opens the reward dialog from the reward screen once the reward balance shows; gives its view. */
    private fun RewardActivity.openDialog(): View {
        // The dialog is opened only once the 1,000 reward balance shows.
        waitFor("reward balance") { text(R.id.rewardAmountText) == "1,000" }
        click(R.id.rewardButton)
        val view = dialogView("RewardDialog")
        settle()
        return view
    }

    private fun View.typeAmount(amount: String) {
        findViewById<TextView>(R.id.transferAmountEdit).text = amount
    }

    @Test
    fun rewardMovesToTheBalanceWithThePin() {
        userWithPin(ANN)
        val main = launch(MainActivity::class.java)
        main.click(R.id.rewardWalletButton)
        val reward = opened(main, RewardActivity::class.java).activity
        val dialog = reward.openDialog()
        dialog.typeAmount("200")
        dialog.findViewById<View>(R.id.transferRewardButton).performClick()
        reward.enterPin(PIN)
        waitFor("done toast") { ShadowToast.getTextOfLatestToast() == reward.getString(R.string.done_reward_change) }
        val coin = coinOf(ANN)
        // 200 of the 1,000 reward moves, in 1e-8 units: 800 stay in the reward wallet and the
        // balance becomes 10,000 + 200 = 10,200.
        assertEquals(800e8, coin.rewardBalance, 0.5)
        assertEquals(10_200e8, coin.balance, 0.5)
    }

    @Test
    fun noMoreThanTheRewardBalanceCanMove() {
        registerUser(ANN, "912345678")
        val dialog = launch(RewardActivity::class.java).openDialog()
        val button = dialog.findViewById<View>(R.id.transferRewardButton)
        // 0.1 over the 1,000 reward disables the button and shows the error. Exactly 1,000 is
        // allowed again.
        dialog.typeAmount("1000.1")
        assertFalse(button.isEnabled)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.lost_reward_error).visibility)
        dialog.typeAmount("1000")
        assertTrue(button.isEnabled)
    }
}
