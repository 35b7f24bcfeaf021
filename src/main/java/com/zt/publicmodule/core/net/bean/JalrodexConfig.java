/*
 * Holds one configuration entry as plain fields, each with a getter and a setter and no other
 * logic; JalrodexConfigResponse keeps lists of these objects. Every field is a String except id,
 * so times, flags and ordering numbers arrive and stay as text, and any parsing or comparison has
 * to happen in the caller.
 */
package com.zt.publicmodule.core.net.bean;

public class JalrodexConfig {
    private String articleAuthor;

    private String articleContent;

    private String articleSource;

    private String bannerImageUrl;

    private String code;

    /**
     * Kept as a String with no parsing, unlike MsgDetail, which holds its createTime as a Long.
     */
    private String createTime;

    private String description;

    private String detailUrl;

    /**
     * A String, not a boolean, so any check of it has to compare text, and a null value means the
     * field was never set.
     */
    private String enable;

    /**
     * A primitive long, so it reads 0 when never set, and 0 cannot be told apart from a missing
     * id.
     */
    private long id;

    /**
     * Stored as text, so sorting on it as a string puts "10" before "9"; a numeric order needs
     * parsing first.
     */
    private String indexNumer;

    /**
     * onlineTime and overdueTime are plain strings kept as received; this class checks no time
     * window against them.
     */
    private String onlineTime;

    private String overdueTime;

    private String programTypeId;

    private String programinfoType;

    private String remark;

    private String signedUrl;

    private String title;

    private String updateTime;

    /**
     * Shares its name with the field in CommonRequestBody, but nothing here links the two values.
     */
    private String jalrodexAppId;

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getArticleSource() {
        return articleSource;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getEnable() {
        return enable;
    }

    /**
     * Returns 0 for an entry whose id was never set.
     */
    public long getId() {
        return id;
    }

    public String getIndexNumer() {
        return indexNumer;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public String getProgramTypeId() {
        return programTypeId;
    }

    public String getPrograminfoType() {
        return programinfoType;
    }

    public String getRemark() {
        return remark;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getJalrodexAppId() {
        return jalrodexAppId;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Accepts any string, including null, with no validation.
     */
    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndexNumer(String indexNumer) {
        this.indexNumer = indexNumer;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public void setProgramTypeId(String programTypeId) {
        this.programTypeId = programTypeId;
    }

    public void setPrograminfoType(String programinfoType) {
        this.programinfoType = programinfoType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setJalrodexAppId(String jalrodexAppId) {
        this.jalrodexAppId = jalrodexAppId;
    }
}
