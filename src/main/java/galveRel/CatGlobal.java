/*
 * A package-private holder whose static value is zero until something assigns it.
 */
package galveRel;

class CatGlobal {
	// 帧率
	static int FPS;
}
