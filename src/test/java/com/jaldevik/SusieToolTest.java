/*
 * Checks SusieTool's integer geometry: straight-line distance, and a step vector of a given length
 * toward a target.
 */
package com.jaldevik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SusieToolTest {

	@Test
	public void distanceIsStraightLine() {
		// This is a 3-4-5 triangle: dx 3 and dy 4 give 5.
		assertEquals(5, SusieTool.getDistance(1, 2, 4, 6));
		assertEquals(0, SusieTool.getDistance(7, 7, 7, 7));
	}

	@Test
	public void speedPointsTowardTargetWithGivenLength() {
		// The offset from (100,100) to (40,180) is (-60,80), of length 100, and scaled to 5 it is
		// (-3,4).
		Point p = SusieTool.getSpeedXY(100, 100, 40, 180, 5);
		assertEquals(-3, p.x);
		assertEquals(4, p.y);
		p = SusieTool.getSpeedXY(0, 0, 0, 0, 5);
		assertEquals(0, p.x);
		assertEquals(0, p.y);
	}
}
