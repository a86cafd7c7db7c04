/*
 * Keeps a static list of images so they can all be freed together; dispose frees each one not yet
 * disposed but leaves it listed.
 */
package javax.microedition.lcdui;

import java.util.ArrayList;

public class ImagePoolForDispose {

	private static ArrayList<Image> list = new ArrayList<Image> (10*10);
	
	// add image
	static void addImage(Image img) {
		list.add(img);
	}
	
	// delete image
	public static void delImage(Image img) {
		list.remove(img);
	}
	
	// dispose all image
	public static void dispose() {
		for (Image img: list) {
			if (!img.isDispose) {
				img.free();
			}
		}
	}

}
