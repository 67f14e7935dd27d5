/*
 * Holds one set of correction values as doubles that default to 0.0, filled from XML text by
 * GPSDataHandler or from cached strings by GPSCorrect.
 */
package com.lanmebex.pingan;

public class GPSData {

	private double centerlong = 0.0;
	private double centerlat = 0.0;
	private double deltalong = 0.0;
	private double deltalat = 0.0;
	private double deltaradius = 0.0;

	public double getCenterlong() {
		return centerlong;
	}

	/**
	 * Each setter parses its string with Double.valueOf; null or non-numeric text throws inside
	 * the try and keeps the previous value, so a field that is never set stays 0.0.
	 */
	public void setCenterlong(String centerlong) {
		try {
			this.centerlong = Double.valueOf(centerlong);
		} catch (Exception e) {
		}
	}

	public double getCenterlat() {
		return centerlat;
	}

	public void setCenterlat(String centerlat) {
		try {
			this.centerlat = Double.valueOf(centerlat);
		} catch (Exception e) {
		}
	}

	public double getDeltalong() {
		return deltalong;
	}

	public void setDeltalong(String deltalong) {
		try {
			this.deltalong = Double.valueOf(deltalong);
		} catch (Exception e) {
		}
	}

	public double getDeltalat() {
		return deltalat;
	}

	public void setDeltalat(String deltalat) {
		try {
			this.deltalat = Double.valueOf(deltalat);
		} catch (Exception e) {
		}
	}

	public double getDeltaradius() {
		return deltaradius;
	}

	public void setDeltaradius(String deltaradius) {
		try {
			this.deltaradius = Double.valueOf(deltaradius);
		} catch (Exception e) {
		}
	}

}
