package io.ixtedor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Backend
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.usecase.EmailVerifyUseCase
import io.ixtedor.usecase.PhoneVerifyUseCase
import io.ixtedor.usecase.RegisterUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper

/**
 * Runs the real app under Robolectric against the backend stand-in on 127.0.0.1, on a device with
 * a serial number, and drives its screens the way a user does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {

    protected lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend()
        System.setProperty("ixtedor.api", backend.start())
        ShadowBuild.setSerial("DEVICE-ONE")
    }

    @After
    fun stopBackend() {
        backend.stop()
        // The next test's Application starts Koin again in the same sandbox.
        StandAloneContext.stopKoin()
    }

    protected inline fun <reified T : Any> koin(): T =
        StandAloneContext.koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

    /** Lets the main looper and the app's background requests run until the condition holds. */
    protected fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    protected fun settle() = repeat(30) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }

    /** Registers a user through the app's own use cases, as the register screens do; it ends logged in. */
    protected fun registerUser(email: String, phone: String, password: String = PASSWORD, nickName: String = "Ann") {
        val verifyId = koin<RegisterUseCase>().getRegisterVerifyId(phone, "TW", email, nickName).blockingGet()
        koin<PhoneVerifyUseCase>().sendSmsVerifyCode(verifyId).blockingAwait()
        koin<PhoneVerifyUseCase>().checkSmsVerifyCode(verifyId, backend.issuedCode(verifyId)!!).blockingAwait()
        koin<EmailVerifyUseCase>().sendEmailVerifyCode(verifyId).blockingAwait()
        koin<EmailVerifyUseCase>().checkEmailVerifyCode(verifyId, backend.issuedCode(verifyId)!!).blockingAwait()
        val previousToken = koin<AppSharedPreferences>().authToken()
        koin<RegisterUseCase>().register(verifyId, password).blockingAwait()
        // The token is saved after the register call reports success.
        waitFor("token") { koin<AppSharedPreferences>().authToken().let { it.isNotEmpty() && it != previousToken } }
    }

    protected fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent).setup().get().also { settle() }

    /** The screen that [from] opened, started as the system would. */
    protected fun <A : Activity> opened(from: Activity, cls: Class<A>): Opened<A> {
        val shadow = shadowOf(from)
        val forResult = shadow.peekNextStartedActivityForResult()
        // A screen started for a result is on both of the shadow's lists.
        val intent = shadow.nextStartedActivity
        if (forResult != null) shadow.nextStartedActivityForResult
        assertEquals(cls.name, intent?.component?.className)
        return Opened(launch(cls, intent), forResult)
    }

    /** Hands the result of [opened] back to [to], as the system does when the screen finishes. */
    protected fun returnResult(to: Activity, opened: Opened<*>) {
        val child = shadowOf(opened.activity)
        shadowOf(to).receiveResult(opened.request!!.intent, child.resultCode, child.resultIntent)
        settle()
    }

    protected fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    protected fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    protected fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected fun Toolbar.clickMenu() = menu.performIdentifierAction(menu.getItem(0).itemId, 0)

    protected fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    class Opened<A : Activity>(val activity: A, val request: ShadowActivity.IntentForResult?)

    companion object {
        const val PASSWORD = "abc12345"
    }
}
