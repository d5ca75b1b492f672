/*
 * Static helpers that turn raw values into display strings: how long ago a time was, a millisecond
 * duration split into hours, minutes and seconds, and a byte count with a G, M or K suffix. The
 * labels and separators come from string resources, so only the numbers are computed here.
 */
package net.brilano.funvideo.preview.util;

import android.content.Context;

import com.india.joyshare.R;

import java.util.Date;

import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * Formats time
 *
 */
public class TimeFormatter {
    public static String formatAgo(Context context, org.joda.time.DateTime dateTime) {
        // Appends the "ago" resource to the elapsed text.
        return formatElapsed(context, dateTime) + context.getResources().getString(R.string.video_preview_ago);
    }

    /**
     * @param dateTime given time
     * @return elapsed time in minutes/hours/days/months/years against now
     */
    public static String formatElapsed(Context context, org.joda.time.DateTime dateTime) {
        String duration;
        // A difference under one minute, or a time in the future, which gives a negative
        // difference, falls through to the final else and shows one minute.
        if (context != null && dateTime != null) {
            Date dateSource = dateTime.toDate();
            Date dateCur = new Date();
            long msDiff = dateCur.getTime() - dateSource.getTime();
            long msPerMin = 60000;
            long msPerHour = 60 * msPerMin;
            long msPerDay = 24 * msPerHour;
            // Months are counted as 30 days and years as 12 such months, which is 360 days, so a
            // 365-day gap reads as one year and a 359-day gap reads as eleven months.
            long msPerMonth = 30 * msPerDay;
            long msPerYear = 12 * msPerMonth;
            long diff;
            // Tries the largest unit first. Each test divides with truncation, so the first unit
            // with a quotient of at least 1 wins. For example, 90 minutes is 5,400,000 ms, which
            // is 0 days but 1 hour, so the result is "1" followed by the hours label.
            if ((diff = msDiff / msPerYear) > 0) {
                duration = diff + context.getString(R.string.video_preview_years);
            } else if ((diff = msDiff / msPerMonth) > 0) {
                duration = diff + context.getString(R.string.video_preview_mons);
            } else if ((diff = msDiff / msPerDay) > 0) {
                duration = diff + context.getString(R.string.video_preview_days);
            } else if ((diff = msDiff / msPerHour) > 0) {
                duration = diff + context.getString(R.string.video_preview_hours);
            } else if ((diff = msDiff / msPerMin) > 0) {
                duration = diff + context.getString(R.string.video_preview_mins);
            } else {
                duration = 1 + context.getString(R.string.video_preview_mins);
            }
        } else {
            duration = 1 + context.getString(R.string.video_preview_mins);
        }
        return duration;
    }

    /**
     * The duration is in milliseconds. For example, 3,725,000 ms gives hour 1, minute 2 and second
     * 5.
     */
    public static String formatDuration(Context context, Long duration) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;

        Long hour = duration / hh;
        Long minute = (duration - hour * hh) / mi;
        Long second = (duration - hour * hh - minute * mi) / ss;

        StringBuffer sb = new StringBuffer();
        // The hour part appears only when it is non-zero. A value under 10 is prefixed with the
        // time_zero resource, and the separator follows it.
        if (hour > 0) {
            if (hour < 10) {
                sb.append(context.getResources().getString(R.string.time_zero));
                sb.append(hour + context.getResources().getString(R.string.time_divide));
            } else {
                sb.append(hour + context.getResources().getString(R.string.time_divide));
            }
        }

        // Minutes are always shown. Zero becomes the time_double_zero resource, one to nine digits
        // get a time_zero prefix, and the separator follows in every case.
        if (minute <= 0) {
            sb.append(context.getResources().getString(R.string.time_double_zero) +
                    context.getResources().getString(R.string.time_divide));
        } else if (minute > 0 && minute < 10) {
            sb.append(context.getResources().getString(R.string.time_zero));
            sb.append(minute + context.getResources().getString(R.string.time_divide));
        } else {
            sb.append(minute + context.getResources().getString(R.string.time_divide));
        }

        // Seconds follow the same padding rule as minutes but have no trailing separator.
        if (second <= 0) {
            sb.append(context.getResources().getString(R.string.time_double_zero));
        } else if (second > 0 && second < 10) {
            sb.append(context.getResources().getString(R.string.time_zero));
            sb.append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    public static String formatFileSize(Video2 video2) {
        String str = "";
        // Decimal units are used, so 1K is 1000 bytes, not 1024.
        long value = Long.valueOf(video2.getVideoFile().getFileSize());
        float sizeValue = 0f;

        // The comparisons are strict, so exactly 1,000,000,000 bytes stays in the M branch and
        // exactly 1000 bytes prints as the plain number "1000".
        if (value / 1000000000f > 1f) {
            // G
            sizeValue = value / 1000000000f;

            if (sizeValue < 10f) {
                // Values under 10 keep one decimal, truncated rather than rounded. For example,
                // 2,345,678 bytes is 2.345678M, becomes (int) 23.45678 = 23, then 2.3, and prints
                // "2.3M". Values of 10 or more drop the fraction entirely, so 15,600,000 bytes
                // prints "15M".
                str = String.valueOf((int) (sizeValue * 10) / 10.0);
            } else {
                str = String.valueOf((int) sizeValue);
            }

            str += "G";

        } else if (value / 1000000f > 1f) {
            // M
            sizeValue = value / 1000000f;

            if (sizeValue < 10) {
                str = String.valueOf((int) (sizeValue * 10) / 10.0);
            } else {
                str = String.valueOf((int) sizeValue);
            }

            str += "M";

        } else if (value / 1000f > 1f) {
            // K
            sizeValue = value / 1000f;

            if (sizeValue < 10) {
                str = String.valueOf((int) (sizeValue * 10) / 10.0);
            } else {
                str = String.valueOf((int) sizeValue);
            }

            str += "K";

        } else {
            // B
            str = String.valueOf(value);
        }

        return str;
    }
}
