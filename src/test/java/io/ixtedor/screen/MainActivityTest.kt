package io.ixtedor.screen

import android.app.Activity
import androidx.fragment.app.Fragment
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.screen.account.AccountActivity
import io.ixtedor.screen.account.pin.ResetPinActivity
import io.ixtedor.screen.home.HomeFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The login gate of the start. */
class MainActivityTest : AppHarness() {

    /**
     * The tab fragments are tagged "tab" followed by the tab's view id.
     */
    private fun MainActivity.tab(tab: Int): Fragment? = supportFragmentManager.findFragmentByTag("tab$tab")

    /** A logged-in user whose PIN must be reset before the tabs. */
    private fun userWhosePinIsToReset() {
        registerUser("ann@example.com", "912345678")
        // The flag is set after registering, so MainActivity sees a logged-in user who still must
        // reset the PIN.
        koin<AppSharedPreferences>().setNeedResetPIN(true)
    }

    @Test
    fun leavingTheWelcomeWithoutLoggingInLeavesTheApp() {
        val main = launch(MainActivity::class.java)
        val welcome = opened(main, AccountActivity::class.java)
        welcome.activity.onBackPressed()
        // The welcome's cancelled result reaches MainActivity only once it is handed back here.
        returnResult(main, welcome)
        assertTrue(main.isFinishing)
        assertNull(main.tab(R.id.tabHome))
    }

    @Test
    fun aPinToResetComesBeforeTheTabs() {
        userWhosePinIsToReset()
        val main = launch(MainActivity::class.java)
        val resetPin = opened(main, ResetPinActivity::class.java)
        assertNull(main.tab(R.id.tabHome))
        // Only RESULT_OK from the PIN reset lets the tabs be built.
        resetPin.activity.setResult(Activity.RESULT_OK)
        resetPin.activity.finish()
        returnResult(main, resetPin)
        assertTrue(main.tab(R.id.tabHome) is HomeFragment)
        assertTrue(shadowOf(main).nextStartedActivity == null)
    }

    @Test
    fun leavingThePinResetWithoutANewPinLeavesTheApp() {
        userWhosePinIsToReset()
        val main = launch(MainActivity::class.java)
        val resetPin = opened(main, ResetPinActivity::class.java)
        resetPin.activity.onBackPressed()
        returnResult(main, resetPin)
        assertTrue(main.isFinishing)
        assertNull(main.tab(R.id.tabHome))
    }
}
