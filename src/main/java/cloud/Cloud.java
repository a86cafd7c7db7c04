package cloud;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Clouds drifting right over the whole map (script command 87). Positions are in map pixels; a
 * cloud that passes the right edge of the map comes back in at the left.
 */
public class Cloud {
	private int[] x;
	private int[] y;
	private int[] speed;
	private int mapWidth;
	private Image img;

	public Cloud(int num, int mapWidth, int mapHeight, Image img) {
		this.mapWidth = mapWidth;
		this.img = img;
		x = new int[num];
		y = new int[num];
		speed = new int[num];
		Random random = new Random();
		for (int i = 0; i < num; i++) {
			x[i] = random.nextInt(mapWidth);
			y[i] = random.nextInt(mapHeight);
			// 1 or 2 pixels a tick
			speed[i] = 1 + random.nextInt(2);
		}
	}

	public void Control() {
		for (int i = 0; i < x.length; i++) {
			x[i] += speed[i];
			if (x[i] > mapWidth) {
				x[i] = img == null ? 0 : -img.getWidth();
			}
		}
	}

	/**
	 * mapX and mapY are the map's scroll offsets (0 or negative), added like the map objects'
	 * positions.
	 */
	public void paint(Graphics g, int mapX, int mapY) {
		if (img == null) {
			// the picture did not load
			return;
		}
		for (int i = 0; i < x.length; i++) {
			g.drawImage(img, x[i] + mapX, y[i] + mapY, 0);
		}
	}
}
