/*
 * Converts user text from Persian and Arabic-Indic digits to ASCII and parses it into numbers. It
 * also formats amounts with thousands separators and a localized currency word, and normalizes
 * Iranian mobile numbers to the +98 form. correctText is the shared first step: the parsers,
 * convertToString for views and normalizeMobile all pass text through it before parsing or
 * checking, so locale digits are handled the same way everywhere.
 */
package ir.torralor.qr.util;

import android.widget.EditText;

import ir.torralor.qr.R;

public class StringUtil {

    /**
     * The three digit tables share indexes, so in correctText entry i of either non-ASCII table
     * maps to ASCII digit i.
     */
    static private String[] persianNumbers = new String[]{"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};
    static private String[] englishNumbers = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    static private String[] arabicNumbers = new String[]{"٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩"};


    private StringUtil() {

    }

    /**
     * Two nulls count as equal, and one null never equals a string. Otherwise the comparison
     * ignores case.
     */
    public static boolean isEqual(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 != null && str2 != null) {
            return str1.equalsIgnoreCase(str2);
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String str) {
        // Strings of only whitespace count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Groups thousands with commas and zero-pads the inner groups. For example, 1005003 gives
     * "1,005,003". Negative values are never grouped because the loop runs only above 999. Null
     * throws.
     */
    public static String separateNumer(Long num) {
        String str = "";
        Long n = 0L;
        while (num > 999L) {
            n = (num % 1000L);
            num = (num / 1000L);
            if (n < 10L) {
                str = ",00" + n + str;
            } else if (n < 100L) {
                str = ",0" + n + str;
            } else {
                str = "," + n + str;
            }
        }
        str = num + str;
        return str;
    }

    public static Long convertToLong(EditText editText, boolean nullable) {
        return convertToLong(convertToString(editText), nullable);
    }

    /**
     * Null or blank text yields null when nullable and 0 otherwise. Any other text goes to
     * Long.valueOf after digit conversion, so non-numeric text throws NumberFormatException.
     */
    public static Long convertToLong(String str, boolean nullable) {
        Long ris = null;
        if (str == null) {
            if (!nullable) ris = 0L;
        } else {
            String cstr = correctText(str);
            if (isEmpty(cstr)) {
                if (!nullable) ris = 0L;
            } else {
                ris = Long.valueOf(cstr);
            }
        }
        return ris;
    }

    public static Integer convertToInt(EditText editText, boolean nullable) {
        // The view form never passes null on, because convertToString returns an empty string for
        // a missing view or text. An empty field therefore yields 0 or null, depending on the
        // nullable flag.
        return convertToInt(convertToString(editText), nullable);
    }

    public static Integer convertToInt(String str, boolean nullable) {
        Integer ris = null;
        if (str == null) {
            if (!nullable) ris = 0;
        } else {
            String cstr = correctText(str);
            if (isEmpty(cstr)) {
                if (!nullable) ris = 0;
            } else {
                ris = Integer.valueOf(cstr);
            }
        }
        return ris;
    }

    public static String connecteToToman(Long amount) {
        // Joins separateNumer's output, a space and the localized currency word; for example,
        // 25000 gives "25,000" followed by that word.
        return separateNumer(amount) + " " + HelperContext.getCurContext().getString(R.string.string_util_toman);
    }

    public static String convertToString(EditText editText) {
        if (editText == null) {
            return "";
        } else if (editText.getText() == null) {
            return "";
        } else {
            return correctText(editText.getText().toString());
        }
    }

    public static String convertToString(Long number) {
        if (number == null) {
            return "";
        } else {
            return String.valueOf(number);
        }
    }

    public static String correctText(String str) {
        if (str == null) return "";
        for (int i = 0; i < persianNumbers.length; i++) {
            str = str.replace(persianNumbers[i], englishNumbers[i]);
            str = str.replace(arabicNumbers[i], englishNumbers[i]);
        }
        // After the digits, the Arabic letters yeh and kaf are replaced by their Persian forms.
        str = str.replace("ي", "ی");
        str = str.replace("ك", "ک");
        return str;
    }

    public static String normalizeMobile(String mobileNumber) {
        if (mobileNumber == null) return null;
        mobileNumber = correctText(mobileNumber).replace("-", "");
        mobileNumber = mobileNumber.replace("\\s", "");
        mobileNumber = mobileNumber.replace(" ", "");
        mobileNumber = mobileNumber.replace("\t", "");
        // The length is measured after dashes, spaces and tabs are removed, and only 10 to 15
        // characters go on.
        int l = mobileNumber.length();
        if (l < 10)
            return null;
        if (l > 15)
            return null;
        // A 00 prefix becomes +. Then +98 is kept, a bare 98 gets a leading +, a 10-character
        // number gets +98, and an 11-character one starting with 0 has that 0 replaced by +98. For
        // example, "0912-345-6789" strips to "09123456789", length 11, which becomes
        // "+989123456789".
        if (StringUtil.isEqual(mobileNumber.substring(0, 2), "00"))
            mobileNumber = "+" + mobileNumber.substring(2);
        if (StringUtil.isEqual(mobileNumber.substring(0, 3), "+98")) {

        } else if (StringUtil.isEqual(mobileNumber.substring(0, 2), "98")) {
            mobileNumber = "+" + mobileNumber;
        } else {
            if (l == 10) {
                mobileNumber = "+98" + mobileNumber;
            } else if (l == 11 && StringUtil.isEqual(mobileNumber.substring(0, 1), "0")) {
                mobileNumber = "+98" + mobileNumber.substring(1);
            } else
                return null;

        }
        // Exactly ten digits must follow +98, and the first of them must be 9.
        if (mobileNumber.length() != 13 || !StringUtil.isEqual(mobileNumber.substring(3, 4), "9"))
            return null;
        return mobileNumber;
    }
}
