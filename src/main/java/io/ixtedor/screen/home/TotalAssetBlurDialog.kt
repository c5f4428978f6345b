package io.ixtedor.screen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.Coin
import io.ixtedor.model.CryptoCurrency
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.viewmodel.CoinViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * What the total balance on the home tab is made of: available, frozen and reward balances.
 */
class TotalAssetBlurDialog : BaseBlurDialog() {

    private val coinViewModel by viewModel<CoinViewModel>()

    companion object {
        fun instance() = TotalAssetBlurDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_total_asset, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed before getCoin is called, so the fetched value reaches this dialog.
        observe(coinViewModel.coin) { onGetCoin(it) }
        observe(coinViewModel.getCoinError) { e -> handleException(e) { showDefaultAlertDialog(it) } }
        // Fetched each time the view is made; nothing is cached here.
        coinViewModel.getCoin()
        view.findViewById<AppCompatButton>(R.id.closeButton).setOnClickListener { dismiss() }
    }

    /**
     * Each figure is in 1e-8 units (see Coin) and is turned into whole coins. The total comes
     * first, to match the string's argument order.
     */
    private fun onGetCoin(coin: Coin) {
        requireView().findViewById<AppCompatTextView>(R.id.contentText).text = getString(
            R.string.total_asset_content,
            CryptoCurrency().setSatoshi(coin.totalBalance).toNormal(),
            CryptoCurrency().setSatoshi(coin.balance).toNormal(),
            CryptoCurrency().setSatoshi(coin.freezeBalance).toNormal(),
            CryptoCurrency().setSatoshi(coin.rewardBalance).toNormal()
        )
    }
}
