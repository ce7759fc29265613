/*
 * Formats and compares calendar dates as yyyy-MM-dd strings.
 */
package map.tile.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date相关的工具类
 */
public final class DateUtil {

    /**
     * 计算两个日期之间的天数
     */
    public static double daysBetween(String sDate, String eDate) {
        double between_days = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date sdate = sdf.parse(sDate);
            Date edate = sdf.parse(eDate);
            // Milliseconds are divided by 86,400,000 with integer truncation, so an end three days
            // after the start gives 3.0 and an earlier end gives a negative count.
            long between_days_1 = (edate.getTime() - sdate.getTime()) / (1000 * 3600 * 24);
            between_days = (double) between_days_1;

        } catch (ParseException e) {
            // Unparseable input leaves the result at -1.
            e.printStackTrace();
        }
        return between_days;
    }

    /**
     * 获取当前日期
     */
    public static String today() {
        Date currDate = Calendar.getInstance().getTime();
        // Uses the default time zone, unlike the UTC parsing in daysBetween.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(currDate);
    }
}
