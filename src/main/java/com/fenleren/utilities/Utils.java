package com.fenleren.utilities;

// Interim: the members of the vendor utilities that the server SDK calls, until the vendor library is written (issue of com.fenleren.*).
public class Utils {

    /** True for null, empty or blank text. */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }
}
