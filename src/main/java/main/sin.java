/*
 * Integer trigonometry from one quarter-wave lookup table, scaling each result by a radius without
 * floating point.
 */
package main;

public class sin {
	/**
	 * Sine of each whole degree from 0 to 90, times 100000; the other quadrants are mirrored from
	 * these entries.
	 */
	static int[] date = {
		0, 
		1745, 3489, 5233, 6975, 8715, 
		10452, 12186, 13917, 15643, 17364, 
		19080, 20791, 22495, 24192, 25881,
		27563, 29237, 30901, 32556, 34202,
		35836, 37460, 39073, 40673, 42261,
		43837, 45399, 46947, 48480, 49999,
		51503, 52991, 54463, 55919, 57357,
		58778, 60181, 61566, 62932, 64278,
		65605, 66913, 68199, 69465, 70710,
		71933, 73135, 74314, 75470, 76604,
		77714, 78801, 79863, 80901, 81915,
		82903, 83867, 84804, 85716, 86602,
		87461, 88294, 89100, 89879, 90630,
		91354, 92050, 92718, 93358, 93969,
		94551, 95105, 95630, 96126, 96592,
		97029, 97437, 97814, 98162, 98480,
		98768, 99026, 99254, 99452, 99619,
		99756, 99862, 99939, 99984, 100000
	};
	
	/**
	 * Despite the name, radian is whole degrees and must be 0 to 359; getSin(210, 100) reads
	 * date[30] and yields -49, since the division truncates toward zero.
	 */
	public static int getSin(int radian,int r) {
		if(radian > 89 && radian < 180)//sin是正弦函数
			return r * date[90 - (radian - 90)] / 100000;
		else if (radian > 179 && radian < 270)
			return - r * date[radian - 180]/ 100000;
		else if(radian > 269 && radian < 360)
			return - r * date[90 - (radian - 270)] / 100000;
		else
			return r * date[radian] / 100000;
	}
	/**
	 * The result has the opposite sign to cosine: getCos(0, 100) is -100 and getCos(180, 100) is
	 * 100.
	 */
	public static int getCos(int radian,int r) {
		if(radian > 89 && radian < 180)//cos时余弦函数,
			return r * date[radian - 90] / 100000;
		else if (radian > 179 && radian < 270)
			return r * date[90 - (radian - 180)] / 100000;
		else if(radian > 269 && radian < 360)
			return - r * date[radian - 270] / 100000;
		else
			return - r * date[90 - radian] / 100000;
	}
}
