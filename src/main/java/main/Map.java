/*
 * Loads a layered tile map from a packed byte array, draws it either directly or through a
 * scrolling ring buffer, and answers walkability, height and depth queries. The constructor parses
 * the header, the resource id lists and the per-layer tables into mapdate, loads sprites in init,
 * builds a per-cell index of the objects in every object layer, and turns pixel-object layers into
 * MapSprite entries in activeRoleList. Each frame, callers move the camera with setLens and
 * moveLens, which change map_x and map_y, then draw with paint or drawCarmake; paintCover redraws
 * objects that must appear over a moving XObject. The static shoke_x and shoke_y offsets are
 * shared by all instances and added to drawn positions.
 */
package main;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zentaFen.MapSprite;
import zentaFen.RoleList;

public class Map {
	/**
	 * Layer mode value for dense layers, which store one value per cell; the constructor compares
	 * layer_date[i][1] against it.
	 */
	static final byte CELL_STAR = ( byte ) 0;
	/**
	 * 自定义效果，不显示
	 */
	static final byte NODATA = -1;
	// 地图不可行走区域
	static final byte CANNOTMOVEID = ( byte ) 100;

	/**
	 * Layer type codes stored in layer[i][0]: 't' tile layers are drawn cell by cell from mapfile,
	 * 's' and 'c' hold placed objects drawn from spritefile, and 'a' holds walkability and height
	 * data that is never drawn.
	 */
	static final byte LAYER_TYPE_MAP = ( byte ) 't';
	static final byte LAYER_TYPE_OBJECT = ( byte ) 's';
	static final byte LAYER_TYPE_MOVE = ( byte ) 'a';
	static final byte LAYER_TYPE_PXOBJECT = ( byte ) 'c';

	/**
	 * Column numbers passed to can.getData to pick the image and the sprite resource of a data
	 * table row.
	 */
	static final int DATA_IMG = 0;
	static final int DATA_SPR = 1;
	// layer[][0]=layer_type;//地图层类型
	// layer[][1]=layer_mode;//地图层存放数据类型
	// layer[][2]=layer_data_size;//layer_mode==0时 每格地图数据所占字节数,只能为1, 2, 4
	// layer[][3]=layer_xy_size;//layer_mode==1时 x,y坐标所占字节数
	private static final byte LAYER_TYPE = 0;
	private static final byte LAYER_MODE = 1;
	private static final byte LAYER_DATA_SIZE = 2;
	private static final byte LAYER_XY_SIZE = 3;
	/**
	 * Static offset added to every drawn position by draw, paintObj, paintCover and the buffer
	 * routines, so one setShoke call moves every Map instance at once.
	 */
	public static int shoke_x = 0;
	public static int shoke_y = 0;
	/**
	 * Rebuilt by initActiveRole with one MapSprite per record of each 'c' layer; free clears it
	 * and sets it to null.
	 */
	public RoleList activeRoleList;
	/**
	 * Pixel offset of the map on screen: a world point (wx, wy) is drawn at (wx + map_x, wy +
	 * map_y). setLens keeps it between minus (map size minus view) and 0 unless circulation is
	 * set.
	 */
	public int map_x;
	public int map_y;
	/**
	 * One sprite sheet per mapcellID entry; tile numbers in 't' layers run across these sheets in
	 * order.
	 */
	SpriteX[] mapfile;
	/**
	 * One sprite per spriteID entry, indexed by the first int of each object record; the same
	 * instance is repositioned for every record that uses it.
	 */
	SpriteX[] spritefile;
	/**
	 * Number of frames a camera move takes; setSpeed keeps it at least 1 so setLens never divides
	 * by zero.
	 */
	int speed = 1;
	int lens_x;
	int lens_y;
	/**
	 * Frames left in the current camera move; setLens ignores new targets while it is above zero.
	 */
	int lens_num = 0;
	/**
	 * 是否是竖着裁剪；
	 */
	boolean isVertical = true;
	/**
	 * 地图是否可以拖拽总是生成，无边界
	 */
	boolean circulation = false;

	// /////////////////////////////地图滚动缓冲///////////////////////////////////////
	Image buffer;
	/**
	 * Graphics of the ring buffer image; drawCarmakeBuffer and drawCarmake return at once while
	 * this or buffer is null.
	 */
	Graphics bg;
	/**
	 * Ring offsets in cells: the buffer column drawmap_x and row drawmap_y hold the current
	 * leftmost column and top row, so the view is stored rotated inside the buffer.
	 */
	int drawmap_x;
	int drawmap_y;
	/**
	 * Cell column and row of the view's top-left corner at the last buffer update, compared with
	 * the new ones to find how many columns or rows to redraw.
	 */
	int old_x;
	int old_y;
	int temp_x;// 需要重画的坐标x
	int temp_y;// 需要重画的坐标y
	// // ///////////////////////////////////////////////////////////////////////////////
	int speed_x;
	int speed_y;
	int map_maxmove_x;
	int backGroundIndex;
	/**
	 * 地图的名称；
	 */
	String startname;
	/**
	 * 最大可以行走的地图maxx*cell_width
	 */
	int max_width;
	/**
	 * 最大可以行走的地图maxy*cell_height
	 */
	int max_height;
	/**
	 * 背景所用的透视色
	 */
	int TransparentColor;
	/**
	 * 层数
	 */
	int layerCount;
	/**
	 * /表格宽（两个菱形边上一点的)最小单元
	 */
	int cell_width;
	/**
	 * 表格高 （两个菱形边上一点的）
	 */
	int cell_height;
	/**
	 * * GAPX 横向两个相同角度角点之间的x间隔
	 */
	int gapx_x;
	/**
	 * * GAPX 横向两个相同角度角点之间的y间隔
	 */
	int gapx_y;
	/**
	 * * GAPY 纵向两个相同角度角点之间的x间隔
	 */
	int gapy_x;
	/**
	 * * GAPY 纵向两个相同角度角点之间的y间隔
	 */
	int gapy_y;
	/**
	 * stagger交错 * STAGGERX 把整行X坐标交错的数量
	 */
	int staggerx_x;
	/**
	 * stagger交错 * STAGGERX Y坐标的间隔
	 */
	int staggerx_y;
	/**
	 * staggery交错 * STAGGERY 把整行Y坐标交错的数量
	 */
	int staggery_x;
	/**
	 * staggery交错 * STAGGERY X坐标的间隔
	 */
	int staggery_y;
	/**
	 * 地图底板所用的资源ID
	 */
	int[] mapcellID;
	/**
	 * 地图对象所用的精灵资源ID
	 */
	int[] spriteID;
	/**
	 * 每层的信息：类型、存放数据类型、数据大小、坐标大小
	 */
	byte[][] layer;
	/**
	 * 每格地图数据
	 */
	int mapdate[][];
	/**
	 * Cells needed to cover 480 by 640 pixels, rounded up; the buffer routines hold one extra
	 * column and row on top of these.
	 */
	int showcell_x;
	int showcell_y;

	/**
	 * Ids of the 't', 's' and 'c' layers in file order, which is also the drawing order.
	 */
	byte[] mapLayer;
	/**
	 * 地图的可移动数据所对应的层
	 */
	int data_layer;
	/**
	 * Tells drawCarmakeBuffer to repaint the whole buffer instead of only the columns and rows
	 * that scrolled in.
	 */
	boolean firstdraw;

	/**
	 * Ids of the 's' and 'c' layers; obj_date and getObjLayerIndex use positions in this array,
	 * not layer ids.
	 */
	byte[] obj_layer;
	/**
	 * For each object layer and each cell, the record numbers of the objects whose frame covers
	 * that cell; record j starts at mapdate[layer][j * 5].
	 */
	int[][][] obj_date;

	/**
	 * Optional scrolling background drawn twice side by side so one copy fills the gap left by the
	 * other.
	 */
	Image back;
	/**
	 * Pixels the background moves per moveBackImg call, twice the speed passed to the constructor.
	 */
	int back_speed;
	int back_x;
	int back_x1;

	/**
	 * Parses the byte layout in the order it appears, reading most fields with an explicit running
	 * index; per-layer data blocks are instead reached through absolute offsets from the layer
	 * table. After parsing it loads resources and builds the derived tables in a fixed order.
	 */
	public Map( byte[] mapMember, int backGroundio, int speed ) {
		backGroundIndex = backGroundio;

		try {
			// The first four bytes are skipped; the 2-byte name length follows.
			int index = 4;// 跳过map的四字节type
			byte[] temp = new byte[2];// 2字节 地图名称大小

			System.arraycopy( mapMember, index, temp, 0, temp.length );
			index += temp.length;
			int temp1 = can.bytetoshort( temp );
			temp = new byte[temp1];// 地图名称长度
			System.arraycopy( mapMember, index, temp, 0, temp.length );
			index += temp1;
			startname = null;
			startname = new String( temp, "utf-8" );
			// Fixed 20-byte block: 16-bit little-endian width and height in cells, a 32-bit
			// transparent colour, a 16-bit layer count, then ten single signed bytes for the cell
			// and stagger geometry.
			temp = new byte[20];
			System.arraycopy( mapMember, index, temp, 0, temp.length );
			index += 20;
			// Bytes are little-endian with the low byte masked to unsigned, so bytes 0x14, 0x00
			// give 20.
			max_width = ( ( temp[0] & 0xff | temp[1] << 8 & 0xffff ) );// 最大可以行走的地图maxx*cell_width
			max_height = ( ( temp[2] & 0xff | temp[3] << 8 & 0xffff ) );// 最大可以行走的地图maxy*cell_height
			TransparentColor = ( ( temp[4] & 0xff | temp[5] << 8 & 0xffff | temp[6] << 16 & 0xffffff | temp[7] << 24 & 0xffffffff ) );// 背景所用的透视色
			layerCount = ( ( temp[8] & 0xff | temp[9] << 8 & 0xffff ) );// 层数
			// Taken as a signed byte, so cell sizes above 127 would come out negative.
			cell_width = ( temp[10] );// //表格宽（两个菱形边上一点的)
			cell_height = ( temp[11] );// 表格高 （两个菱形边上一点的）
			gapx_x = ( temp[12] );// * GAPX 横向两个相同角度角点之间的x间隔
			gapx_y = ( temp[13] );// * GAPX 横向两个相同角度角点之间的y间隔
			gapy_x = ( temp[14] );// * GAPY 纵向两个相同角度角点之间的x间隔
			gapy_y = ( temp[15] );// * GAPY 纵向两个相同角度角点之间的y间隔
			staggerx_x = ( temp[16] );// stagger交错 * STAGGERX 把整行X坐标交错的数量
			staggerx_y = ( temp[17] );// stagger交错 * STAGGERX Y坐标的间隔
			staggery_x = ( temp[18] );// staggery交错 * STAGGERY 把整行Y坐标交错的数量
			staggery_y = ( temp[19] );// staggery交错 * STAGGERY X坐标的间隔
			// One count byte followed by that many 4-byte resource ids, read through
			// can.bytetoint; the sprite id list below uses the same layout.
			temp = new byte[1];// 地图mapcellID长度
			System.arraycopy( mapMember, index, temp, 0, temp.length );
			index += 1;

			mapcellID = ( new int[temp[0]] );// 底板
			for ( int i = 0; i < mapcellID.length; i++ ) {
				temp = new byte[4];// 地图mapcellID
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				mapcellID[i] = can.bytetoint( temp );
			}

			temp = new byte[1];// spriteID长度
			System.arraycopy( mapMember, index, temp, 0, temp.length );
			index += 1;
			spriteID = new int[temp[0]];
			for ( int i = 0; i < spriteID.length; i++ ) {
				temp = new byte[4];// 地图spriteID
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				spriteID[i] = can.bytetoint( temp );
			}

			// Eight bytes per layer: type, mode, bytes per value, bytes per coordinate, then a
			// 2-byte start offset and a 2-byte data length. layer keeps the first four; layer_date
			// also keeps the offset and length for the decoding loop below.
			int[][] layer_date = new int[layerCount][6];
			layer = new byte[layerCount][4];
			for ( int i = 0; i < layerCount; i++ ) {
				temp = new byte[1];
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				layer_date[i][0] = layer[i][0] = temp[0];// layer[][0]=layer_type;//地图层类型

				temp = new byte[1];// 层存放数据类型 0 密集 1稀疏 2 像素坐标(用于装饰效果);
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				layer_date[i][1] = layer[i][1] = temp[0];// layer[][1]=layer_mode;

				temp = new byte[1];
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				layer_date[i][2] = layer[i][2] = temp[0];// layer[][2]=layer_data_size;//layer_mode==0时
				// 每格地图数据所占字节数

				temp = new byte[1];
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				layer_date[i][3] = layer[i][3] = temp[0];// layer[][3]=layer_xy_size;//layer_mode==1时 x,y坐标所占字节数

				temp = new byte[2];
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				// This offset is used as an absolute position in mapMember, not relative to the
				// end of the layer table.
				layer_date[i][4] = ( can.bytetoshort( temp ) );// int layer_startindex=............ end_startindex
				// =layer_startindex+layer_datasize

				temp = new byte[2];
				System.arraycopy( mapMember, index, temp, 0, temp.length );
				index += temp.length;
				layer_date[i][5] = ( can.bytetoshort( temp ) );// layer_datasize;//每层所占字节数
			}
			mapdate = new int[layerCount][];
			for ( int i = 0; i < layerCount; i++ ) {
				byte[] kamahe_layer;
				// Dense layer: max_width * max_height values in row-major order, each
				// layer_date[i][2] bytes long.
				if ( layer_date[i][1] == CELL_STAR ) {

					mapdate[i] = ( new int[max_height * max_width] );
					index = layer_date[i][4];
					for ( int j = 0; j < max_height * max_width; j++ ) {
						byte[] artID = new byte[layer_date[i][2]];
						System.arraycopy( mapMember, index, artID, 0, artID.length );
						index += artID.length;

						// Sizes other than 1, 2 or 4 match no case and leave the cell at 0 while
						// the index still advances by that size.
						switch ( layer_date[i][2] ) {
						case 1:
							mapdate[i][j] = ( artID[0] );
							break;
						case 2:
							mapdate[i][j] = ( ( artID[0] & 0xff ) + ( artID[1] << 8 ) );
							break;
						case 4:
							mapdate[i][j] = ( artID[0] + ( artID[1] << 8 ) + ( artID[2] << 16 ) + ( artID[3] << 24 ) );
							break;

						}
						// Restores unsigned values for sign-extended bytes while keeping -1 as the
						// empty marker: byte 0xFE gives -2 and becomes 254, byte 0xFF stays -1.
						if ( mapdate[i][j] < -1 )
							mapdate[i][j] = ( mapdate[i][j] + 256 );

					}
					// 稀疏数据
				} else if ( layer_date[i][1] == 1 ) {
					// Sparse layer: every cell starts at -1 and only listed cells get a value.
					mapdate[i] = ( new int[max_height * max_width] );
					kamahe_layer = new byte[layer_date[i][5]];
					System.arraycopy( mapMember, layer_date[i][4], kamahe_layer, 0, kamahe_layer.length );
					// Widens each byte to an unsigned value in a short so the shifts below do not
					// carry sign bits.
					short[] mapdata_layer = new short[kamahe_layer.length];
					for ( int j = 0; j < kamahe_layer.length; j++ ) {
						mapdata_layer[j] = kamahe_layer[j];
						if ( mapdata_layer[j] < 0 )
							mapdata_layer[j] += 256;
					}
					kamahe_layer = null;

					for ( int j = 0; j < mapdate[i].length; j++ )
						mapdate[i][j] = -1;
					index = 0;
					// Each record is a value of layer_date[i][2] bytes followed by x and y of
					// layer_date[i][3] bytes each. With sizes 1 and 1 and max_width 20, the record
					// 5, 2, 3 stores 5 at cell 3 * 20 + 2 = 62.
					for ( int j = 0; j < mapdata_layer.length; j += ( layer_date[i][2] + ( layer_date[i][3] << 1 ) ) ) {
						int date = 0;
						int x = 0;
						int y = 0;

						switch ( layer_date[i][2] ) {
						case 1:
							date = mapdata_layer[index];
							index++;
							break;
						case 2:
							date = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 );
							index += 2;
							break;
						case 4:
							date = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 ) + ( mapdata_layer[index + 2] << 16 )
									+ ( mapdata_layer[index + 3] << 24 );
							index += 4;
							break;
						}
						switch ( layer_date[i][3] ) {
						case 1:
							x = mapdata_layer[index];
							y = mapdata_layer[index + 1];
							index += 2;
							break;
						case 2:
							x = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 );
							index += 2;
							y = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 );
							index += 2;
							break;
						case 4:
							x = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 ) + ( mapdata_layer[index + 2] << 16 )
									+ ( mapdata_layer[index + 3] << 24 );
							index += 4;
							y = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 ) + ( mapdata_layer[index + 2] << 16 )
									+ ( mapdata_layer[index + 3] << 24 );
							index += 4;
							break;
						}
						// Coordinates are cell column and row; a record outside the grid throws
						// ArrayIndexOutOfBoundsException.
						mapdate[i][x + y * max_width] = date;
					}

				} else if ( layer_date[i][1] == 2 ) {

					// /像素坐标数据，现在都放在一起;
					kamahe_layer = new byte[layer_date[i][5]];
					System.arraycopy( mapMember, layer_date[i][4], kamahe_layer, 0, kamahe_layer.length );
					short[] mapdata_layer = new short[kamahe_layer.length];
					for ( int j = 0; j < kamahe_layer.length; j++ ) {
						mapdata_layer[j] = kamahe_layer[j];
						if ( mapdata_layer[j] < 0 )
							mapdata_layer[j] += 256;
					}
					kamahe_layer = null;
					// Pixel-object layer: every 9-byte record becomes 5 ints, namely sprite index,
					// action, a signed vertical offset, x and y in world pixels. A 45-byte block
					// gives 25 ints, five objects.
					mapdate[i] = ( new int[mapdata_layer.length / 9 * 5] );
					index = 0;
					int index1 = 0;
					// The loop counter steps by value size plus twice the coordinate size, while
					// index steps by exactly 9 bytes per record.
					for ( int j = 0; j < mapdata_layer.length; j += ( layer_date[i][2] + ( layer_date[i][3] << 1 ) ) ) {
						mapdate[i][index1] = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 );
						mapdate[i][index1 + 1] = mapdata_layer[index + 2];
						// The cast to short makes this the only signed field: bytes 0xF6, 0xFF
						// give -10. paintCover adds it to the object's bottom edge when sorting it
						// against the player.
						short temp_px = ( short ) ( mapdata_layer[index + 3] + ( mapdata_layer[index + 4] << 8 ) );
						mapdate[i][index1 + 2] = temp_px;
						index1 += 3;
						index += 5;
						mapdate[i][index1] = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 );
						index1 += 1;
						index += 2;
						mapdate[i][index1] = mapdata_layer[index] + ( mapdata_layer[index + 1] << 8 );
						index1 += 1;
						index += 2;
					}

				}

			}
		} catch ( IOException e ) {

		}
		// Rounds up so a partly visible cell is still drawn: a cell_width of 32 gives 15, and 50
		// gives 10.
		if ( 480 % cell_width == 0 )
			showcell_x = ( 480 / cell_width );
		else
			showcell_x = ( 480 / cell_width + 1 );
		if ( 640 % cell_height == 0 )
			showcell_y = ( 640 / cell_height );
		else
			showcell_y = ( 640 / cell_height + 1 );
		// These tables depend on layer, so they must follow parsing; init must run before the
		// object index below because that index reads frame bounds from spritefile.
		mapLayer = getAllDrawLayerId();
		data_layer = getMoveLayerID();
		firstdraw = true;
		getCoverLayer();
		init();
		obj_layer = ( getAllObjLayerId() );
		// Builds the per-cell object index in two passes: the first counts objects per cell, the
		// second fills arrays sized by those counts.
		obj_date = new int[obj_layer.length][max_height * max_width][];
		for ( int i = 0; i < obj_layer.length; i++ ) {
			int[] temp = new int[max_height * max_width];
			for ( int j = 0; j < mapdate[obj_layer[i]].length / 5; j++ ) {
				spritefile[( mapdate[obj_layer[i]][j * 5] )].setAction( ( mapdate[obj_layer[i]][j * 5 + 1] ), true );
				spritefile[( mapdate[obj_layer[i]][j * 5] )].setPosition( ( mapdate[obj_layer[i]][j * 5 + 3] ), ( mapdate[obj_layer[i]][j * 5 + 4] ) );
				// Cells touched by the object's frame, with the right and bottom edges rounded up.
				// With cell_width 32, a frame from x 40 to 100 covers columns 1 to 3.
				int star_x = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameLeftPos() / cell_width;
				int star_y = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameTopPos() / cell_height;
				int end_x = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameRightPos() / cell_width;
				int end_y = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameBottomPos() / cell_height;
				if ( spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameRightPos() % cell_width != 0 )
					end_x++;
				if ( spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameBottomPos() % cell_height != 0 )
					end_y++;
				for ( int m = star_y; m < end_y; m++ ) {
					for ( int k = star_x; k < end_x; k++ ) {
						// Cells outside the grid are skipped, so objects hanging over the edge are
						// only indexed where they overlap the map.
						if ( max_width * m + k >= 0 && max_width * m + k < temp.length )
							temp[max_width * m + k]++;
					}
				}
			}
			// Cells with no objects get an empty array, so callers can loop over any cell without
			// a null check.
			for ( int j = 0; j < temp.length; j++ )
				obj_date[i][j] = new int[temp[j]];
			// Next free slot per cell, so records are stored in ascending record order within each
			// cell.
			int[] index_layer = new int[max_height * max_width];
			for ( int j = 0; j < mapdate[obj_layer[i]].length / 5; j++ ) {
				spritefile[( mapdate[obj_layer[i]][j * 5] )].setAction( ( mapdate[obj_layer[i]][j * 5 + 1] ), true );
				spritefile[( mapdate[obj_layer[i]][j * 5] )].setPosition( ( mapdate[obj_layer[i]][j * 5 + 3] ), ( mapdate[obj_layer[i]][j * 5 + 4] ) );
				int star_x = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameLeftPos() / cell_width;
				int star_y = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameTopPos() / cell_height;
				int end_x = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameRightPos() / cell_width;
				int end_y = spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameBottomPos() / cell_height;
				if ( spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameRightPos() % cell_width != 0 )
					end_x++;
				if ( spritefile[( mapdate[obj_layer[i]][j * 5] )].getFrameBottomPos() % cell_height != 0 )
					end_y++;
				for ( int m = star_y; m < end_y; m++ ) {
					for ( int k = star_x; k < end_x; k++ ) {
						if ( max_width * m + k >= 0 && max_width * m + k < temp.length ) {
							obj_date[i][max_width * m + k][index_layer[max_width * m + k]] = j;
							index_layer[max_width * m + k]++;
						}
					}
				}
			}
		}
		// // ////////////初始化可激活对象；
		initActiveRole();

		// A background index of -1 means no background; back then stays null and paint and
		// moveBackImg skip it.
		if ( backGroundio != -1 ) {
			back = can.loadImageCach( "/pngL/" + can.getName( backGroundio ) + ".png" );

			back_speed = speed * 2;
			// The second copy starts one image width to the right when scrolling left and one
			// width to the left otherwise, so the two copies meet edge to edge.
			if ( speed < 0 ) {
				back_x = ( 0 );
				back_x1 = ( back.getWidth() );
			} else {
				back_x = ( 0 );
				back_x1 = ( -back.getWidth() );
			}
		}

	}

	public void freeKamake() {
	}

	/**
	 * Builds mapfile and spritefile from the resource ids. The top byte of an id, with the low 24
	 * bits cleared and written in hex, selects a data table through can.findData; the low 24 bits
	 * pick the row whose columns give sprite and image resource numbers.
	 */
	public void init() {

		mapfile = new SpriteX[mapcellID.length];
		for ( int i = 0; i < mapfile.length; i++ ) {

			int data_index = can.findData( Integer.toHexString( ( ( mapcellID[i] >> 24 << 24 ) ) ) );// 显示地图底板图层ID
			int sprID = can.getData( data_index, mapcellID[i] & 0xffffff, 1 );
			int imgID = can.getData( data_index, mapcellID[i] & 0xffffff, 0 );
			mapfile[i] = new SpriteX( can.loadSprCach( "/sprite/" + can.getName( sprID ) + ".sprite" ),
					can.loadImageCach( "/pngL/" + can.getName( imgID ) + ".png" ) );
		}
		spritefile = new SpriteX[spriteID.length];
		for ( int i = 0; i < spritefile.length; i++ ) {

			int data_index = can.findData( Integer.toHexString( ( ( spriteID[i] >> 24 << 24 ) ) ) );
			int sprID = can.getData( data_index, spriteID[i] & 0xffffff, DATA_SPR );
			int imgID = can.getData( data_index, spriteID[i] & 0xffffff, DATA_IMG );
			spritefile[i] = new SpriteX( can.loadSprCach( "/sprite/" + can.getName( sprID ) + ".sprite" ),
					can.loadImageCach( "/pngL/" + can.getName( imgID ) + ".png" ) );
		}
	}

	/**
	 * Maps a layer id to its position in obj_layer and obj_date, or -1 for layers that are neither
	 * 's' nor 'c'.
	 */
	public int getObjLayerIndex( int layer ) {
		for ( int i = 0; i < obj_layer.length; i++ ) {
			if ( layer == obj_layer[i] )
				return i;
		}
		return -1;
	}

	/**
	 * Reloads both sprite sets with greyscale images and repaints the buffer. Because it starts
	 * with free, the active role list is also cleared and the background image released; only
	 * mapfile and spritefile are rebuilt here.
	 */
	public void changeGray() {
		free();
		mapfile = new SpriteX[mapcellID.length];
		for ( int i = 0; i < mapfile.length; i++ ) {

			int data_index = can.findData( Integer.toHexString( ( ( mapcellID[i] >> 24 << 24 ) ) ) );// 显示地图底板图层ID
			int sprID = can.getData( data_index, mapcellID[i] & 0xffffff, 1 );
			int imgID = can.getData( data_index, mapcellID[i] & 0xffffff, 0 );
			mapfile[i] = new SpriteX( can.loadSprCach( "/sprite/" + can.getName( sprID ) + ".sprite" ),
					can.loadGrayImageCach( "/pngL/" + can.getName( imgID ) + ".png" ) );
		}
		spritefile = new SpriteX[spriteID.length];
		for ( int i = 0; i < spritefile.length; i++ ) {

			int data_index = can.findData( Integer.toHexString( ( ( spriteID[i] >> 24 << 24 ) ) ) );
			int sprID = can.getData( data_index, spriteID[i] & 0xffffff, 1 );
			int imgID = can.getData( data_index, spriteID[i] & 0xffffff, 0 );
			spritefile[i] = new SpriteX( can.loadSprCach( "/sprite/" + can.getName( sprID ) + ".sprite" ),
					can.loadGrayImageCach( "/pngL/" + can.getName( imgID ) + ".png" ) );
		}
		// Forces a full repaint, since every cell in the buffer still shows the old images.
		firstdraw = true;
		drawCarmakeBuffer();
	}

	/** 镜头移动到目标所用的帧数 */
	public void setSpeed( int speed ) {
		this.speed = speed <= 0 ? 1 : speed;

	}

	/**
	 * Advances the camera one step per call; returns true once lens_num reaches zero, so callers
	 * can stop calling it when the move is done.
	 */
	public boolean moveLens() {

		if ( lens_num > 0 ) {
			lens_num--;
			map_x += speed_x;
			map_y += speed_y;
		} else
			return true;
		return false;

	}

	/**
	 * Draws every object overlapping one world cell into a cell-sized clip. x and y are the world
	 * pixel corner of the cell, paint_x and paint_y where that corner goes on g; each object is
	 * shifted by the same amount so only its part inside the cell appears.
	 */
	public void paintObjofCell( Graphics g, int layer, int x, int y, int paint_x, int paint_y ) {
		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_width = g.getClipWidth();
		int clip_height = g.getClipHeight();
		// The caller must pass an 's' or 'c' layer; for any other layer this index is -1 and the
		// lookup below fails.
		int layer_obj = getObjLayerIndex( layer );
		int star_x = x / cell_width;
		int star_y = y / cell_height;
		// The clip is only changed, and so only restored, when the cell holds at least one object.
		if ( obj_date[layer_obj][( max_width * star_y + star_x )].length > 0 ) {

			for ( int jj = 0; jj < obj_date[layer_obj][( max_width * star_y + star_x )].length; jj++ ) {
				int obdate = obj_date[layer_obj][( max_width * star_y + star_x )][jj] * 5;
				int spr = mapdate[layer][obdate];
				int action = mapdate[layer][obdate + 1];
				int px = mapdate[layer][obdate + 3];
				int py = mapdate[layer][obdate + 4];
				spritefile[( spr )].setAction( action, true );
				g.setClip( paint_x, paint_y, cell_width, cell_height );
				spritefile[( spr )].setPosition( paint_x - ( x - px ), paint_y - ( y - py ) );
				spritefile[( spr )].paint( g );
			}

			g.setClip( clip_x, clip_y, clip_width, clip_height );
		}
	}

	// 玩家移动时调用：该层贴图集合分为可行走区(Kamake)和覆盖在人物头上图像(cover)
	// cover：玩家与处于cover层的对象相交(除地板外的所有对象:spr地板、kamake可行走区),画对象
	public void paintCover( Graphics g, XObject obj ) {
		// Redraws objects from the first 'c' layer and from later 's' and 'c' layers that should
		// appear in front of obj. It finds the screen cells covered by the sprite and half its
		// shadow, and within them repaints each object whose bottom edge plus its signed offset
		// lies below the sprite's bottom edge.
		if ( obj.getSpr() != null ) {
			int clip_x = g.getClipX();
			int clip_y = g.getClipY();
			int clip_width = g.getClipWidth();
			int clip_height = g.getClipHeight();

			int star_x = obj.getSpr().getFrameLeftPos();
			// 寻找玩家与对象最左位置
			if ( obj.getSprShadow() != null && obj.getSprShadow().getFrameLeftPos() < obj.getSpr().getFrameLeftPos() )
				star_x = obj.getSprShadow().getFrameLeftPos();
			// 同上最顶位置
			int star_y = obj.getSpr().getFrameTopPos();
			if ( obj.getSprShadow() != null && obj.getSprShadow().getFrameTopPos() < obj.getSpr().getFrameTopPos() )
				star_y = obj.getSprShadow().getFrameTopPos();
			// 屏幕坐标转换为容器坐标
			int map_star_x = Math.abs( map_x / cell_width );
			// Map column and row at the screen origin plus the pixel shift of that cell. With
			// map_x -70 and cell_width 32 this gives column 2 and shift -6, so column 3 is clipped
			// at 1 * 32 - 6 = 26, the same as 3 * 32 - 70.
			int map_star_y = Math.abs( map_y / cell_height );
			int paint_x = map_x % cell_width;
			int paint_y = map_y % cell_height;
			// 同上最右边,最底位置
			int end_x = obj.getSpr().getFrameWidth();
			if ( obj.getSprShadow() != null && obj.getSprShadow().getFrameWidth() > obj.getSpr().getFrameWidth() )
				end_x = obj.getSprShadow().getFrameWidth();
			int end_y = obj.getSpr().getFrameHeight();
			if ( obj.getSprShadow() != null )
				end_y += obj.getSprShadow().getFrameHeight() / 2;
			// 屏幕坐标转换为容器坐标
			int layer_obj = getObjLayerIndex( coverLayer );
			// Turns the screen-space box into map cells by removing the map offset first.
			int x = ( star_x - map_x ) / cell_width;
			int y = ( star_y - map_y ) / cell_height;
			int x1 = ( obj.getSpr().getFrameRightPos() - map_x ) / cell_width;
			// An exact right edge still adds a column for sprites no wider than a cell. With a
			// right edge 64 pixels into the map and cell_width 32, width 20 gives x1 3, width 40
			// gives x1 2.
			if ( ( obj.getSpr().getFrameRightPos() - map_x ) % cell_width != 0 )
				x1 += 1;
			else if ( obj.getSpr().getFrameWidth() > cell_width )
			{}
			else
				x1 += 1;
			// The bottom bound includes half the shadow height, matching the part of the shadow
			// treated as standing on the ground.
			int y1 = ( obj.getSpr().getFrameBottomPos() + ( obj.getSprShadow() != null ? obj.getSprShadow().getFrameHeight() / 2 : 0 ) - map_y ) / cell_height;
			if ( ( obj.getSpr().getFrameBottomPos() + ( obj.getSprShadow() != null ? obj.getSprShadow().getFrameHeight() / 2 : 0 ) - map_y )
					% cell_height != 0 )
				y1 += 1;
			// cell_y为列，cell_x为行
			for ( int cell_y = x; cell_y < x1; cell_y++ ) {// 判断范围内的容器对象；
				for ( int cell_x = y; cell_x < y1; cell_x++ ) {
					if ( max_width * cell_x + cell_y >= 0 && max_width * cell_x + cell_y < max_width * max_height ) {
						for ( int jj = 0; jj < obj_date[layer_obj][( max_width * cell_x + cell_y )].length; jj++ ) {
							int obdate = obj_date[layer_obj][( max_width * cell_x + cell_y )][jj] * 5;
							// Third int of the record: the signed offset added to the object's
							// bottom edge before the depth comparison.
							int sprpy = mapdate[coverLayer][obdate + 2];
							int spr = mapdate[coverLayer][obdate];
							int action = mapdate[coverLayer][obdate + 1];
							int px = mapdate[coverLayer][obdate + 3];
							int py = mapdate[coverLayer][obdate + 4];

							spritefile[( spr )].setAction( action, true );
							spritefile[( spr )].setPosition( map_x + px + shoke_x, map_y + py + shoke_y );

							// An object whose adjusted bottom is lower on screen than the sprite's
							// bottom stands in front of it and is repainted, clipped to this cell
							// only.
							if ( spritefile[( spr )].getFrameBottomPos() + sprpy > obj.getSpr().getFrameBottomPos() ) {

								g.setClip( ( cell_y - map_star_x ) * cell_width + paint_x, ( cell_x - map_star_y ) * cell_height + paint_y, cell_width,
										cell_height );
								spritefile[( spr )].paint( g );
							}
						}
						// Layers drawn after the cover layer are checked too, but 't' layers are
						// skipped because tiles lie under everything.
						for ( int j = 0; j < mapLayer.length; j++ ) {
							layer_obj = getObjLayerIndex( mapLayer[j] );
							if ( mapLayer[j] <= coverLayer || layer[mapLayer[j]][0] == LAYER_TYPE_MAP )
								continue;

							for ( int jj = 0; jj < obj_date[layer_obj][( max_width * cell_x + cell_y )].length; jj++ ) {
								int obdate = obj_date[layer_obj][( max_width * cell_x + cell_y )][jj] * 5;
								int sprpy = mapdate[mapLayer[j]][obdate + 2];
								int spr = mapdate[mapLayer[j]][obdate];
								int action = mapdate[mapLayer[j]][obdate + 1];
								int px = mapdate[mapLayer[j]][obdate + 3];
								int py = mapdate[mapLayer[j]][obdate + 4];
								spritefile[( spr )].setAction( action, true );
								spritefile[( spr )].setPosition( map_x + px + shoke_x, map_y + py + shoke_y );
								if ( spritefile[( spr )].getFrameBottomPos() + sprpy > obj.getSpr().getFrameBottomPos() ) {
									g.setClip( ( cell_y - map_star_x ) * cell_width + paint_x, ( cell_x - map_star_y ) * cell_height + paint_y, cell_width,
											cell_height );
									spritefile[( spr )].paint( g );
								}
							}
						}
					}
				}

			}
			// Restores the caller's clip, changed repeatedly by the loops above.
			g.setClip( clip_x, clip_y, clip_width, clip_height );
		}
	}

	/**
	 * Id of the first 'c' layer; it stays 0 when no layer has that type.
	 */
	int coverLayer;

	public void getCoverLayer() {
		for ( int i = 0; i < layer.length; i++ ) {
			if ( layer[i][0] == LAYER_TYPE_PXOBJECT ) {
				coverLayer = i;
				break;
			}
		}
	}

	/**
	 * Starts a camera move that centres world point (x, y) in the 480 by 640 view over speed
	 * frames; nothing moves until moveLens is called.
	 */
	public void setLens( int x, int y ) {
		if ( lens_num > 0 )
			return;
		lens_num = speed;
		// 屏幕中心坐标
		int end_x = -( x - ( 480 >> 1 ) );
		int end_y = -( y - ( 640 >> 1 ) );

		// Without circulation the target is clamped to the map: with 40 columns of 32 pixels,
		// end_x stays between -(1280 - 480) = -800 and 0.
		if ( !circulation ) {
			if ( end_x < -( cell_width * max_width - 480 ) )
				end_x = -( cell_width * max_width - 480 );
			if ( end_y < -( cell_height * max_height - 640 ) )
				end_y = -( cell_height * max_height - 640 );

			if ( end_x > 0 )
				end_x = 0;
			if ( end_y > 0 )
				end_y = 0;
		}
		// Integer division drops the remainder: a distance of 100 over 3 frames moves 33 per
		// frame, 99 in total.
		speed_x = ( end_x - map_x ) / speed;
		speed_y = ( end_y - map_y ) / speed;

	}

	/**
	 * Moves both background copies by back_speed and wraps each one to the far side when it passes
	 * the view edge; with zero speed only the first copy is handled.
	 */
	public void moveBackImg() {
		if ( back != null ) {
			back_x += back_speed;
			if ( back_speed < 0 ) {
				if ( back_x < -back.getWidth() )
					back_x = ( back.getWidth() + back_speed );
			} else if ( back_x > 480 )
				back_x = ( 480 - back.getWidth() - back.getWidth() + back_speed );
			if ( back_speed == 0 )
				return;
			back_x1 += back_speed;
			if ( back_speed < 0 ) {
				if ( back_x1 < -back.getWidth() )
					back_x1 = ( back.getWidth() + back_speed );
			} else if ( back_x1 > 480 )
				back_x1 = ( 480 - back.getWidth() - back.getWidth() + back_speed );
		}
	}

	/**
	 * Draws the background copies, then the map directly without the ring buffer.
	 */
	public void paint( Graphics g ) {
		if ( back != null ) {
			// The anchor 20 is Graphics.TOP | Graphics.LEFT.
			g.drawImage( back, back_x, 0, 20 );
			if ( back_speed != 0 )
				g.drawImage( back, back_x1, 0, 20 );
		}
		draw( g );
	}

	/**
	 * Draws every object record of one layer at its world position plus the map and shoke offsets,
	 * skipping objects whose frame lies fully outside the 480 by 640 view.
	 */
	private void paintObj( Graphics g, int layer ) {
		for ( int j = 0; j < mapdate[layer].length / 5; j++ ) {
			// Setting the position to 0 before changing the action and setting the real position
			// leaves the frame bounds tested below computed for this record.
			spritefile[( mapdate[layer][j * 5] )].setPosition( 0, 0 );
			spritefile[( mapdate[layer][j * 5] )].setAction( ( mapdate[layer][j * 5 + 1] ), true );
			spritefile[( mapdate[layer][j * 5] )].setPosition( ( mapdate[layer][j * 5 + 3] + map_x + shoke_x ), ( mapdate[layer][j * 5 + 4] + map_y + shoke_y ) );
			if ( spritefile[( mapdate[layer][j * 5] )].getFrameRightPos() > 0
					&& spritefile[( mapdate[layer][j * 5] )].getFrameLeftPos() < 480
					&& spritefile[( mapdate[layer][j * 5] )].getFrameBottomPos() > 0
					&& spritefile[( mapdate[layer][j * 5] )].getFrameTopPos() < 640 )
				spritefile[( mapdate[layer][j * 5] )].paint( g );
		}

	}

	/**
	 * 绘制地图；
	 */
	public void draw( Graphics g ) {
		// The first visible cell is the negated offset divided by the cell size; a positive
		// offset, where the map starts right of the screen edge, moves it one cell further left.
		// With offset 10 and cell_width 32, column -1 is drawn at -22 and column 0 at 10;
		// getMapDate wraps -1 to the last column.
		int star_x = -( map_x + shoke_x ) / cell_width;
		int star_y = -( map_y + shoke_y ) / cell_height;
		if ( map_y + shoke_y > 0 )
			star_y--;
		if ( map_x + shoke_x > 0 )
			star_x--;
		int end_x = showcell_x + star_x + 1;
		int end_y = showcell_y + star_y + 1;

		// Pixel shift of the first cell: offset -70 with cell_width 32 gives -6.
		int x = ( map_x + shoke_x ) % cell_width;
		int y = ( map_y + shoke_y ) % cell_height;
		if ( map_y + shoke_y > 0 )
			y = -( cell_height - y );
		if ( map_x + shoke_x > 0 )
			x = -( cell_width - x );
		// Layers are drawn in file order: 't' layers tile by tile, 's' layers through paintObj;
		// 'c' layers are left out here.
		for ( int i = 0; i < mapLayer.length; i++ ) {
			if ( layer[mapLayer[i]][0] == LAYER_TYPE_MAP ) {
				for ( int cell_y = star_x; cell_y < end_x && cell_y < max_width; cell_y++ ) {
					for ( int cell_x = star_y; cell_x < end_y && cell_x < max_height; cell_x++ ) {
						int sprname = getMapDate( cell_y, cell_x, mapLayer[i] );
						int temp = 0;
						// Tile numbers run across the sheets in order: with sheets of 10 and 8
						// frames, tile 13 is frame 3 of the second sheet.
						for ( int j = 0; j < mapfile.length; j++ ) {
							if ( sprname < mapfile[j].max_frame + temp ) {
								mapfile[j].paintTile( g, sprname - temp, ( cell_y - star_x ) * cell_width + x, ( cell_x - star_y ) * cell_height + y );
								break;
							}
							temp += mapfile[j].max_frame;
						}

					}
				}
			} else if ( layer[mapLayer[i]][0] != LAYER_TYPE_PXOBJECT ) {
				paintObj( g, mapLayer[i] );
			}
		}
		// Resets the buffer state so a later buffer draw starts from ring offset 0.
		firstdraw = false;
		drawmap_x = ( 0 );
		drawmap_y = ( 0 );
	}

	/**
	 * *初始化可激活的对象
	 */
	private void initActiveRole() {
		// Builds one MapSprite per record of every 'c' layer, passing the shared sprite, this map,
		// world x and y, action and the signed vertical offset.
		activeRoleList = new RoleList();

		for ( int i = 0; i < mapLayer.length; i++ ) {
			if ( layer[mapLayer[i]][0] == LAYER_TYPE_PXOBJECT ) {
				int layer = mapLayer[i];

				for ( int j = 0; j < mapdate[layer].length / 5; j++ ) {
					spritefile[( mapdate[layer][j * 5] )].setPosition( 0, 0 );
					spritefile[( mapdate[layer][j * 5] )].setAction( ( mapdate[layer][j * 5 + 1] ), true );
					spritefile[( mapdate[layer][j * 5] )]
							.setPosition( ( mapdate[layer][j * 5 + 3] + map_x + shoke_x ), ( mapdate[layer][j * 5 + 4] + map_y + shoke_y ) );
					activeRoleList.add( new MapSprite( spritefile[( mapdate[layer][j * 5] )], this, mapdate[layer][j * 5 + 3],
							mapdate[layer][j * 5 + 4], mapdate[layer][j * 5 + 1], mapdate[layer][j * 5 + 2] ) );
				}
			}
		}
	}

	/**
	 * Keeps the ring buffer in step with the camera. On the first call it paints every visible
	 * cell; afterwards it compares the top-left cell with old_x and old_y and repaints only the
	 * columns and rows that scrolled in, one call per crossed cell.
	 */
	public void drawCarmakeBuffer() {
		if ( buffer == null || bg == null )
			return;

		int star_x = -( map_x + shoke_x ) / cell_width;
		int star_y = -( map_y + shoke_y ) / cell_height;
		if ( map_y + shoke_y > 0 )
			star_y--;
		if ( map_x + shoke_x > 0 )
			star_x--;
		int end_x = showcell_x + star_x + 1;
		int end_y = showcell_y + star_y + 1;
		// 初次画图
		if ( firstdraw ) {
			// The buffer is one cell wider and taller than the view so the partly visible cells at
			// both edges fit.
			bg.setColor( 0 );
			bg.fillRect( 0, 0, cell_width + 480, cell_height + 640 );
			if ( mapfile != null ) {
				// Without circulation, cells outside the grid are left black; with it, getMapDate
				// wraps coordinates so the map repeats.
				for ( int cell_y = star_x; cell_y < end_x && ( circulation || cell_y < max_width && cell_y >= 0 ); cell_y++ ) {
					for ( int cell_x = star_y; cell_x < end_y && ( circulation || cell_x < max_height && cell_x >= 0 ); cell_x++ ) {
						for ( int i = 0; i < mapLayer.length; i++ ) {
							if ( layer[mapLayer[i]][0] == LAYER_TYPE_MAP ) {
								int sprname = getMapDate( cell_y, cell_x, mapLayer[i] );
								int temp = 0;
								for ( int j = 0; j < mapfile.length; j++ ) {
									if ( sprname < mapfile[j].max_frame + temp ) {
										mapfile[j].paintTile( bg, sprname - temp, ( cell_y - star_x ) * cell_width, ( cell_x - star_y ) * cell_height );
										break;
									}
									// 图片是将第二张图拼接在第一张的右方，第三张拼接在第二张图的右方从而确定画图时裁切的从哪张图片开始裁取；
									temp += mapfile[j].max_frame;
								}

							} else {
								// Object layers are drawn cell by cell so each buffer cell holds
								// its own slice of every object, which the column and row repaints
								// rely on.
								this.paintObjofCell( bg, mapLayer[i], cell_y * cell_width, cell_x * cell_height, cell_width * ( cell_y - star_x ), cell_height
										* ( cell_x - star_y ) );
							}
						}
					}
				}
				// Returns before old_x and old_y are updated; when mapfile is null the flag stays
				// set and the buffer stays black.
				firstdraw = false;
				drawmap_x = ( 0 );
				drawmap_y = ( 0 );
				return;
			}
			// 没有图片（什么都不显示）
		}
		// 需要截取重画的范围
		else {
			// Columns are redrawn first at the old row, then rows at the new column, so each
			// repaint uses the buffer's current alignment.
			if ( star_x != old_x || star_y != old_y ) {
				if ( star_x > old_x ) {
					for ( int i = 0; i < star_x - old_x; i++ )
						moveRight( old_x + 1 + i, old_y );
				} else if ( star_x < old_x ) {
					for ( int i = 0; i < old_x - star_x; i++ )
						moveLeft( old_x - 1 - i, old_y );

				}
				if ( star_y > old_y ) {
					for ( int i = 0; i < star_y - old_y; i++ )
						moveDown( star_x, old_y + 1 + i );

				}
				if ( star_y < old_y ) {
					for ( int i = 0; i < old_y - star_y; i++ )
						moveUp( star_x, old_y - 1 - i );
				}
			}
			// Records the corner the buffer now shows, for the next comparison.
			old_x = star_x;
			old_y = star_y;

		}
	}

	/**
	 * Paints the new rightmost column into the ring slot that held the old leftmost column, then
	 * advances drawmap_x. star_x is the new left column, so the painted column is star_x +
	 * showcell_x.
	 */
	private void moveRight( int star_x, int star_y ) {
		int end_x = showcell_x + star_x + 1;
		int end_y = showcell_y + star_y + 1;
		for ( int i = star_y; i < end_y; i++ ) {
			// Rows are stored rotated by drawmap_y. With 11 rows and drawmap_y 3, rows 0 to 7 of
			// the view go to buffer rows 3 to 10 and rows 8 to 10 wrap to 0 to 2.
			if ( i < end_y - drawmap_y ) {

				bg.setColor( 0 );
				// The cell is cleared first so transparent parts of tiles do not show what the
				// slot held before.
				bg.fillRect( drawmap_x * cell_width, ( i - star_y ) * cell_height + drawmap_y * cell_height, cell_width, cell_height );

				for ( int j = 0; j < mapLayer.length; j++ ) {
					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						// Object layers are indexed by wrapped coordinates through getX and getY,
						// matching how tile cells are read.
						int sprname = getMapDate( end_x - 1, i, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, drawmap_x * cell_width, ( i - star_y ) * cell_height + drawmap_y * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( end_x - 1 ), cell_height * getY( i ), drawmap_x * cell_width, ( i - star_y )
								* cell_height + drawmap_y * cell_height );
				}

			} else {

				bg.setColor( 0 );
				bg.fillRect( drawmap_x * cell_width, ( i - ( end_y - drawmap_y ) ) * cell_height, cell_width, cell_height );

				for ( int j = 0; j < mapLayer.length; j++ ) {

					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						int sprname = getMapDate( end_x - 1, i, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, drawmap_x * cell_width, ( i - ( end_y - drawmap_y ) ) * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( end_x - 1 ), cell_height * getY( i ), drawmap_x * cell_width, ( i - ( end_y - drawmap_y ) )
								* cell_height );
				}

			}

		}
		// Wraps at showcell_x + 1, the buffer width in cells.
		drawmap_x++;
		if ( drawmap_x >= ( end_x - star_x ) )
			drawmap_x = ( 0 );

	}

	/**
	 * Mirror of moveRight: the slot to the left of the current first column is reused for the new
	 * leftmost column star_x, so drawmap_x is moved before painting.
	 */
	private void moveLeft( int star_x, int star_y ) {
		int end_x = showcell_x + star_x + 1;
		int end_y = showcell_y + star_y + 1;

		drawmap_x--;
		if ( drawmap_x < 0 )
			drawmap_x = ( end_x - star_x - 1 );

		for ( int i = star_y; i < end_y; i++ ) {
			if ( i < end_y - drawmap_y ) {
				bg.setColor( 0 );
				bg.fillRect( drawmap_x * cell_width, ( i - star_y ) * cell_height + drawmap_y * cell_height, cell_width, cell_height );

				for ( int j = 0; j < mapLayer.length; j++ ) {
					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						int sprname = getMapDate( star_x, i, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, drawmap_x * cell_width, ( i - star_y ) * cell_height + drawmap_y * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( star_x ), cell_height * getY( i ), drawmap_x * cell_width, ( i - star_y )
								* cell_height + drawmap_y * cell_height );
				}

			} else {
				bg.setColor( 0 );
				bg.fillRect( drawmap_x * cell_width, ( i - ( end_y - drawmap_y ) ) * cell_height, cell_width, cell_height );
				for ( int j = 0; j < mapLayer.length; j++ ) {
					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						int sprname = getMapDate( star_x, i, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, drawmap_x * cell_width, ( i - ( end_y - drawmap_y ) ) * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( star_x ), cell_height * getY( i ), drawmap_x * cell_width, ( i - ( end_y - drawmap_y ) )
								* cell_height );
				}

			}

		}

	}

	/**
	 * Paints the new bottom row end_y - 1 into the slot that held the old top row, with columns
	 * rotated by drawmap_x, then advances drawmap_y.
	 */
	private void moveDown( int star_x, int star_y ) {
		int end_x = showcell_x + star_x + 1;
		int end_y = showcell_y + star_y + 1;

		for ( int i = star_x; i < end_x; i++ ) {
			if ( i < end_x - drawmap_x ) {

				bg.setColor( 0 );
				bg.fillRect( ( i - star_x ) * cell_width + drawmap_x * cell_width, drawmap_y * cell_height, cell_width, cell_height );

				for ( int j = 0; j < mapLayer.length; j++ ) {
					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						int sprname = getMapDate( i, end_y - 1, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, ( i - star_x ) * cell_width + drawmap_x * cell_width, drawmap_y * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( i ), cell_height * getY( end_y - 1 ), ( i - star_x ) * cell_width
								+ drawmap_x * cell_width, drawmap_y * cell_height );
				}

			} else {

				bg.setColor( 0 );
				bg.fillRect( ( i - ( end_x - drawmap_x ) ) * cell_width, drawmap_y * cell_height, cell_width, cell_height );
				for ( int j = 0; j < mapLayer.length; j++ ) {
					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						int sprname = getMapDate( i, end_y - 1, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, ( i - ( end_x - drawmap_x ) ) * cell_width, drawmap_y * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( i ), cell_height * getY( end_y - 1 ), ( i - ( end_x - drawmap_x ) ) * cell_width,
								drawmap_y * cell_height );
				}

			}

		}
		// Wraps at showcell_y + 1, the buffer height in cells.
		drawmap_y++;
		if ( drawmap_y >= ( end_y - star_y ) )
			drawmap_y = ( 0 );

	}

	/**
	 * Mirror of moveDown: drawmap_y is moved back first, then the new top row star_y is painted
	 * into that slot.
	 */
	private void moveUp( int star_x, int star_y ) {
		int end_x = showcell_x + star_x + 1;
		int end_y = showcell_y + star_y + 1;

		drawmap_y--;
		if ( drawmap_y < 0 )
			drawmap_y = ( end_y - star_y - 1 );

		for ( int i = star_x; i < end_x; i++ ) {
			if ( i < end_x - drawmap_x ) {

				bg.setColor( 0 );
				bg.fillRect( ( i - star_x ) * cell_width + drawmap_x * cell_width, drawmap_y * cell_height, cell_width, cell_height );

				for ( int j = 0; j < mapLayer.length; j++ ) {
					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						int sprname = getMapDate( i, star_y, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, ( i - star_x ) * cell_width + drawmap_x * cell_width, drawmap_y * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( i ), cell_height * getY( star_y ), ( i - star_x ) * cell_width + drawmap_x * cell_width,
								drawmap_y * cell_height );
				}

			} else {

				bg.setColor( 0 );
				bg.fillRect( ( i - ( end_x - drawmap_x ) ) * cell_width, drawmap_y * cell_height, cell_width, cell_height );
				for ( int j = 0; j < mapLayer.length; j++ ) {
					if ( layer[mapLayer[j]][0] == LAYER_TYPE_MAP ) {
						int sprname = getMapDate( i, star_y, mapLayer[j] );
						int temp = 0;
						for ( int n = 0; n < mapfile.length; n++ ) {
							if ( sprname < mapfile[n].max_frame + temp ) {
								mapfile[n].paintTile( bg, sprname - temp, ( i - ( end_x - drawmap_x ) ) * cell_width, drawmap_y * cell_height );
								break;
							}
							temp += mapfile[n].max_frame;
						}

					} else
						paintObjofCell( bg, mapLayer[j], cell_width * getX( i ), cell_height * getY( star_y ), ( i - ( end_x - drawmap_x ) ) * cell_width, drawmap_y
								* cell_height );
				}

			}

		}

	}

	/**
	 * Updates the ring buffer, then copies it to the screen in four clipped pieces that undo the
	 * rotation by drawmap_x and drawmap_y.
	 */
	public void drawCarmake( Graphics g ) {
		if ( buffer == null || bg == null )
			return;
		drawCarmakeBuffer();

		// Same first-cell pixel shift as in draw, so the buffer's first column lines up with the
		// partly visible cell.
		int x = ( map_x + shoke_x ) % cell_width;
		int y = ( map_y + shoke_y ) % cell_height;
		if ( map_y + shoke_y > 0 )
			y = -( cell_height - y );
		if ( map_x + shoke_x > 0 )
			x = -( cell_width - x );
		g.setClip( 0, 0, cell_width + 480, cell_height + 640 );

		// Clears the area with the current colour of g before the buffer pieces are drawn.
		g.fillRect( 0, 0, cell_width + 480, cell_height + 640 );
		// 缓冲区按drawmap_x, drawmap_y分为四块拼接绘制
		g.setClip( x, y, ( showcell_x + 1 - drawmap_x ) * cell_width, ( showcell_y + 1 - drawmap_y ) * cell_height );
		// Top-left piece: buffer columns from drawmap_x onward land at the left of the screen.
		// With 16 columns and drawmap_x 5, buffer columns 5 to 15 fill screen columns 0 to 10.
		g.drawImage( buffer, x - drawmap_x * cell_width, y - drawmap_y * cell_height, 0 );
		// Top-right piece: buffer columns 0 to drawmap_x - 1 continue after them, at screen column
		// 11 in the same example.
		g.setClip( ( showcell_x + 1 - drawmap_x ) * cell_width + x, y, drawmap_x * cell_width, ( showcell_y + 1 - drawmap_y ) * cell_height );
		g.drawImage( buffer, ( showcell_x + 1 - drawmap_x ) * cell_width + x, y - drawmap_y * cell_height, 0 );
		// The two bottom pieces repeat this for buffer rows 0 to drawmap_y - 1, placed below the
		// rows from drawmap_y onward.
		g.setClip( x, ( showcell_y + 1 - drawmap_y ) * cell_height + y, ( showcell_x + 1 - drawmap_x ) * cell_width, drawmap_y * cell_height );
		g.drawImage( buffer, x - drawmap_x * cell_width, ( showcell_y + 1 - drawmap_y ) * cell_height + y, 0 );
		g.setClip( ( showcell_x + 1 - drawmap_x ) * cell_width + x, ( showcell_y + 1 - drawmap_y ) * cell_height + y, drawmap_x * cell_width, drawmap_y * cell_height );
		g.drawImage( buffer, ( showcell_x + 1 - drawmap_x ) * cell_width + x, ( showcell_y + 1 - drawmap_y ) * cell_height + y, 0 );

		// Leaves the clip at the full 480 by 640 view.
		g.setClip( 0, 0, 480, 640 );

	}

	/**
	 * Sets the shake offsets shared by every Map; callers set them back to 0 to stop the shake.
	 */
	public static void setShoke( int x, int y ) {
		shoke_x = ( x );
		shoke_y = ( y );
	}

	/**
	 * 获得地图的所有移动改变对象层ID
	 * 
	 * @return
	 */
	public byte[] getObjectLayerID() {
		// Collects the 's' and 'c' layer ids in file order; the byte cast limits usable ids to
		// 127.
		Vector v = new Vector();
		for ( int i = 0; i < layer.length; i++ ) {
			if ( layer[i][0] == LAYER_TYPE_PXOBJECT || layer[i][0] == LAYER_TYPE_OBJECT )
				v.addElement( new Integer( i ) );

		}
		byte[] date = new byte[v.size()];
		for ( int i = 0; i < v.size(); i++ )
			date[i] = ( byte ) ( ( Integer ) v.elementAt( i ) ).intValue();
		return date;
	}

	/**
	 * 所有的容器层
	 * 
	 * @return
	 */
	public byte[] getAllObjLayerId() {
		// Same selection as getObjectLayerID; the constructor uses this one to build obj_layer.
		Vector v = new Vector();
		for ( int i = 0; i < layer.length; i++ ) {
			if ( layer[i][0] == LAYER_TYPE_PXOBJECT || layer[i][0] == LAYER_TYPE_OBJECT )
				v.addElement( new Integer( i ) );

		}
		byte[] date = new byte[v.size()];
		for ( int i = 0; i < v.size(); i++ )
			date[i] = ( byte ) ( ( Integer ) v.elementAt( i ) ).intValue();
		return date;
	}

	/**
	 * 所有待画地图层
	 * 
	 * @return
	 */
	public byte[] getAllDrawLayerId() {
		// 'a' layers are excluded, so walkability data is never drawn.
		Vector v = new Vector();
		for ( int i = 0; i < layer.length; i++ ) {
			if ( layer[i][0] == LAYER_TYPE_MAP || layer[i][0] == LAYER_TYPE_PXOBJECT || layer[i][0] == LAYER_TYPE_OBJECT )
				v.addElement( new Integer( i ) );

		}
		byte[] date = new byte[v.size()];
		for ( int i = 0; i < v.size(); i++ )
			date[i] = ( byte ) ( ( Integer ) v.elementAt( i ) ).intValue();
		return date;
	}

	/**
	 * 获得地图的所有地板层ID
	 * 
	 * @return
	 */
	public byte[] getMapLayerID() {
		// Only 't' tile layers.
		Vector v = new Vector();
		for ( int i = 0; i < layer.length; i++ ) {
			if ( layer[i][0] == LAYER_TYPE_MAP )
				v.addElement( new Integer( i ) );

		}
		byte[] date = new byte[v.size()];
		for ( int i = 0; i < v.size(); i++ )
			date[i] = ( byte ) ( ( Integer ) v.elementAt( i ) ).intValue();
		return date;
	}

	/**
	 * 获得地图可移动数据层ID
	 * 
	 * @return
	 */
	public int getMoveLayerID() {
		// First 'a' layer, or -1 when none exists; isHaveMoveLayer tests for that -1.
		for ( int i = 0; i < layer.length; i++ ) {
			if ( layer[i][0] == LAYER_TYPE_MOVE )
				return i;

		}
		return -1;
	}

	/**
	 * 返回该点是否可以移动
	 * 
	 * @return
	 */
	public boolean isCanMove( int x, int y ) {
		// Takes cell coordinates. Cells outside the grid are blocked only when a move layer
		// exists; without one every cell counts as walkable.
		if ( isHaveMoveLayer() ) {
			if ( x >= 0 && y >= 0 && y < max_height && x < max_width ) {
				if ( getmapcell( x, y, data_layer ) == CANNOTMOVEID )
					return false;
			} else
				return false;
		}
		return true;
	}

	/**
	 * 判断是否有可移动层
	 * 
	 * @return
	 */
	public boolean isHaveMoveLayer() {
		return data_layer == -1 ? false : true;
	}

	/**
	 * 获得整理后的坐标X
	 * 
	 * @param x
	 * @return x
	 */
	public int getX( int x ) {
		// Wraps out-of-range columns. With max_width 20: x -1 gives 19, x -20 gives 0, and x 25
		// gives 5.
		if ( x < 0 ) {
			x = ( ( x % max_width + max_width ) % max_width );

		} else if ( x >= max_width ) {
			x = ( x % max_width );
		}
		return x;
	}

	public int getY( int y ) {
		// Same wrapping as getX, applied to rows with max_height.
		if ( y < 0 ) {
			y = ( ( y % max_height + max_height ) % max_height );

		} else if ( y >= max_height ) {
			y = ( y % max_height );
		}
		return y;
	}

	/**
	 * 获得相应层的cell
	 * 
	 * @return
	 */
	public int getmapcell( int x, int y, int layer ) {

		// Coordinates are wrapped first, so out-of-grid cells read cells on the far side instead
		// of throwing.
		y = getY( y );
		x = getX( x );

		return mapdate[( layer )][( y * max_width + x )];
	}

	/**
	 * 获得当前的地图layer数据
	 * 
	 * @return
	 */
	public int getMapDate( int x, int y, int layer ) {
		// Same value as getmapcell.
		return getmapcell( x, y, layer ) + 0;
	}

	public void free() {
		// Returns sprites and the background image to the can caches; the background field itself
		// keeps its reference.
		if ( mapfile != null ) {
			int i = 0;
			for ( i = 0; i < mapfile.length; i++ )
				can.freeSprCach( mapfile[i], true );
			mapfile = null;
		}
		if ( spritefile != null ) {
			int i = 0;
			for ( i = 0; i < spritefile.length; i++ )
				can.freeSprCach( spritefile[i], true );
			spritefile = null;
		}
		if ( back != null )
			can.freeImageCach( back, true );
		if ( activeRoleList != null ) {
			activeRoleList.free();
			activeRoleList = null;
		}
	}

	/**
	 * 玩家碰撞检测
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	public boolean getCanMove( int x, int y, int width, int height ) {
		// Takes a pixel box and tests every cell it touches, with right and bottom edges rounded
		// up. With cell_width 32, x 30 and width 10 check columns 0 and 1. Cells outside the grid
		// are wrapped by getMapDate rather than treated as blocked.
		if ( isHaveMoveLayer() ) {
			int star_x = x / cell_width;
			int star_y = y / cell_height;
			int end_x = ( ( x + width ) / cell_width );
			int end_y = ( ( y + height ) / cell_height );
			if ( ( x + width ) % cell_width != 0 )
				end_x++;
			if ( ( y + height ) % cell_height != 0 )
				end_y++;
			for ( int i = star_x; i < end_x; i++ ) {
				for ( int j = star_y; j < end_y; j++ ) {
					if ( getMapDate( i, j, data_layer ) == CANNOTMOVEID )
						return false;
				}
			}

			return true;
		}
		return true;
	}

	/**
	 * 获得相应点的高度，-1表示没有取到相应地图层；
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public int getDataLayerHeight( int x, int y ) {
		// Returns -1 when the map has no move layer.
		if ( data_layer < 0 )
			return -1;
		int star_x = x / cell_width;
		int star_y = y / cell_height;
		// Values of 30 and above encode a height of value minus 30, so cell value 34 gives height
		// 4 and anything below 30 gives -1.
		int date = getMapDate( star_x, star_y, data_layer ) - 30;
		if ( date < 0 )
			date = ( -1 );
		return date;
	}

	public int getDataLayerDepth( int x, int y ) {
		if ( data_layer < 0 )
			return -1;
		int star_x = x / cell_width;
		int star_y = y / cell_height;
		// Values 0 to 29 are returned as the depth and everything else as -1: cell value 12 gives
		// 12, cell value 34 gives -1.
		int date = getMapDate( star_x, star_y, data_layer );
		if ( date < 0 || date > 29 )
			date = ( -1 );
		return date;
	}

}
