package com.gartanix.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimestampUtils {
    companion object {
        /**
         * Formats a date and time, e.g. "2024-03-05 14:07"; onlyDate drops the time, shortDate
         * writes "03/05", hideYear leaves the year out.
         */
        fun toString(
            timestamp: Long,
            onlyDate: Boolean = false,
            timestampInSecs: Boolean = true,
            shortDate: Boolean = true,
            hideYear: Boolean = true
        ): String {
            val datePattern = when {
                shortDate && hideYear -> "MM/dd"
                shortDate -> "yy/MM/dd"
                hideYear -> "MM-dd"
                else -> "yyyy-MM-dd"
            }
            val pattern = if (onlyDate) datePattern else "$datePattern HH:mm"
            val millis = if (timestampInSecs) timestamp * 1000 else timestamp
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
        }

        /** A duration in seconds written with a time pattern, e.g. 3725 with "HH:mm:ss" gives "01:02:05". */
        fun getDurationFormate(duration: Int, pattern: String): String {
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(duration * 1000L))
        }
    }
}
