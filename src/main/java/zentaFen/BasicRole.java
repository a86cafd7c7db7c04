/*
 * Node of the doubly linked RoleList, drawn in order of a depth id and then a depth value;
 * DEEP_ID_NULL marks a role with no id.
 */
package zentaFen;

import javax.microedition.lcdui.Graphics;

public abstract class BasicRole 
{
	public static final int DEEP_ID_NULL=Integer.MIN_VALUE;
	BasicRole preRole,nextRole;
	
	public abstract void paint(Graphics g);
	protected abstract int getDeepId();
	protected abstract int getDeep();
	public boolean isDeepNull()
	{
		return getDeepId()==DEEP_ID_NULL;
	}
}
