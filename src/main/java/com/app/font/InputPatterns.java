/*
 * Holds precompiled regular expressions for checking user input, with two checks that test a whole
 * string.
 */
package com.app.font;

import java.util.regex.Pattern;

public class InputPatterns {
    private static final Pattern usernamePattern = Pattern.compile("^[A-Za-z0-9]{3,11}$");
    private static final Pattern passwordPattern = Pattern.compile("^[A-Za-z0-9]{6,8}$");
    private static final Pattern phonePattern = Pattern.compile("^[0-9]{11}$");
    public static final Pattern sgCodePattern = Pattern.compile("^[s][g][0-9]{8}$");
    public static final Pattern ipPattern = Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");
    /**
     * With matches(), this accepts only a string of exactly one letter or digit; longer text
     * returns false.
     */
    private static Pattern alphanumericPattern = Pattern.compile("[A-Za-z0-9]");
    /**
     * Covers the range 4E00 to 9FA5; as with the alphanumeric check, only a one-character string
     * can match.
     */
    private static Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean isAlphanumeric(String text) {
        return alphanumericPattern.matcher(text).matches();
    }

    public static boolean isChineseText(String text) {
        return chinesePattern.matcher(text).matches();
    }
}
