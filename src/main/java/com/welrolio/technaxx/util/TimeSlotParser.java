/*
 * Turns a day mask, with one bit per half hour starting at 00:00, into a flat list of "HH:mm"
 * start and end strings. getTimeSlots writes the mask in binary, reverses it so index i is bit i,
 * then walks runs of 1s and emits each run's start and end. For example, time = 12 (bits 2 and 3)
 * yields ["01:00", "02:00"].
 */
package com.welrolio.technaxx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 解析摄像机通知列表录像标示
 */
public class TimeSlotParser {

    /**
     * 解析时间段成字符串list，list的size是偶数，每两个元素为一个时间段的起止时间 <br>
     * 每一位代表半小时，从第0位开始
     * @param time
     * 
     * @return List<String>
     */
    public static ArrayList<String> getTimeSlots(long time) {
        String binaryStr = Long.toBinaryString(time);
        SimpleDateFormat sdf = null;
        // 特判：如果位数小于48，左补零
        try {
            if (binaryStr.length() < 48) {
                for (int i = 0; i < (48 - binaryStr.length()); i++) {
                    binaryStr = "0" + binaryStr;
                }
            }

            /*
             * long统一转成48位2进制时，理论中是从右到左表示00:00-00:30/00:30-01:00。
             * 但是Long.toBinaryString(timeInfoLong)是从左到右开始表示,组成的01串刚好反转 比如一天前5小时是录像:
             * "0 0000 1111 0000 0000 0000 0000 0000 0000 0000 0000 0000" <摄像机api吐出来的串
             * "0 0000 0000 0000 0000 0000 0000 0000 0000 1111 0000 0000" <必须要处理的串
             * 所以，处理的方法是先把字符串翻转 然后翻转后再去转成Int[]数组再后处理
             */

            char tempChar;
            char[] array = binaryStr.toCharArray();

            // Reversing makes index i equal bit i of time, because toBinaryString writes the
            // highest bit first; the padding zeros move to the end.
            for (int i = 0, len = binaryStr.length(); i < (len / 2); i++) {
                tempChar = array[i];
                array[i] = array[len - i - 1];
                array[len - i - 1] = tempChar;
            }
            binaryStr = String.valueOf(array);

            ArrayList<String> timeSlotsList = new ArrayList<String>();

            for (int i = 0; i < binaryStr.length(); i++) {
                // A 1 reached at the last index must be a lone final half hour, since any longer
                // run was consumed earlier. It becomes 23:30 to 24:00, and the inner loop below
                // has no j left to scan.
                if (((i + 1) == binaryStr.length()) && (binaryStr.charAt(i) == '1'))// 处理最后一位
                {
                    timeSlotsList.add("23:30");
                    timeSlotsList.add("24:00");
                }
                if (binaryStr.charAt(i) == '1') {
                    // 设置日期格式
                    sdf = new SimpleDateFormat("HH:mm");
                    Calendar slotsBegining = null, lastSlotsEnd = null;
                    try {
                        Date d = sdf.parse("00:00");
                        slotsBegining = Calendar.getInstance();
                        slotsBegining.setTime(d);
                        lastSlotsEnd = Calendar.getInstance();
                        lastSlotsEnd.setTime(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Searches for the first 0 after the run, so the run [i, j) covers i*30 to
                    // j*30 minutes. Both calendars are rebuilt from a fresh 00:00 for each run so
                    // the added minutes do not accumulate.
                    for (int j = i + 1; j < binaryStr.length(); j++) {
                        // 摄像机通知列表录影标示时间段左闭右开[00:00,00:30),[00:30,01:00)等等
                        if ((j < binaryStr.length()) && binaryStr.charAt(j) == '0') {
                            slotsBegining.add(Calendar.MINUTE, (i * 30));
                            lastSlotsEnd.add(Calendar.MINUTE, (j * 30));
                            timeSlotsList.add(i == 0 ? "00:00" : sdf.format(slotsBegining.getTime()));
                            // j = 47 且该位为0时，时间段结束于 23:30
                            timeSlotsList.add((j == 47) ? ((binaryStr.charAt(47) == '1') ? "24:00" : "23:30")
                                    : sdf.format(lastSlotsEnd
                                            .getTime()));
                            // Setting i to the 0 at j, with the outer i++ stepping past it,
                            // ensures no bit is scanned twice.
                            i = j;
                            break;
                        } else if (((j == binaryStr.length() - 1) && (binaryStr.charAt(j) == '1')))// 处理连续到最后1位为1的情况
                        {
                            // A run reaching the last index ends at the literal "24:00", because
                            // HH:mm would format 1440 minutes as 00:00. For example, bits 46 and
                            // 47 give 23:00 to 24:00.
                            String tempStr = "00:00";
                            if (!(i == 0)) {
                                slotsBegining.add(Calendar.MINUTE, (i * 30));
                                tempStr = sdf.format(slotsBegining.getTime());
                            }
                            timeSlotsList.add(tempStr);
                            timeSlotsList.add("24:00");
                            i = j;
                            break;
                        }
                    }
                }
            }
            return timeSlotsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null signals a failure, unlike the empty list returned for a mask with no 1s.
        return null;
    }
}
