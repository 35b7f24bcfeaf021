// Stand-in for the Alipay account SDK's registration state (com.ali.user.mobile.register.model.
// State): b = the step code, c = the last server result, a() = the account being registered.
package com.ali.user.mobile.register.model;

public class State {
    public int b;
    public Result c;
    private Account account;

    public Account a() {
        return account;
    }

    public static class Result {
        public Integer resultStatus;
    }

    public static class Account {
        private final String phone;

        public Account(String phone) {
            this.phone = phone;
        }

        /** 手机号中间四位打码 */
        public String accountForDisplay() {
            return phone == null || phone.length() < 11 ? phone
                    : phone.substring(0, 3) + "****" + phone.substring(7);
        }
    }
}
