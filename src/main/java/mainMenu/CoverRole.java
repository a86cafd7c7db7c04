/*
 * Moves one title-screen figure in a straight line at a fixed step per tick, optionally trailing a
 * particle effect. Once the figure leaves the screen margins it waits sleepTime ticks and then
 * relaunches from its start point. start must run before Control because Control reads the step
 * that start computes. start does not activate the figure, so it first appears only after the
 * initial wait.
 */
package mainMenu;

import com.badlogic.gdx.Gdx;
import com.jaldevik.Point;
import com.jaldevik.SusieTool;

import javax.microedition.J2meParticle;
import javax.microedition.lcdui.Graphics;

import main.BaseClass;
import main.SpriteX;

import terry.BasicSprite;

public class CoverRole extends BaseClass {
    //-------------------------------------------------------------------------------------------------
    //                variable define
    //-------------------------------------------------------------------------------------------------    
    private int currentX;
    private int currentY;
    private int initX;
    private int initY;
    private Point speedP;
    /**
     * Number of ticks to wait while inactive; with a value of 2, the third inactive Control call
     * relaunches the figure.
     */
    private int sleepTime = -1;
    private int clock = 0;
    private boolean isActive = false;
    private BasicSprite bspxPerson;
    private J2meParticle particle;

    //-------------------------------------------------------------------------------------------------
    //                constructor
    //-------------------------------------------------------------------------------------------------   
    public CoverRole(SpriteX spx, int actionId, boolean isHaveParticle) {
        bspxPerson = new BasicSprite(spx);
        bspxPerson.setActionId(actionId);
        if (isHaveParticle) {
            particle = new J2meParticle("data/person.p", "data/", 1);
        }
    }

    public void start(int speed, int initX, int initY, int desX, int desY, int sleepTime) {
        this.initX = initX;
        this.initY = initY;
        currentX = initX;
        currentY = initY;
        speedP = SusieTool.getSpeedXY(initX, initY, desX, desY, speed);
        this.sleepTime = sleepTime;
        if (particle != null) {
            particle.start();
        }
    }

    @Override
    public void paint(Graphics g) {
        // The particle effect is advanced here by the frame delta time rather than in Control, so
        // it runs at render rate.
        if (isActive) {
            if (particle != null) {
                particle.update(Gdx.graphics.getDeltaTime());
                particle.draw(g);
            }
            bspxPerson.draw(g, currentX, currentY);
        }
    }

    @Override
    public void keyPressed(int key) {
    }

    @Override
    public void keyReleased(int key) {
    }

    private boolean isRoleInScreen() {
        boolean result = true;
        // Allows 20 pixels of margin past the left and top edges, with limits of 500 and 660 on
        // the right and bottom; positions exactly on these limits still count as on screen.
        if (currentX > 500
                || currentX < -20
                || currentY > 660
                || currentY < -20) {
            result = false;
        }
        return result;
    }

    @Override
    public void Control() {
        if (isActive) {
            currentX += speedP.x;
            currentY += speedP.y;
            // Leaving the bounds deactivates the figure and restarts the wait count, and the
            // particle keeps its last in-bounds position.
            if (!isRoleInScreen()) {
                isActive = false;
                clock = 0;
            } else {
                if (particle != null) {
                    particle.setPosition(currentX, currentY);
                }
            }
        } else {
            if (clock >= sleepTime) {
                isActive = true;
                clock = 0;
                // Relaunching resets the position to the start point and restarts the particle, so
                // every pass follows the same path.
                currentX = initX;
                currentY = initY;
                if (particle != null) {
                    particle.start();
                }
            } else {
                clock++;
            }
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    @Override
    public void free() {
        speedP = null;
        if (particle != null) {
            particle.dispose();
        }
        bspxPerson.free();
    }
}
