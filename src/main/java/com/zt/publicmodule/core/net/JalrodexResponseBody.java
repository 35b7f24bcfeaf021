/*
 * Wraps any reply payload as T next to a success flag and a Status; there are only getters, so the
 * values come from whatever fills the fields.
 */
package com.zt.publicmodule.core.net;

/**
 * 通用接口返回: {"success":true,"status":{"code":"0","message":"..."},"data":...}. A failed reply
 * carries its code and message in status.
 */
public class JalrodexResponseBody<T> {

    /**
     * A primitive, so a reply without success reads as false.
     */
    private boolean success;
    private Status status;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public static class Status {
        /**
         * code is a String, so compare it with equals, for example "0".equals(getCode()), not with
         * ==.
         */
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
