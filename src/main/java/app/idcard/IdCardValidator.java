/*
 * Checks a 15- or 18-character identity number and returns a message string instead of a boolean.
 * validateIdCard runs its checks in a fixed order: a length check, a pattern check via
 * isSeventeenDigits, a birth-date pattern check via matchesBirthPattern, a date-range check
 * against the current clock, month and day range checks, a lookup of the first two characters in
 * the table from getProvinceMap, and a weighted checksum. Each failed check returns at once with
 * its own decoded message. An exception thrown along the way is caught and also turned into a
 * returned message.
 */
package app.idcard;

import app.common.common.text.text.StringDecoder;
import app.common.common.text.text.StringDecoder2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class has only static methods and no fields, so no instance is needed and no state is shared
 * between calls.
 */
public class IdCardValidator {



    /**
     * 功能：设置地区编码
     *
     * @return Hashtable 对象
     */
    @SuppressWarnings({ "unchecked" })
    public static Hashtable getProvinceMap() {
        // A new Hashtable is built on every call; validateIdCard reads it with get only.
        Hashtable provinceMap = new Hashtable();
        // validateIdCard tests keys against the first two characters of its normalized number and
        // checks only whether a key is present; the values are never read in this class.
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 41), StringDecoder.decode(new byte[]{}, 93));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 111), StringDecoder2.decode(new byte[]{}, 103));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 21), StringDecoder2.decode(new byte[]{}, 11));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 102), StringDecoder2.decode(new byte[]{}, 236));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 152), StringDecoder2.decode(new byte[]{}, 1));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 243), StringDecoder2.decode(new byte[]{}, 230));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 234), StringDecoder2.decode(new byte[]{}, 0));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 83));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 171), StringDecoder.decode(new byte[]{}, 236));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 247));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 37), StringDecoder2.decode(new byte[]{}, 88));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 181));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 121));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 181), StringDecoder2.decode(new byte[]{}, 41));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 144), StringDecoder.decode(new byte[]{}, 215));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 45));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 187), StringDecoder2.decode(new byte[]{}, 123));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 66), StringDecoder2.decode(new byte[]{}, 152));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 169), StringDecoder2.decode(new byte[]{}, 3));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 61), StringDecoder2.decode(new byte[]{}, 68));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 116), StringDecoder.decode(new byte[]{}, 177));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 6), StringDecoder2.decode(new byte[]{}, 205));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 215), StringDecoder2.decode(new byte[]{}, 57));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 168));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 1));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 35));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 2));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 28), StringDecoder2.decode(new byte[]{}, 251));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 193));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 153), StringDecoder.decode(new byte[]{}, 177));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 254), StringDecoder2.decode(new byte[]{}, 117));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 111), StringDecoder2.decode(new byte[]{}, 110));
        provinceMap.put(StringDecoder2.decode(new byte[]{}, 233), StringDecoder2.decode(new byte[]{}, 93));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 210), StringDecoder2.decode(new byte[]{}, 200));
        provinceMap.put(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 236));
        return provinceMap;
    }
    /**
     * 出生日期的合法性检查 闰年平年日期按照近代公历计算
     *
     * @param birthDate
     * @return 符合出生日期的合法性返回true
     */

    public static boolean matchesBirthPattern(String birthDate) {

        // The pattern is compiled on each call, and matches() requires the whole string to fit it,
        // not just a prefix.
        Pattern p = Pattern.compile(StringDecoder.decode(new byte[]{}, 209));

        Matcher m = p.matcher(birthDate);

        // A null birthDate would make matcher throw; validateIdCard always passes a concatenated,
        // non-null string.
        if (m.matches()) {

            return true;

        } else {

            return false;

        }

    }
    /**
     * 功能：判断是否为合法的身份证号码
     *
     * @param idcard 身份证号码
     * @return 校验结果说明
     */

    public static String validateIdCard(String idcard) {

        // This table holds eleven check characters, indexed by the weighted sum modulo 11, so
        // every remainder from 0 to 10 has an entry.
        String[] valCodeArr = { StringDecoder.decode(new byte[]{}, 200), StringDecoder2.decode(new byte[]{}, 34),
                StringDecoder.decode(new byte[]{}, 18), StringDecoder.decode(new byte[]{}, 203),
                StringDecoder.decode(new byte[]{}, 171), StringDecoder.decode(new byte[]{}, 27),
                StringDecoder2.decode(new byte[]{}, 223), StringDecoder2.decode(new byte[]{}, 23),
                StringDecoder.decode(new byte[]{}, 245),

                StringDecoder.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 161) };

        // There are seventeen weights, one for each leading position. Each is parsed with
        // Integer.parseInt inside the checksum loop, so each must hold a decimal integer.
        String[] wi = { StringDecoder.decode(new byte[]{}, 30), StringDecoder2.decode(new byte[]{}, 124),
                StringDecoder.decode(new byte[]{}, 63), StringDecoder.decode(new byte[]{}, 33),
                StringDecoder2.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 223),
                StringDecoder2.decode(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 158),
                StringDecoder2.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 66),

                StringDecoder2.decode(new byte[]{}, 99), StringDecoder.decode(new byte[]{}, 31),
                StringDecoder2.decode(new byte[]{}, 97), StringDecoder2.decode(new byte[]{}, 20),
                StringDecoder2.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 4),
                StringDecoder2.decode(new byte[]{}, 246) };

        // Holds the number without its final character, or a widened form of 15-character input;
        // every later check reads this rather than idcard.
        String ai = "";

        // Integer.parseInt and SimpleDateFormat.parse below can throw; the catch at the end turns
        // any such failure into a returned message.
        try {

            // ================ 号码的长度 15位或18位 ================

            if (idcard == null || (idcard.length() != 15 && idcard.length() != 18)) {

                return StringDecoder.decode(new byte[]{}, 114);

            }

            // ================ 数字 除最后以为都为数字 ================

            if (idcard.length() == 18) {

                // For 18 characters, the last one is set aside and compared against the computed
                // check character at the end.
                ai = idcard.substring(0, 17);

            } else if (idcard.length() == 15) {

                // For 15-character input, a decoded segment is inserted after the first six
                // characters. This shifts later positions right by that segment's length before
                // the fixed-offset reads below.
                ai = idcard.substring(0, 6) + StringDecoder2.decode(new byte[]{}, 68) + idcard.substring(6, 15);

            }

            // Both lengths go through the same pattern check, applied to ai rather than idcard.
            if (isSeventeenDigits(ai) == false) {

                return StringDecoder.decode(new byte[]{}, 61);

            }

            // ================ 出生年月是否有效 ================

            String strYear = ai.substring(6, 10);// 年份

            String strMonth = ai.substring(10, 12);// 月份

            String strDay = ai.substring(12, 14);// 日

            // The year, month and day are joined with decoded separators and must match the birth
            // pattern in full before any of them is parsed as a number.
            if (matchesBirthPattern(strYear + StringDecoder.decode(new byte[]{}, 29) + strMonth + StringDecoder.decode(new byte[]{}, 156) + strDay) == false) {

                return StringDecoder2.decode(new byte[]{}, 154);

            }

            // The current time is the upper bound for the birth date.
            GregorianCalendar gc = new GregorianCalendar();

            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // instead of throwing; the range checks further down are what reject such values.
            SimpleDateFormat s = new SimpleDateFormat(StringDecoder2.decode(new byte[]{}, 65));

            // Rejects a year more than 150 before the current one, or a parsed date later than
            // now. For example, if the current year is Y, year Y-151 gives 151 and fails, while
            // Y-150 gives 150 and passes.
            if ((gc.get(Calendar.YEAR) - Integer.parseInt(strYear)) > 150 ||

                    (gc.getTime().getTime() - s.parse(strYear

                            + StringDecoder2.decode(new byte[]{}, 102) + strMonth + StringDecoder2.decode(new byte[]{}, 6) + strDay)

                            .getTime()) < 0) {

                return StringDecoder.decode(new byte[]{}, 202);

            }

            // The month must be 1 to 12; a leading zero is harmless, since "09" parses to 9.
            if (Integer.parseInt(strMonth) > 12 || Integer.parseInt(strMonth) == 0) {

                return StringDecoder2.decode(new byte[]{}, 16);

            }

            // The day only has to fall within 1 to 31; this check does not depend on the month.
            if (Integer.parseInt(strDay) > 31 || Integer.parseInt(strDay) == 0) {

                return StringDecoder2.decode(new byte[]{}, 133);

            }

            // ================ 地区码时候有效 ================

            Hashtable h = getProvinceMap();

            // Only the first two characters are looked up, and only a missing key fails this
            // check.
            if (h.get(ai.substring(0, 2)) == null) {

                return StringDecoder.decode(new byte[]{}, 58);

            }

            // ================ 判断最后一位的值 ================

            int TotalmulAiWi = 0;

            // Builds a weighted sum over positions 0 to 16, each digit times its weight. For
            // example, a sum of 145 gives 145 % 11 = 2, which selects valCodeArr[2].
            for (int i = 0; i < 17; i++) {

                // A non-digit character makes parseInt throw, which the catch reports.
                TotalmulAiWi = TotalmulAiWi

                        + Integer.parseInt(String.valueOf(ai.charAt(i)))

                        * Integer.parseInt(wi[i]);

            }

            int modValue = TotalmulAiWi % 11;

            String strVerifyCode = valCodeArr[modValue];

            // ai now holds 18 characters, with the computed check character appended.
            ai = ai + strVerifyCode;

            // Only 18-character input is compared; for 15-character input, the computed character
            // is never checked against anything.
            if (idcard.length() == 18) {

                // equals is case-sensitive, so the final character must match the table entry
                // exactly.
                if (ai.equals(idcard) == false) {

                    return StringDecoder2.decode(new byte[]{}, 127);

                }

            }

        } catch (Exception e) {

            // The stack trace goes to standard error. The returned message is the same one a
            // failed birth-date pattern gives, so callers cannot tell the two cases apart by the
            // text.
            e.printStackTrace();

            return StringDecoder2.decode(new byte[]{}, 154);

        }

        // Reached only when every check has passed.
        return StringDecoder.decode(new byte[]{}, 144);

    }

    /**
     * 17位数字验证
     * @param mychar
     */
    public static boolean isSeventeenDigits(String mychar){
        // The pattern is compiled on every call. What it accepts depends only on the decoded
        // pattern, and matches() requires the whole string to fit.
        Pattern p = Pattern.compile(StringDecoder.decode(new byte[]{}, 243));
        Matcher m = p.matcher(mychar);
        // A null argument would make matcher throw; validateIdCard always passes a non-null
        // string.
        if(m.matches())
            return true;
        return false;
    }




}
