// Stand-in for the Alipay account SDK's registration request (com.ali.user.mobile.register.model.
// SimpleRequest): a = timeout (ms), b = action, c = the value sent, g = whether to show progress.
package com.ali.user.mobile.register.model;

public class SimpleRequest {
    public long a;
    public String b;
    public String c;
    public boolean g;
}
