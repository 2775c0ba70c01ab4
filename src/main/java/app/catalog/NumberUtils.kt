/*
 * Number, date and text-format helpers, plus opening a URL in another app through AppManager's
 * context.
 */
package app.catalog

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.session.AppManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object NumberUtils {
    /**
     * Today's date in the device's time zone as year-month-day, for example 2024-03-05.
     */
    fun getToday(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    // 当前应用包名在限制列表中
    fun isLimitedPackage(packages: List<String>?): Boolean =
        packages?.contains(AppManager.getInstance().getContext().packageName) == true

    /**
     * Text is trimmed first; null, non-integer or out-of-range text becomes 0.
     */
    fun parseInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

    // 含两端
    fun randomInt(min: Int, max: Int): Int = if (max <= min) min else Random.nextInt(min, max + 1)

    fun isNumber(text: String?): Boolean = text?.trim()?.toDoubleOrNull() != null

    // 以万为单位，保留一位小数
    fun formatNumber(number: Int): String = String.format(Locale.CHINA, "%.1f", number / 10000.0)

    // 数字以主题色突出显示
    fun highlight(text: String?): CharSequence {
        // Null text gives an empty spannable.
        val spannable = SpannableString(text ?: "")
        Regex("\\d+").findAll(spannable).forEach {
            // Each run of digits is colored; the span end is range.last + 1 because setSpan's end
            // is exclusive. For "第12话" the digits span 1 to 3.
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FF5C8A")), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun openPage(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK is needed because the activity is started from a non-Activity context;
        // startActivity throws ActivityNotFoundException when no app handles the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppManager.getInstance().getContext().startActivity(intent)
    }
}
