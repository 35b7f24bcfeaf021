/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package com.belrifen.lib.exception;

/**
 * 回调监听器不可用（如传入为空）时抛出。
 */
public class ListenerException extends Exception {

    public ListenerException(String message) {
        super(message);
    }
}
