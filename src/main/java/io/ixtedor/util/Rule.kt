/*
 * Formats token amounts, dates and payment options for display, converting between stored unit
 * tokens (1E8 per token) and whole tokens through BigDecimal. Date helpers all parse with the
 * shared dateParser pattern and reformat with one of the fixed patterns. Every DecimalFormat
 * truncates with FLOOR instead of rounding. These SimpleDateFormat and DecimalFormat instances
 * live in the singleton and are shared by all callers. payWayArray and payWayType list payment
 * methods in the same order, so a position in the label array maps to a method code.
 */
package io.ixtedor.util

import android.content.Context
import io.ixtedor.R
import io.ixtedor.model.Currency
import io.ixtedor.model.PayWay
import io.ixtedor.model.hasAliPay
import io.ixtedor.model.hasBankCard
import io.ixtedor.model.hasWechat
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object Rule {
    /**
     * Public, because it is both the input pattern for every string-date method and the output
     * pattern for the Calendar-based formatDateYear; it has no zone field, so values are read in
     * the default time zone.
     */
    val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    private val dateFormatYear = SimpleDateFormat("yyyy/MM/dd HH:mm",Locale.getDefault())
    private val dateTimeFormat = SimpleDateFormat("MM/dd HH:mm",Locale.getDefault())
    private val dateFormat = SimpleDateFormat("MM/dd",Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm",Locale.getDefault())
    /**
     * Two spaces separate the date from the time.
     */
    private val dateTwoLineFormat = SimpleDateFormat("yyyy/MM/dd\u0020\u0020HH:mm",Locale.getDefault())
    private val currencyFormat = DecimalFormat("#,###.###")
    private val btcFormat = DecimalFormat("#,##0.0000")
    private val approximationFormat = DecimalFormat("#,###")
    val nomalFormat = DecimalFormat("#,###.###")
    private val intactFormat = DecimalFormat("#,###.########")

    init {
        // FLOOR cuts extra digits instead of rounding, so 1.2349 under "#,###.###" shows as 1.234.
        currencyFormat.roundingMode = RoundingMode.FLOOR
        btcFormat.roundingMode = RoundingMode.FLOOR
        approximationFormat.roundingMode = RoundingMode.FLOOR
        nomalFormat.roundingMode = RoundingMode.FLOOR
        intactFormat.roundingMode = RoundingMode.FLOOR
    }

    /**
     * An empty string comes back empty, a trailing "." is kept so typing can continue, and whole
     * numbers pass unchanged. Otherwise the value is cut to one decimal, e.g. "12.37" gives
     * "12.3". Non-numeric text makes BigDecimal throw NumberFormatException.
     */
    fun formatInputAmount(amount : String) : String{
        if (amount == ""){
            return ""
        }

        val lastNum = amount.last().toString()
        if (lastNum == "."){
            return amount
        }

        if (!amount.contains(".")) { //no decimal point
            return amount
        }

        val bigDecimal = BigDecimal(amount)
        return bigDecimal.setScale(1,RoundingMode.FLOOR).toString()
    }

    /**
     * month is zero-based as Calendar expects (0 is January); the time of day stays at the current
     * instant because set(y, m, d) leaves hours untouched.
     */
    fun formatDateYear(year : Int,month : Int,day : Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year,month,day)
        return dateParser.format(calendar.time)
    }

    /**
     * parse throws ParseException when the text does not match dateParser; the other string-date
     * methods below behave the same way.
     */
    fun formatDateYear(date : String): String {
        return dateFormatYear.format(dateParser.parse(date))
    }

    fun formatDateTime(date: String):String{
        return dateTimeFormat.format(dateParser.parse(date))
    }

    fun formatDate(date: String):String{
        return dateFormat.format(dateParser.parse(date))
    }

    fun formatTime(date: String):String{
        return timeFormat.format(dateParser.parse(date))
    }

    fun formatDateTwoLine(date: String):String{
        return dateTwoLineFormat.format(dateParser.parse(date))
    }

    fun formatUnitTokenToDisplay(unitToken : Double) : String{
        return currencyFormat.format(formatUnitTokenToToken(unitToken))
    }

    /**
     * Dividing by exactly 10^8 always terminates, so divide without a MathContext cannot throw;
     * e.g. 150000000 gives 1.5.
     */
    fun formatUnitTokenToToken(unitToken: Double) : Double{
        val bigDecimals = BigDecimal(1E8)
        val bigDecimalUnitToken = BigDecimal(unitToken)
        return bigDecimalUnitToken.divide(bigDecimals).toDouble()
    }

    fun formatTokenToUnitToken(token: Double) : Double{
        val bigDecimals = BigDecimal(1E8)
        // The Double's string form is used, so 0.1 becomes exactly 10000000 rather than the binary
        // approximation.
        val bigDecimalToken = BigDecimal(token.toString())
        return bigDecimals.multiply(bigDecimalToken).toDouble()
    }

    /**
     * The token value times the rate is truncated to three decimals with trailing zeros dropped;
     * e.g. 250000000 units at rate 2.0 gives "5 " plus rateName.
     */
    fun calculatorUnitTokenToCurrencyDisplayNonSign(unitToken : Double, currency: Currency) : String{
        return String.format("%s %s",
            currencyFormat.format(formatUnitTokenToToken(unitToken)
                    * currency.rate),currency.rateName)
    }

    fun calculatorUnitTokenToCurrencyDisplay(unitToken : Double, currency: Currency) : String{
        return String.format("= $ %s %s",
            currencyFormat.format(formatUnitTokenToToken(unitToken)
                    * currency.rate),currency.rateName)
    }

    /**
     * A null token shows the literal "0.0", not the formatter's "0".
     */
    fun calculatorTokenToCurrencyDisplay(token : Double?, currency: Currency) : String{
        return if (token != null){
            String.format("= $ %s %s",
                currencyFormat.format(token * currency.rate),currency.rateName)
        }else{
            String.format("= $ %s %s",
                "0.0",currency.rateName)
        }
    }

    fun calculatorUnitTokenToCurrency(unitToken : Double, currency: Currency) : Double{
        return formatUnitTokenToToken(unitToken) * currency.rate
    }

    fun calculatorTokenToBtcDisplay(token : Double?, currency: Currency) : String{
        // btcFormat always prints four decimals, e.g. 0.5 shows as "0.5000".
        return if (token != null){
            String.format("\u2252 %s %s",
                btcFormat.format(token * currency.rate),currency.rateName)
        }else{
            String.format("\u2252 %s %s",
                "0.0",currency.rateName)
        }
    }

    /**
     * Labels appear only for methods present, in the order AliPay, WeChat, bank card.
     */
    fun payWayArray(context: Context,payWay: PayWay) : Array<String>{
        val arrayList = ArrayList<String>()
        if (payWay.hasAliPay()){
            arrayList.add(context.getString(R.string.pay_channels_alipay))
        }

        if (payWay.hasWechat()){
            arrayList.add(context.getString(R.string.pay_channels_wechat_pay))
        }

        if (payWay.hasBankCard()){
            arrayList.add(context.getString(R.string.pay_channels_Debit))
        }
        return arrayList.toTypedArray()
    }

    /**
     * input is a position in payWayArray's result, mapped to a fixed code; with only WeChat and
     * bank card, input 0 gives 1. An out-of-range input throws IndexOutOfBoundsException.
     */
    fun payWayType(payWay: PayWay, input : Int) : Int{
        val arrayList = ArrayList<Int>()
        if (payWay.hasAliPay()){
            arrayList.add(0)
        }

        if (payWay.hasWechat()){
            arrayList.add(1)
        }

        if (payWay.hasBankCard()){
            arrayList.add(2)
        }
        return arrayList[input]
    }


}
