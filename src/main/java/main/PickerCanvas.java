/*
 * Full-screen canvas that shows a still image with a small crosshair the user moves by key presses
 * to choose a colour. Movement keys shift the crosshair by step pixels and repaint only the area
 * around its old and new positions. The pick key or notifyPickCommand turns the crosshair red,
 * reads the image pixel under it and hands that ARGB value to the midlet's notifyPickerFinished.
 * image has to be set before painting or picking.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class PickerCanvas extends GameCanvas {

    mainMidlet midlet;
    int x, y;             /* crosshair position */
    /**
     * Each crosshair arm runs from 2 to 5 pixels from the centre, leaving a gap around the centre.
     */
    final int w = 5;
    /**
     * Crosshair colour: green while moving, red after a pick.
     */
    int cr = 0, cb = 0, cg = 255;
    Image image;
    boolean picked = false;
    //crosshair step
    int step=5;

    public PickerCanvas(mainMidlet midlet) {
        super(false /* don't suppress key events */);
        try {
            this.midlet = midlet;
            this.setFullScreenMode(true);
            x = this.getWidth() / 2;
            y = this.getHeight() / 2;
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    public void paint(Graphics g) {
        try {
            // The image is centred vertically on y = 160, so for an image 320 pixels high its
            // pixel coordinates match the screen coordinates that getRGB is given.
            g.drawImage(image, 0, 160, Graphics.LEFT | Graphics.VCENTER);
            g.setColor(cr, cg, cb);
            g.drawLine(x - w, y, x - (w - 3), y);
            g.drawLine(x + (w - 3), y, x + w, y);
            g.drawLine(x, y - w, x, y - (w - 3));
            g.drawLine(x, y + (w - 3), x, y + w);
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    protected void keyPressed(int keyCode) {
        try {
            // w2 is 11, the side of the square covering the crosshair from x - 5 to x + 5.
            int w2 = (w << 1) + 1;
            switch (keyCode) {
                
                // Each raw key code shares a branch with a number-pad key.
                case -5:
                case Canvas.KEY_NUM5:
                    cr = 255;
                    cb = 0;
                    cg = 0;
                    this.repaint(x - w, y - w, w2, w2);
                    int rgb[] = new int[1];
                    image.getRGB(rgb, 0, 1, x, y, 1, 1);
                    midlet.notifyPickerFinished(rgb[0]);
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    cr = 0;
                    cb = 0;
                    cg = 255;
                    y+=step;
                    // The height grows by step so that both the old and the new crosshair are
                    // repainted.
                    this.repaint(x - w, y - w - step, w2, w2 + step);
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    cr = 0;
                    cb = 0;
                    cg = 255;
                    y-=step;
                    // The old crosshair lies step pixels below the new one, so the area starts at
                    // the new top and runs step pixels further down; moving from y 100 to 95
                    // repaints y 90 to 105.
                    this.repaint(x - w, y - w, w2, w2 + step);
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    cr = 0;
                    cb = 0;
                    cg = 255;
                    x-=step;
                    this.repaint(x - w, y - w, w2 + step, w2);
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    cr = 0;
                    cb = 0;
                    cg = 255;
                    x+=step;
                    // The area starts step pixels left of the new crosshair so it also covers the
                    // old one.
                    this.repaint(x - w - step, y - w, w2 + step, w2);
                    break;
            }
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    /**
     * Same pick as the key branch, for callers outside key handling.
     */
    public void notifyPickCommand() {
        try {
            int w2 = (w << 1) + 1;
            cr = 255;
            cb = 0;
            cg = 0;
            this.repaint(x - w, y - w, w2, w2);
            int rgb[] = new int[1];
            image.getRGB(rgb, 0, 1, x, y, 1, 1);
            midlet.notifyPickerFinished(rgb[0]);
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    /**
     * A held key repeats its action, so a held movement key keeps moving the crosshair.
     */
    protected void keyRepeated(int keyCode) {
        try {
            keyPressed(keyCode);
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }
}
