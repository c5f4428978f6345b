/*
 * Turns a board timestamp string into display text relative to the device's current day. The
 * string is parsed as local time and shifted by the configured jet lag. Its calendar day is then
 * compared with today and yesterday through an integer day key, and the result picks one of three
 * formats. The formatter fields are shared by every call.
 */
package io.ixtedor.provider

import io.ixtedor.R
import io.ixtedor.provider.resource.AppResource
import io.ixtedor.repository.ConfigRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BoardTimeProvider(private val resource: AppResource,
                        private val configRepository: ConfigRepository) {

    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    private val dateFormatter = SimpleDateFormat("a h:mm ", Locale.getDefault())
    private val dateYearFormatter = SimpleDateFormat("MM月dd日 a h:mm ", Locale.getDefault())

    fun getTime(time: String): String {

        val jetLag = configRepository.getJetLag()
        // A string that does not match the parser's pattern makes parse throw ParseException, so
        // callers must pass the exact yyyy-MM-dd'T'HH:mm:ss form.
        val boardData = dateParser.parse(time)
        val boardTime = boardData.time + jetLag

        val today = dayKey(Calendar.getInstance())
        val yesterdayData = Calendar.getInstance()
        // Subtracting through Calendar handles the year boundary: from January 1 it yields
        // December 31 of the previous year.
        yesterdayData.add(Calendar.DAY_OF_YEAR, -1)

        val calendarData = Calendar.getInstance()
        calendarData.timeInMillis = boardTime

        val calendar = dayKey(calendarData)

        // The calendar date is compared: the same day shows just the time, and one day earlier
        // adds the "yesterday" prefix.
        return if (today == calendar) {
            dateFormatter.format(calendarData.time)
        } else if (dayKey(yesterdayData) == calendar) {
            "%s %s".format(resource.getString(R.string._yesterday), dateFormatter.format(calendarData.time))
        } else {
            // Dates older than yesterday get the month, day, AM/PM and hour form.
            dateYearFormatter.format(boardTime)
        }
    }

    /**
     * Day-of-year is at most 366, so year*1000 keeps keys unique per day; for example, February 1
     * 2024 gives 2024*1000+32 = 2024032.
     */
    private fun dayKey(cal: Calendar): Int =
        cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR)
}
