/*
 * Formats a trade timestamp as elapsed time relative to now. It parses the string as local time,
 * adds the configured jet lag and subtracts the result from the current clock. The size of that
 * gap then chooses a label. The formatter fields are shared by every call.
 */
package io.ixtedor.provider

import io.ixtedor.R
import android.text.format.DateUtils
import io.ixtedor.provider.resource.AppResource
import io.ixtedor.repository.ConfigRepository
import java.text.SimpleDateFormat
import java.util.Locale

class TradeTimeProvider(private val resource: AppResource,
                        private val configRepository: ConfigRepository) {

    companion object

    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    private val dateFormatter = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun getTime(time: String): String {
        val jetLag = configRepository.getJetLag()
        val date = dateParser.parse(time)
        val tradeTime = date.time + jetLag

        // A trade time in the future gives a negative distance, which falls into the first branch.
        val distance = System.currentTimeMillis() - tradeTime
        val tradeDate = when {
            distance < DateUtils.MINUTE_IN_MILLIS -> resource.getString(R.string.CgpTradeTime0)
            // Integer division truncates, so a 59 minute 59 second gap reads 59 plus the minutes
            // suffix.
            distance < DateUtils.HOUR_IN_MILLIS -> "%s%s".format(distance / DateUtils.MINUTE_IN_MILLIS, resource.getString(R.string.CgpTradeTime1))
            // For example, a 90 minute gap gives 5,400,000 / 3,600,000 = 1, shown as 1 plus the
            // hours suffix.
            distance < DateUtils.DAY_IN_MILLIS -> "%s%s".format(distance / DateUtils.HOUR_IN_MILLIS, resource.getString(R.string.CgpTradeTime2))
            // Gaps of 1 to 29 whole days are shown as a day count with the days suffix.
            distance < 30 * DateUtils.DAY_IN_MILLIS -> "%s%s".format(distance / DateUtils.DAY_IN_MILLIS, resource.getString(R.string.CgpTradeTime3))
            distance < 2 * DateUtils.DAY_IN_MILLIS -> "%s%s".format(resource.getString(R.string._2_days_ago), timeFormatter.format(tradeTime))
            distance < 3 * DateUtils.DAY_IN_MILLIS -> "%s%s".format(resource.getString(R.string._yesterday), timeFormatter.format(tradeTime))
            else -> dateFormatter.format(tradeTime)
        }

        return tradeDate
    }

}
