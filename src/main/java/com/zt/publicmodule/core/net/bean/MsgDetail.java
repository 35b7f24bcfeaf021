/*
 * Holds one message's display fields as a plain Serializable bean with a getter and setter each.
 * Both createTime and id are boxed Longs, so either can be null when it was never set, unlike the
 * primitive id of JalrodexConfig.
 */
package com.zt.publicmodule.core.net.bean;

import java.io.Serializable;

public class MsgDetail implements Serializable {
    private String bannerImageUrl;

    /**
     * A number here, whereas JalrodexConfig keeps its createTime as a String; this class fixes no
     * unit for it.
     */
    private Long createTime;

    private String description;

    private String detailUrl;

    /**
     * Boxed, so unboxing a null id into a long throws NullPointerException.
     */
    private Long id;

    private String programTypeId;

    private String title;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public Long getId() {
        return id;
    }

    public String getProgramTypeId() {
        return programTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProgramTypeId(String programTypeId) {
        this.programTypeId = programTypeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
