/*
 * Supplies the bank list cache-first. A cached list is returned at once; otherwise it is fetched
 * and saved on success, and a failed fetch saves nothing. Default filtering and search both run on
 * this same list.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Bank
import io.ixtedor.repository.ConfigRepository
import io.reactivex.Single

class BankUseCase(private val configRepository: ConfigRepository) {

    fun getBankList(): Single<List<Bank>> {

        val cachedBankList = configRepository.cacheBankList()
        return if (cachedBankList != null) {
            Single.just(cachedBankList)
        } else {
            configRepository.getBankList().doOnSuccess {
                configRepository.saveBankList(it)
            }
        }

    }

    fun getDefaultBankList(): Single<List<Bank>> = getBankList().map {
        configRepository.filterDefaultBankList(it)
    }

    fun searchBank(bankCodeOrName: String): Single<List<Bank>> = getBankList().map {
        // The match is a case-sensitive substring test on id or name, so an empty query returns
        // every bank.
        it.filter { it.id.contains(bankCodeOrName) || it.name.contains(bankCodeOrName) }
    }

}
