/*
 * Both methods have empty bodies, so every logging call is a no-op.
 */
package com.belrifen.lib.common;

public class Logger {

    public static void log(Object source, Object message) {
    }

    public static void logError(Object source, Throwable t) {
    }
}
