/*
 * Doubly linked list of BasicRole nodes painted from head to tail, so later nodes are drawn on
 * top. reRangeDeep reorders the list by depth id and then depth, using swap to exchange neighbours
 * and fix the head and tail pointers.
 */
package zentaFen;

import javax.microedition.lcdui.Graphics;

public class RoleList
{
	BasicRole startRole,endRole;
	int size=0;

	/**
	 * The role becomes the tail without its nextRole being cleared, so it must arrive unlinked.
	 */
	public void add(BasicRole role)
	{

		if(size==0)
		{
			startRole=role;
			endRole=role;
		}
		else
		{
			endRole.nextRole=role;
			role.preRole=endRole;
			endRole=role;
		}
		size++;
	}

	public void remove(BasicRole role)
	{
		// A node with no predecessor is taken to be the head, so role must belong to this list.
		if(role.preRole==null)
		{
			if(role.nextRole!=null)
			{
				startRole=role.nextRole;
				role.nextRole.preRole=null;
				role.nextRole=null;
			}
			else
			{
				startRole=null;
				endRole=null;
			}
		}
		else if(role.nextRole==null)
		{
			endRole=role.preRole;
			role.preRole.nextRole=null;
			role.preRole=null;
		}
		else
		{
			role.preRole.nextRole=role.nextRole;
			role.nextRole.preRole=role.preRole;
			role.preRole=null;
			role.nextRole=null;
		}
		size--;
	}

	/**
	 * Bubble sort by turnRole. Passes repeat until one makes no swap. Each pass starts from the
	 * head.
	 */
	public void reRangeDeep()
	{
		BasicRole q2;
		boolean swapped=true;
		while(swapped)
		{
			swapped=false;
			q2=startRole;
			while(q2!=null&&q2.nextRole!=null)
			{
				if(turnRole(q2,q2.nextRole))
				{
					// q2 is not advanced after a swap: it now sits one place later and is compared
					// with its new next node.
					swap(q2,q2.nextRole);
					swapped=true;
				}
				else
					q2=q2.nextRole;
			}
		}
	}

	/**
	 * True when r1 must follow r2: it has a higher depth id, or the same id and a larger depth.
	 * Equal pairs never swap, so the sort keeps their order.
	 */
	private boolean turnRole(BasicRole r1,BasicRole r2)
	{
		boolean b=false;
		if(r1.getDeepId()==r2.getDeepId())
		{
			if(r1.getDeep()>r2.getDeep())
			{
				b=true;
			}
		}
		else if(r1.getDeepId()>r2.getDeepId())
		{
			b=true;
		}
		return b;
	}
	
	public void paint(Graphics g)
	{
		BasicRole q;
		for(q=startRole;q!=null;q=q.nextRole)
		{
			q.paint(g);
		}
	}
	
	/**
	 * Works only when q2 is q1.nextRole. The first step briefly links q1 to itself, and the second
	 * step overwrites that link. For A,B,C with q1=A, A.nextRole points to A for a moment, then
	 * becomes C while B.nextRole becomes A, which leaves B,A,C.
	 */
	private void swap(BasicRole q1,BasicRole q2)
	{
		//换前继结点
		BasicRole p1;
		if(q1.preRole==null)
		{
			q1.preRole=q2.preRole;
 			q1.preRole.nextRole=q1;
			q2.preRole=null;
			startRole=q2;
		}
		else if(q2.preRole==null)
		{
			q2.preRole=q1.preRole;
			q2.preRole.nextRole=q2;
			q1.preRole=null;
			startRole=q1;
		}
		else
		{
			p1=q1.preRole;
			q1.preRole=q2.preRole;
			q2.preRole=p1;  
			q1.preRole.nextRole=q1;
			q2.preRole.nextRole=q2;
		}
		//换后继结点
		
		if(q1.nextRole==null)
		{
			q1.nextRole=q2.nextRole;
			q2.nextRole=null;
			endRole=q2;
			q1.nextRole.preRole=q1;
		}
		else if(q2.nextRole==null)
		{
			q2.nextRole=q1.nextRole;
			q1.nextRole=null;
			endRole=q1;
			q2.nextRole.preRole=q2;
		}
		else
		{
			p1=q1.nextRole;
			q1.nextRole=q2.nextRole;
			q2.nextRole=p1;
			q1.nextRole.preRole=q1;
			q2.nextRole.preRole=q2;
		}
	
	}

	/**
	 * Drops the head, tail and count only; the nodes keep their links to each other.
	 */
	public void free()
	{
		startRole=null;
		endRole=null;
		size=0;
	}
}
