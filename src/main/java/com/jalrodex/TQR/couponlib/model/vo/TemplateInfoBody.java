/*
 * Holds a coupon-pack template's activity period, description and validity text, plus the icons to
 * choose from. The nested IconListBean carries each icon's id and image address and a selected
 * flag that can be set, so a picker can mark one icon.
 */
package com.jalrodex.TQR.couponlib.model.vo;

import java.util.List;

/**
 * 券包模板详情：活动时间、说明、有效期与可选图标
 */
public class TemplateInfoBody {
    private String activityAiring;
    private String groupDesc;
    private String validity;
    private List<IconListBean> iconList;

    public String getActivityAiring() {
        return activityAiring == null ? "" : activityAiring;
    }

    public String getGroupDesc() {
        return groupDesc == null ? "" : groupDesc;
    }

    public String getValidity() {
        return validity == null ? "" : validity;
    }

    /**
     * Unlike the String getters, this returns the field as it is. The list can be null when the
     * response has no icons, so callers must check it before iterating.
     */
    public List<IconListBean> getIconList() {
        return iconList;
    }

    /**
     * 可选的券图标
     */
    public static class IconListBean {
        private String id;
        private String iconAddr;
        private boolean selected;

        public String getId() {
            return id == null ? "" : id;
        }

        public String getIconAddr() {
            return iconAddr == null ? "" : iconAddr;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
