/*
 * Lets the user pick a bank and hands it back to the caller as an activity result. On creation it
 * observes view model LiveData. The full and default bank lists are combined into one sectioned
 * list, and search results are shown as their own list. Typing in the search view switches between
 * the two loads. Both paths end in setupBankList, which turns banks into header and bank items and
 * submits them to the adapter. Tapping a bank returns it under the key the caller supplied and
 * closes the screen.
 */
package io.ixtedor.screen.bank

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Bank
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.BankViewModel
import io.ixtedor.widget.FixLinearLayoutManager

import org.koin.android.viewmodel.ext.android.viewModel

class BankSelectActivity : BaseActivity(), BankViewHolder.OnBankClickListener {

    private val bankViewModel: BankViewModel by viewModel()

    private lateinit var bankAdapter: BankListAdapter
    /**
     * The result key under which the chosen bank is returned. It is read from the launch intent in
     * onCreate and must be set before onBankClick runs.
     */
    private lateinit var resultData: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_select)

        intent?.let {
            resultData = it.getStringExtra(PARAM_RESULT_DATA)
        }

        // The two lists come from separate loads, and the lambda receives both at once so the
        // default section and the full list are built in one submission.
        combineLiveData(
            bankViewModel.bankList,
            bankViewModel.defaultBankList
        ) { bankList, defaultBankList ->
            onGetBankData(bankList, defaultBankList)
        }

        // A single progress callback covers both loads and drives the same default progress bar
        // that search progress uses.
        combineLiveDataProgress(
            bankViewModel.getBankListProgress,
            bankViewModel.getDefaultBankListProgress
        ) { onGetBankDataProgress(it) }

        // An error from either initial load goes to showFinishAlertDialog, while search errors use
        // the default alert dialog instead.
        combineLiveDataSingleFirst(
            bankViewModel.getBankListError,
            bankViewModel.getDefaultBankListError
        ) { throwable -> onGetBankDataError(throwable) }

        // Search is observed on its own, so its results replace the whole list and leave out the
        // default-bank section.
        observe(bankViewModel.searchBankList) { onGetSearchBankList(it) }
        observe(bankViewModel.searchBankListProgress) { onGetSearchBankListProgress(it) }
        observe(bankViewModel.searchBankListError) { onGetSearchBankError(it) }

        findViewById<Toolbar>(R.id.toolbar).setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // do nothing
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let {
                    // Clearing the query reloads the full and default lists, any other text starts
                    // a search, and null text is ignored.
                    if (it.isEmpty()) getBankData() else bankViewModel.searchBank(it)
                }
                return true
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = FixLinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // The activity itself is the click listener, so bank taps reach onBankClick.
            bankAdapter = BankListAdapter(this, this)
            it.adapter = bankAdapter
        }

        // Starts the initial load, whose results arrive through the observers registered above.
        getBankData()
    }

    private fun getBankData() {
        bankViewModel.getBankList()
        bankViewModel.getDefaultBankList()
    }

    /**
     * Sets RESULT_OK with the tapped bank stored under the caller's key, then closes the screen.
     * Bank must be a type Intent accepts as an extra.
     */
    override fun onBankClick(bank: Bank) {
        setResult(Activity.RESULT_OK,
            Intent().apply {
                putExtra(resultData, bank)
            })
        finish()
    }

    companion object {

        private const val PARAM_RESULT_DATA = "PARAM_RESULT_DATA"

        /**
         * Builds the launch intent. The caller names the key under which it later reads the
         * selected bank from the result.
         */
        fun startIntentForResult(context: Context, resultData: String): Intent {
            return Intent(context, BankSelectActivity::class.java).apply {
                putExtra(PARAM_RESULT_DATA, resultData)
            }
        }
    }

    private fun onGetSearchBankList(bankList: List<Bank>) {

        setupBankList(bankList, null)
    }

    private fun onGetSearchBankListProgress(progress: Boolean) {

        if (progress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onGetSearchBankError(error: Throwable) {

        handleException(error) {
            showDefaultAlertDialog(it)
        }
    }

    private fun onGetBankData(bankList: List<Bank>, defaultBankList: List<Bank>) {

        setupBankList(bankList, defaultBankList)
    }

    private fun onGetBankDataProgress(progress: Boolean) {

        if (progress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onGetBankDataError(error: Throwable) {

        handleException(error) {
            showFinishAlertDialog(it)
        }
    }

    private fun setupBankList(bankList: List<Bank>, defaultBankList: List<Bank>?) {

        val bankViewItemList = convertBankToBankViewItem(bankList, defaultBankList)
        bankAdapter.submitList(bankViewItemList)
    }

    /**
     * Builds a flat row list. A non-null defaultBankList gives a default-bank header followed by
     * those banks. Then the full list follows, split into sections by pinyin initial. Search
     * passes null and so gets no default section.
     */
    private fun convertBankToBankViewItem(bankList: List<Bank>, defaultBankList: List<Bank>?): List<BankViewItem> {

        val bankViewItemList: MutableList<BankViewItem> = mutableListOf()

        defaultBankList?.let {
            // header item
            bankViewItemList.add(
                BankViewItem(
                    type = 1,
                    header = getString(R.string.default_bank),
                    bank = null,
                    bankImageRes = null
                )
            )
            // bank item
            defaultBankList.forEach { bank ->
                bankViewItemList.add(
                    BankViewItem(
                        type = 2,
                        header = null,
                        bank = bank,
                        bankImageRes = getDrawableId("ic_bank_${bank.id.toLowerCase()}")
                    )
                )
            }
        }

        // group by pinyin initial
        var initial = ""
        // A header is added whenever the uppercased first pinyin letter differs from the previous
        // bank's, so sections rely on bankList being sorted by pinyin. For example, initials A, A,
        // B give the rows header A, bank, bank, header B, bank. Each pinYin must be non-empty for
        // first().
        bankList.forEach { bank ->
            bank.pinYin.first().toString().toUpperCase().let {
                if (initial != it) {
                    initial = it
                    // header item
                    bankViewItemList.add(
                        BankViewItem(
                            type = 1,
                            header = it,
                            bank = null,
                            bankImageRes = null
                        )
                    )
                }
            }
            // bank item
            bankViewItemList.add(
                BankViewItem(
                    type = 2,
                    header = null,
                    bank = bank,
                    bankImageRes = getDrawableId("ic_bank_${bank.id.toLowerCase()}")
                )
            )
        }
        return bankViewItemList
    }

    private fun getDrawableId(imageName: String): Int {

        // Resolves the icon by name at runtime, so id ABC looks up ic_bank_abc. getIdentifier
        // returns 0 when no such drawable exists.
        return resources.getIdentifier(imageName, "drawable", packageName)
    }
}
