package com.fenvolin.bus.homemodule.entity;

/**
 * Route plan summary. Walking distance is a float, travel time is in whole minutes, and steps
 * counts the named bus lines across all plan steps (parallel lines in one step each count); text
 * fields are for display.
 */
public class LinePlanBean {
    private float cost;
    private float walkDistance; //总步行里程
    /**
     * Whole minutes, so a 90 second trip must be rounded by the caller before it is stored.
     */
    private long timeMinutes; //出行时间, 单位为分钟
    private int steps; //公交线路总数（同一步骤的并行线路各计一条）
    private String title; //方案名称
    private String subTitle; //方案路径描述
    private String rightTag; //方案tag

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }

    public long getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(long timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getRightTag() {
        return rightTag;
    }

    public void setRightTag(String rightTag) {
        this.rightTag = rightTag;
    }
}
