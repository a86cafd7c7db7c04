/*
 * Plain holder for a load percentage, with a getter and a setter.
 */
package com.jaldevik;

public class SusieLoading {
	private int loadPercent;

	public void setLoadPercent(int loadPercent) {
		this.loadPercent = loadPercent;
	}

	public int getLoadPercent() {
		return loadPercent;
	}
}
