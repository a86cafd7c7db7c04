package main;

/**
 * Told by List when an entry is confirmed.
 */
public interface IPoint {
	void keyok(List list);
}
