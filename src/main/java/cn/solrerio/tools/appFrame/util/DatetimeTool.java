/*
 * Static helpers over epoch-millisecond times: date and date-time strings, a Chinese relative-age
 * phrase, whole-day gaps, HHMM integers and same-calendar-day checks. The formatting and calendar
 * methods read fields in the default time zone, while getInterDays works only on the raw
 * millisecond difference.
 */
package cn.solrerio.tools.appFrame.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatetimeTool {

    public static String change2Date(long absTime) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(absTime));
    }

    public static String change2DateTime(long absTime) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(absTime));
    }

    public static String getDelaysInCn(long time1) {
        String re = "";

        long now = System.currentTimeMillis();

        long gapMillis = now - time1;
        String suffix = "";
        if (now < time1) {
            suffix = "后";
        } else {
            suffix = "前";
        }

        // Direction is already captured in suffix, so the magnitude alone picks the unit below.
        gapMillis = Math.abs(gapMillis);
        // The unit is picked by thresholds on whole seconds, for example a gap of 90000 ms is 90
        // s, which is under 3600, so it gives 1分30秒 with the suffix.
        if (gapMillis / 1000 < 60) {
            re = (int) (gapMillis / 1000) + "秒" + suffix;
        } else if (gapMillis / 1000 < 3600) {
            re =
                (int) (gapMillis / 1000 / 60) + "分"
                    + (int) (gapMillis / 1000 % 60) + "秒" + suffix;
        } else if (gapMillis / 1000 < 60 * 60 * 24) {
            // Hours are truncated, so 5400 s gives 1小时 and the remaining minutes are dropped.
            re = (int) (gapMillis / 1000 / 3600) + "小时" + suffix;
        } else {
            if ((int) (gapMillis / 1000 / (3600 * 24)) < 30) {
                re =
                    (int) (gapMillis / 1000 / (3600 * 24)) + "天" + suffix;
            } else if ((int) ((gapMillis / 1000 / (3600 * 24))) < 365) {
                // Months are counted as 30-day blocks, so a gap of 45 days gives 1月.
                re = ((int) (gapMillis / 1000 / (30 * (3600 * 24))))
                        + "月" + suffix;
            } else {
                // Years are counted as 365-day blocks, so 400 days gives 1年.
                re =
                    (int) (gapMillis / 1000 / (365 * (3600 * 24)))
                            + "年" + suffix;
            }
        }
        
        return re;
    }
    
    
    
    public static int getInterDays(long time1,long time2){
        // Integer division truncates and the order of the arguments does not matter, so a 47-hour
        // gap gives 1.
        return (int) (Math.abs(time1 - time2) / (24 * 3600 * 1000));
    }
    
    
    public static int getTimeInHHMM(long time){
        Date date = new Date(time);
        // Packs hour and minute into one number, for example 14:05 becomes 1405.
        return date.getHours()*100+date.getMinutes();
    }
    
    
    public static boolean isSameDay(long time1, long time2){
        Date d1 = new Date(time1);
        Date d2 = new Date(time2);
        
        // Compares day of month, month and year in the default time zone, so two times 1 ms apart
        // across local midnight are different days.
        return (d1.getDate()==d2.getDate()) && (d1.getMonth() == d2.getMonth()) && (d1.getYear()==d2.getYear());
    }
    
    public static boolean isToday(long time){
        return isSameDay(time, System.currentTimeMillis());
    }
    
}
