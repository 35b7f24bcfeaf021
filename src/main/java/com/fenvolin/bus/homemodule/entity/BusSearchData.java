/*
 * Pairs a list of BusLine with a list of BusStop, held in fields l and s and exposed as getLines
 * and getStops.
 */
package com.fenvolin.bus.homemodule.entity;

import java.util.List;

public class BusSearchData {
    private List<BusLine> l;
    private List<BusStop> s;

    public List<BusLine> getLines() {
        return l;
    }

    public void setLines(List<BusLine> lines) {
        this.l = lines;
    }

    public List<BusStop> getStops() {
        return s;
    }

    public void setStops(List<BusStop> stops) {
        this.s = stops;
    }
}
