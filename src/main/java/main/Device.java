package main;

public interface Device {
	/** the whole 480x640 canvas: "tap anywhere" */
	Rect gameRect = new Rect(0, 0, 480, 640);
}
