/*
 * Groups nearby bus data by stop: one stop's id, name, coordinates and distance, plus a list of
 * Line entries and a list of Favorite entries. The lists start empty and grow only through
 * addLines and addFavorites. The getters return the live lists themselves, so changes made through
 * them show up in this stop. Line and Favorite are inner, non-static classes, so each must be
 * created from an existing instance, for example stop.new Line().
 */
package com.zt.publicmodule.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近公交按站
 * 
 */
public class NearbyStop {

	/**
	 * Both lists are created here and never reassigned, so getLines and getFavorites never return
	 * null.
	 */
	private List<Line> lines = new ArrayList<Line>();
	private List<Favorite> favorites = new ArrayList<Favorite>();

	private double jingdu;
	private double weidu;
	private String stopName;
	private String stopId;
	private int distance;

	/**
	 * Appends with no duplicate check, so adding the same favorite twice lists it twice; addLines
	 * behaves the same way.
	 */
	public void addFavorites(Favorite favorite) {
		favorites.add(favorite);
	}

	public void addLines(Line line) {
		lines.add(line);
	}

	public int getDistance() {
		return distance;
	}

	public List<Favorite> getFavorites() {
		return favorites;
	}

	public double getJingdu() {
		return jingdu;
	}

	public List<Line> getLines() {
		return lines;
	}

	public String getStopId() {
		return stopId;
	}

	public String getStopName() {
		return stopName;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	public class Favorite {

		private String lineId;
		private String lineName;
		private String nextStopName;
		/**
		 * Starts at -3 rather than 0, so an entry whose distance was never set can be told apart
		 * from one set to 0.
		 */
		private int distance = -3;
		private int order;

		public int getDistance() {
			return distance;
		}

		public String getLineId() {
			return lineId;
		}

		public String getLineName() {
			return lineName;
		}

		public String getNextStopName() {
			return nextStopName;
		}

		public int getOrder() {
			return order;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public void setLineId(String lineId) {
			this.lineId = lineId;
		}

		public void setLineName(String lineName) {
			this.lineName = lineName;
		}

		public void setNextStopName(String nextStopName) {
			this.nextStopName = nextStopName;
		}

		public void setOrder(int order) {
			this.order = order;
		}
	}

	public class Line {

		private String lineId0;
		private String lineId1;

		private String lineName;

		private String nextStopName0;
		private String nextStopName1;

		/**
		 * Both start at -3, like Favorite's distance, and each is set on its own, so one can stay
		 * at -3 while the other holds a value.
		 */
		private int distance0 = -3;
		private int distance1 = -3;

		public int getDistance0() {
			return distance0;
		}

		public int getDistance1() {
			return distance1;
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

		public String getNextStopName0() {
			return nextStopName0;
		}

		public String getNextStopName1() {
			return nextStopName1;
		}

		public void setDistance0(int distance0) {
			this.distance0 = distance0;
		}

		public void setDistance1(int distance1) {
			this.distance1 = distance1;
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

		public void setNextStopName0(String nextStopName0) {
			this.nextStopName0 = nextStopName0;
		}

		public void setNextStopName1(String nextStopName1) {
			this.nextStopName1 = nextStopName1;
		}
	}
}
