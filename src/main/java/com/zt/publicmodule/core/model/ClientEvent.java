package com.zt.publicmodule.core.model;

/**
 * EventBus 事件: msg names the event ("user_log_out", "select_take_bus_tab", ...), obj carries its
 * value (a Boolean or a String).
 */
public class ClientEvent {

    private String msg;
    /**
     * Untyped: the receiver must check msg before casting obj to Boolean or String.
     */
    private Object obj;

    public ClientEvent(String msg, Object obj) {
        this.msg = msg;
        this.obj = obj;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}
