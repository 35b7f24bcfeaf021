/*
 * Serializable response holding update details: force and prompt flags, a state, an old-version
 * status, a message, a url and a version number. Every numeric field is a boxed Integer, so absent
 * ones stay null. Only forceUpdate is interpreted here, by asForceUpdate; the other fields are
 * returned as stored.
 */
package com.fenvolin.bus.memodule.core.net.bean.response;

import java.io.Serializable;

public class CheckVersionResponse implements Serializable {

    private Integer forceUpdate;
    private String message;
    private Integer oldVersionStatus;
    private Integer promptUpdate;
    private Integer state;
    private String url;
    private Integer version;

    public boolean asForceUpdate(){
        // forceUpdate is unboxed here, so it must be set before this is called. Any value other
        // than 1, such as 0 or 2, counts as not forced.
        return 1 == forceUpdate.intValue();
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public String getMessage() {
        return message;
    }

    public Integer getOldVersionStatus() {
        return oldVersionStatus;
    }

    public Integer getPromptUpdate() {
        return promptUpdate;
    }

    public Integer getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public Integer getVersion() {
        return version;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOldVersionStatus(Integer oldVersionStatus) {
        this.oldVersionStatus = oldVersionStatus;
    }

    public void setPromptUpdate(Integer promptUpdate) {
        this.promptUpdate = promptUpdate;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
