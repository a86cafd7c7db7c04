/*
 * Draws one sprite action at a fixed map spot shifted by the map scroll and the shared shake
 * offset, and sorts in RoleList by its scrolled y plus a depth bias.
 */
package zentaFen;

import javax.microedition.lcdui.Graphics;

import main.Map;
import main.SpriteX;

public class MapSprite extends BasicRole
{
	private Map map;
	SpriteX spx;
	int mapX,mapY,actionid,deep;
	public MapSprite(SpriteX spx,Map map,int mapX,int mapY,int actionid,int deep)
	{
		this.map=map;
		this.spx=spx;
		this.mapX=mapX;
		this.mapY=mapY;
		this.actionid=actionid;
		this.deep=deep;
	}
	public void paint(Graphics g)
	{
		spx.setAction(actionid, true);
		spx.paint(g, mapX+map.map_x+Map.shoke_x, mapY+map.map_y+Map.shoke_y);
	}
	
	@Override
	protected int getDeep()
	{
		return mapY+map.map_y+deep;
	}
	@Override
	protected int getDeepId()
	{
		// Every map sprite has id 0, so order among them comes from getDeep alone.
		return 0;
	}
}
