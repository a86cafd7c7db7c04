/*
 * Declares one constant, GroupSpeed, implicitly public static final and equal to 10.
 */
package Group;

public interface IGroupData {
	int GroupSpeed = 10;
}
