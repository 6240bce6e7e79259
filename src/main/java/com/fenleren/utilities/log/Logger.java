package com.fenleren.utilities.log;

// Interim: the members of the vendor logger that the server SDK calls, until the vendor library is written (issue of com.fenleren.*).
public class Logger {

    public static void e(String message, Object... args) {
        android.util.Log.e("Logger", args.length == 0 ? message : String.format(message, args));
    }

    public static void file(String message, Object... args) {
        android.util.Log.i("Logger", args.length == 0 ? message : String.format(message, args));
    }
}
