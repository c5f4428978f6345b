package io.ixtedor.screen.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.provider.api.AppService
import io.ixtedor.repository.MemberRepository
import io.ixtedor.screen.bank.BankSelectActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.payway.AddPayWayActivity
import io.ixtedor.screen.payway.EditPayWayActivity
import io.ixtedor.screen.profile.AboutMeEditActivity
import io.ixtedor.screen.profile.NickNameEditActivity
import io.ixtedor.screen.rating.RatingListActivity
import io.ixtedor.screen.rating.RatingListByIdActivity
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.usecase.PinUseCase
import io.ixtedor.usecase.PostUseCase
import io.ixtedor.usecase.RatingUseCase
import io.ixtedor.usecase.TradeActionUseCase
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Jobs 32-35 of the profile, from the Account tab: pay methods, nickname and pictures, display currency, ratings. */
class ProfileJobsTest : AppHarness() {

    /** The rows of a list, each as the texts of its text views, once it has [count] of them. */
    private fun Activity.rows(count: Int): List<List<String>> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly [count] rows, since the list fills asynchronously.
        waitFor("$count rows") { list.childCount == count }
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    /**
     * Texts are collected depth first, in child order, so their positions in a row stay stable.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the server shows of the logged-in user's page. */
    private fun myPage() = koin<AppService>().c2cService().getUserPage("").blockingGet().body()!!

    @Test
    fun addABankCardChosenFromTheBankList() {
        registerUser("ann@example.com", "912345678")
        val main = mainWithTab(R.id.tabAccount)
        main.click(R.id.addPayWayText)
        val add = opened(main, AddPayWayActivity::class.java)
        val spinner = add.activity.findViewById<Spinner>(R.id.payWaySpinner)
        waitFor("pay ways offered") { spinner.adapter?.count == 3 }
        // The third of the three offered pay ways brings up the bank fields used below.
        spinner.setSelection(2)
        settle()
        // The account is typed with spaces, but it is saved and shown without them.
        add.activity.type(R.id.bankAccountEdit, "6222 0200 1234 5678")
        add.activity.click(R.id.bankNameEdit)
        val banks = opened(add.activity, BankSelectActivity::class.java)
        banks.activity.findViewById<SearchView>(R.id.searchView).setQuery("CMB", false)
        // Searching "CMB" matches two banks under one section header. The header is the first row,
        // so the first bank is child 1.
        assertEquals(listOf(listOf("Z"), listOf("招商银行", "CMB"), listOf("中国民生银行", "CMBC")), banks.activity.rows(3))
        banks.activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        returnResult(add.activity, banks)
        add.activity.type(R.id.bankAccountNameEdit, "Ann Lee")
        add.activity.toolbarMenu()
        alert(add.activity.getString(R.string.pay_way_save_success)).confirm()
        returnResult(main, add)
        assertEquals("${main.getString(R.string.bank_card)}：招商银行，6222020012345678，Ann Lee", main.text(R.id.bankText))
        assertEquals("6222020012345678", koin<AppService>().c2cService().getReceivePayWay().blockingGet().body()!!.bankAccount)
    }

    @Test
    fun editThenDeleteTheBankCard() {
        registerUser("ann@example.com", "912345678")
        // Both a bank card and Alipay are set, so that deleting the card can be seen to leave
        // Alipay in place.
        koin<PayWayUseCase>().setReceivePayWay(koin<PayWayUseCase>().getReceivePayWay().blockingGet().apply {
            bank = "招商银行"; bankAccount = "6222020012345678"; bankAccountName = "Ann Lee"
            aliPayName = "ann"; aliPayQRCode = "https://qr.alipay.com/ann"
        }).blockingGet()
        val main = mainWithTab(R.id.tabAccount)
        waitFor("bank card") { main.findViewById<View>(R.id.bankText).visibility == View.VISIBLE }

        main.click(R.id.bankText)
        val edit = opened(main, EditPayWayActivity::class.java)
        edit.activity.type(R.id.bankAccountEdit, "6222 0200 8765 4321")
        edit.activity.toolbarMenu()
        waitFor("saved") { edit.activity.isFinishing }
        returnResult(main, edit)
        assertEquals("${main.getString(R.string.bank_card)}：招商银行，6222020087654321，Ann Lee", main.text(R.id.bankText))

        main.click(R.id.bankText)
        val delete = opened(main, EditPayWayActivity::class.java)
        delete.activity.click(R.id.deleteButton)
        alert(delete.activity.getString(R.string.hint_dialog_message_delete_pay_way)).confirm()
        waitFor("deleted") { delete.activity.isFinishing }
        returnResult(main, delete)
        assertEquals(View.GONE, main.findViewById<View>(R.id.bankText).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.alipayText).visibility)
        val payWay = koin<AppService>().c2cService().getReceivePayWay().blockingGet().body()!!
        // The deleted card comes back as an empty account, while the Alipay name is kept.
        assertEquals("" to "ann", payWay.bankAccount to payWay.aliPayName)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun changeNicknameAvatarCoverAndAboutMe() {
        registerUser("ann@example.com", "912345678")
        galleryAndCamera()
        val main = mainWithTab(R.id.tabAccount)
        // The header shows the nickname followed by " #".
        waitFor("user page") { main.text(R.id.headerNickNameText).startsWith("Ann #") }

        main.click(R.id.nickNameLayout)
        val nick = opened(main, NickNameEditActivity::class.java)
        assertEquals("Ann", nick.activity.text(R.id.nickNameEdit))
        nick.activity.type(R.id.nickNameEdit, "Annie")
        nick.activity.toolbarMenu()
        alert(nick.activity.getString(R.string.update_nick_success_content)).confirm()
        waitFor("nickname screen closes") { nick.activity.isFinishing }
        returnResult(main, nick)
        assertTrue(main.text(R.id.headerNickNameText).startsWith("Annie #"))
        assertEquals("Annie", myPage().nickName)

        val face = png(Color.RED)
        main.click(R.id.avatarImg)
        pick(main, "face.png", face)
        waitFor("avatar") { myPage().avatar != null }
        // The image service must serve back exactly the picked bytes.
        assertArrayEquals(face, image(myPage().avatar!!))
        // Only the centre pixel is compared, so the check holds however the view scales the
        // picture.
        main.waitForPicture(R.id.avatarImg, Color.RED)

        val sea = png(Color.GREEN)
        main.click(R.id.avatarBgText)
        pick(main, "sea.png", sea)
        waitFor("cover") { myPage().avatarBackground != null }
        assertArrayEquals(sea, image(myPage().avatarBackground!!))
        main.waitForPicture(R.id.avatarBg, Color.GREEN)

        // Nothing opens the about-me editor today: the user page that would (request 4) is under maintenance.
        val aboutMe = launch(AboutMeEditActivity::class.java, Intent().putExtra("PARAM_DEFAULT_ME", ""))
        aboutMe.type(R.id.aboutMeEdit, "I trade on weekends.")
        aboutMe.toolbarMenu()
        waitFor("about me saved") { aboutMe.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(aboutMe).resultCode)
        assertEquals("I trade on weekends.", myPage().aboutMe)
    }

    /** Plays the image picker: the picture [name], kept in the cache, is picked. */
    private fun pick(from: Activity, name: String, bytes: ByteArray) = pickImage(from, File(from.cacheDir, name).apply { writeBytes(bytes) })

    /** Waits until the image view [id] shows the picture of [color], loaded from the image service. */
    private fun Activity.waitForPicture(id: Int, color: Int) = waitFor("picture") {
        (findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } == color
    }

    /** The bytes the image service serves for an image id. */
    private fun image(id: String) = URL(System.getProperty("ixtedor.api") + "/ImageService/N2ISC/image.aspx?id=$id").readBytes()

    @Test
    fun theChosenDisplayCurrencyStays() {
        userWithPin()
        val main = mainWithTab(R.id.tabAccount)
        val group = main.findViewById<RadioGroup>(R.id.currencyGroup)
        // The three currencies are added asynchronously, and CNY is checked at first.
        waitFor("currencies") { group.childCount == 3 }
        fun checked() = group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString()
        assertEquals("CNY", checked())
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == "USD" }.performClick()

        // A fresh Account tab must still show the USD chosen before.
        val again = mainWithTab(R.id.tabAccount)
        val groupAgain = again.findViewById<RadioGroup>(R.id.currencyGroup)
        waitFor("currencies again") { groupAgain.childCount == 3 }
        assertEquals("USD", groupAgain.findViewById<RadioButton>(groupAgain.checkedRadioButtonId).text.toString())
    }

    @Test
    fun ratingsReceivedAndGiven() {
        // Bo buys 100 tokens from Ann; each rates the other.
        registerUser("bo@example.com", "987654321", nickName = "Bo")
        val boId = koin<MemberRepository>().getProfile().blockingGet().id
        koin<AccountUseCase>().logout()
        registerUser("ann@example.com", "912345678")
        koin<PayWayUseCase>().setReceivePayWay(koin<PayWayUseCase>().getReceivePayWay().blockingGet().apply {
            bank = "招商银行"; bankAccount = "6222020012345678"; bankAccountName = "Ann Lee"
        }).blockingGet()
        koin<PinUseCase>().resetPin("MYFIRST", PIN).blockingAwait()
        // Ann posts a trade of 100 tokens. The pay way and PIN set above are what the following
        // trade steps rely on.
        koin<TradeActionUseCase>().submitTrade(100 * 1e8, 2, "").blockingGet()
        val tradeId = koin<PostUseCase>().getPostList().blockingGet().single().id
        logInAs("bo@example.com")
        koin<TradeActionUseCase>().bookingTrade(tradeId, "").blockingGet()
        koin<TradeActionUseCase>().notifyAlreadyPayTrade(tradeId, 2, "Paid by bank", "2026-01-05T10:00:00").blockingGet()
        logInAs("ann@example.com")
        // Only after Ann sends the coins do both sides rate the trade: Ann gives 4 and Bo gives 5.
        koin<TradeActionUseCase>().sendCoin(tradeId, PIN, "").blockingGet()
        koin<RatingUseCase>().addRating(tradeId, 4, "Paid on time").blockingGet()
        logInAs("bo@example.com")
        koin<RatingUseCase>().addRating(tradeId, 5, "Quick release").blockingGet()
        logInAs("ann@example.com")

        val main = mainWithTab(R.id.tabAccount)
        main.click(R.id.receiveRatingText)
        val received = opened(main, RatingListActivity::class.java).activity
        // A row starts with the other party's name, the stars and the comment, so only the first
        // three texts are compared.
        assertEquals(listOf("Bo", "5", "Quick release"), received.rows(1)[0].subList(0, 3))
        assertEquals(main.getString(R.string.receive_rating), received.findViewById<Toolbar>(R.id.toolbar).title)
        received.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        assertEquals(TradeFlowActivity::class.java.name, shadowOf(received).nextStartedActivity.component!!.className)

        main.click(R.id.sendRatingText)
        val given = opened(main, RatingListActivity::class.java).activity
        // Given ratings also show the other party, Bo, with the rating Ann gave.
        assertEquals(listOf("Bo", "4", "Paid on time"), given.rows(1)[0].subList(0, 3))
        assertEquals(main.getString(R.string.send_rating), given.findViewById<Toolbar>(R.id.toolbar).title)

        // Nothing opens another user's ratings today: the user page that would is under maintenance.
        val boAsBuyer = launch(RatingListByIdActivity::class.java, Intent()
            .putExtra("PARAM_USER_ID", boId).putExtra("PARAM_USER_NAME", "Bo").putExtra("PARAM_TRADE_TYPE", 1))
        assertEquals(listOf("Ann", "4", "Paid on time"), boAsBuyer.rows(1)[0].subList(0, 3))
        assertEquals("Bo" + main.getString(R.string.label_comments_l), boAsBuyer.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
