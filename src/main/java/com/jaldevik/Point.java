/*
 * A mutable integer pair; SusieTool.getSpeedXY returns one as a step.
 */
package com.jaldevik;

public class Point {
	public int x;
	public int y;
}
