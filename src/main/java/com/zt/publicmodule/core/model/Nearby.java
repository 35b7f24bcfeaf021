/*
 * A flat record for nearby bus data, not Parcelable. It combines stop fields, a single line with
 * its order and next stop, and lineId, nextStopName and distance fields with 0 and 1 suffixes.
 * Every field is read and written through its own accessor with no checks. Which groups are filled
 * depends entirely on the code that fills them.
 */
package com.zt.publicmodule.core.model;

/**
 * 附近公交所有信息
 * 
 */
public class Nearby {

	private double jingdu;
	private double weidu;
	private String stopName;
	private String stopId;
	/**
	 * A stop-level distance, separate from distance0 and distance1 below; all int fields default
	 * to 0 when unset.
	 */
	private int distance;

	private String type;
	private String lineId;
	private String lineName;
	private int order;

	/**
	 * Each of lineId, nextStopName and distance has a 0 and a 1 variant, held and set
	 * independently. Nothing here ties a 0 field to its 1 counterpart or requires both to be
	 * filled.
	 */
	private String lineId0;
	private String lineId1;
	private String nextStopName0;
	private String nextStopName1;
	private int distance0;
	private int distance1;

	/**
	 * Unsuffixed, and sits with lineId and lineName rather than with the indexed fields above.
	 */
	private String nextStopName;

	public int getDistance() {
		return distance;
	}

	public int getDistance0() {
		return distance0;
	}

	public int getDistance1() {
		return distance1;
	}

	public double getJingdu() {
		return jingdu;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineId0() {
		return lineId0;
	}

	public String getLineId1() {
		return lineId1;
	}

	public String getLineName() {
		return lineName;
	}

	public String getNextStopName() {
		return nextStopName;
	}

	public String getNextStopName0() {
		return nextStopName0;
	}

	public String getNextStopName1() {
		return nextStopName1;
	}

	public int getOrder() {
		return order;
	}

	public String getStopId() {
		return stopId;
	}

	public String getStopName() {
		return stopName;
	}

	public String getType() {
		return type;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setDistance0(int distance0) {
		this.distance0 = distance0;
	}

	public void setDistance1(int distance1) {
		this.distance1 = distance1;
	}

	public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setLineId0(String lineId0) {
		this.lineId0 = lineId0;
	}

	public void setLineId1(String lineId1) {
		this.lineId1 = lineId1;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setNextStopName(String nextStopName) {
		this.nextStopName = nextStopName;
	}

	public void setNextStopName0(String nextStopName0) {
		this.nextStopName0 = nextStopName0;
	}

	public void setNextStopName1(String nextStopName1) {
		this.nextStopName1 = nextStopName1;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

}
