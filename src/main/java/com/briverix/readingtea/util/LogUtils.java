package com.briverix.readingtea.util;

/**
 * Log output that the application switches on or off once at start.
 */
public class LogUtils {

    private static boolean isPrintLog = false;

    public static void setIsPrintLog(boolean isPrint) {
        isPrintLog = isPrint;
    }

    public static void systemPrint(String msg) {
        if (isPrintLog) {
            System.out.println(msg);
        }
    }
}
