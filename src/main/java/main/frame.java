/*
 * Plays a sprite-sheet animation. The sheet comes from can's cache and is split into a grid of
 * equal cells. updateframe steps a frame index once every sleeptime calls, and paint clips to one
 * cell and shifts the sheet so that cell lands at the set position. Call updateframe once per tick
 * and paint once per frame, then call free to hand the image back to the cache.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class frame {

    private int x;
    private int y;
    private int Width;
    private int Height;
    private int max_x;
    private int max_y;
    private int max_frame;
    private int frame;
    private int time;
    private int sleeptime;
    private boolean Cycle = true;
    private boolean Endcycle;
    private Image img;
    private int ClipHeight;

    public frame(String address, int Width, int Height, boolean bWH) {
        img = can.loadImageCach(address);
        init(Width, Height, bWH);
    }

    public void init(int Width, int Height, boolean bWH) {
        // When bWH is true the arguments are the cell size in pixels, otherwise they are column
        // and row counts; a 200x100 sheet gives 4x2 cells of 50x50 from either (50, 50, true) or
        // (4, 2, false).
        if (bWH) {
            this.Width = Width;
            this.Height = Height;
            ClipHeight = Height;
            max_x = img.getWidth() / Width;
            max_y = img.getHeight() / Height;
        } else {
            this.Width = img.getWidth() / Width;
            this.Height = img.getHeight() / Height;
            ClipHeight = this.Height;
            max_x = Width;
            max_y = Height;
        }
        max_frame = max_x * max_y;
        sleeptime = 3;
    }

    public Image getIage() {
        return img;
    }

    public void changestime(int sleeptime) {
        this.sleeptime = sleeptime;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setFrame(int newFrame) {
        frame = newFrame;
    }

    public void setCycle(boolean Cycle) {
        this.Cycle = Cycle;
    }

    public void updateframe() {
        // With sleeptime 3 the first step comes on the fourth call and then every third call,
        // because time is zeroed before the trailing increment.
        if (time >= sleeptime) {
            time = 0;
            frame++;
            if (frame >= max_frame) {
                if (Cycle) {
                    frame = 0;
                } else {
                    // Parking at max_frame makes paint draw nothing, and Endcycle is never cleared
                    // in this class.
                    frame = max_frame;
                }
                Endcycle = true;
            }
        }
        time++;
    }

    public boolean getEndcycle() {
        return Endcycle;
    }

    public void setClipHeight(int ClipHeight) {
        this.ClipHeight = ClipHeight;
    }

    public void changeClipHeightToHeight() {
        ClipHeight = Height;
    }

    public void paint(Graphics g) {
        if (frame < max_frame && frame >= 0 && img != null) {
            g.setClip(x, y, Width, ClipHeight);// 切出要画的“格子”
            // Frame 5 with 4 columns is column 1, row 1, so the sheet is shifted one cell left and
            // one cell up.
            g.drawImage(img, x - ((frame % max_x) * Width), y
                    - ((frame / max_x) * Height), Graphics.TOP
                    | Graphics.LEFT);// 画出来
            g.setClip(0, 0, 504, 664);// 恢复全屏裁剪区
        }
    }

    public void free() {
        if (img != null) {
            can.freeImageCach(img, true);
            img = null;
        }
    }
}
