/*
 * Drives a device camera through an MMAPI Player whose video is rendered directly onto the given
 * GameCanvas. The constructor creates and realizes the player and sets up its VideoControl, and
 * start begins capture. getNiceImage takes a JPEG snapshot through the VideoControl, and getImage
 * renders the canvas into a caller's image. switchCamera closes the current player, toggles
 * defaultCam and builds a player for the other capture device, and getImage reads defaultCam to
 * mirror frames. Failures are shown as alerts that stay up until dismissed.
 */
package main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

public class Camera {

    /**
     * Both are replaced by switchCamera; vc is null when the player offers no VideoControl.
     */
    Player p;
    VideoControl vc;
    MIDlet midlet;
    GameCanvas canvas;
    /**
     * True while the first capture device is in use.
     */
    boolean defaultCam = true;
    int rgbs[] = new int[4];
    /**
     * Latest snapshot taken by getImage; null if that snapshot failed.
     */
    Image frame;

    public Camera(MIDlet midlet, GameCanvas canvas) {
        try {
            this.midlet = midlet;
            this.canvas = canvas;
            p = Manager.createPlayer("capture://devcam0?encoding=video/mp4");
            // A Player must be realized before getControl can return its controls.
            p.realize(); //realize player to be able to get objects from it
            //get videocontrol object
            vc = (VideoControl) p.getControl("VideoControl");
            if (vc != null) {
                vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas); //selects canvas to be of type direct
                //now we need to set the dimensions and visibility settings for this
                try {
                    vc.setDisplayLocation(0, 0);
                    vc.setDisplaySize(canvas.getWidth(), canvas.getHeight());
                } catch (Exception me) {
                    try {// use fullscreen mode to display the camera's video as an alternative in case of error
                        vc.setDisplayFullScreen(true);
                    } catch (Exception me2) {
                    }
                }
                vc.setVisible(true); //camera's image is made visible
            }
        } catch (Exception ex) {
            Alert al = new Alert("Camera Error:", "Application could not initialize camera! \n" +
                    "Details: \n " + ex.getMessage() + "\n" +
                    "Hints:\n" +
                    " -Close any other application that uses camera.\n" +
                    " -Close the camera slider then open it.\n" +
                    " -Restart this application.\n", null, null);
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(al);
        }
    }

    public void switchCamera() {
        try {
            // The current player is closed first so its device is released before the other one is
            // opened.
            close();
            defaultCam = !defaultCam;
            if (defaultCam) {
                p = Manager.createPlayer("capture://devcam0");
            } else {
                p = Manager.createPlayer("capture://devcam1");
            }
            p.realize();
            vc = (VideoControl) p.getControl("VideoControl");
            if (vc != null) {
                vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
                vc.setVisible(true);
                // The new player goes straight to full screen rather than the canvas-sized area
                // the constructor sets.
                vc.setDisplayFullScreen(true);
            }
        } catch (Exception ex) {
            Alert al = new Alert("Camera Error:", "Application could not initialize camera! \n" +
                    "Details: \n " + ex.getMessage() + "\n" +
                    "Hints:\n" +
                    " -Close any other application that uses camera.\n" +
                    " -Close the camera slider then open it.\n" +
                    " -Restart this application.\n", null, null);
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(al);
        }
    }

    public void start() {
        try {
            p.start();
        } catch (Exception ex) {
            Alert al = new Alert("Camera Player Error:", ex.getMessage(), null, null);
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(al);
        }
    }

    /**
     * Fills img by painting the canvas into it, so img must be mutable. Frames from the second
     * camera are flipped horizontally. The canvas draws frame, which is first set to the camera's
     * current snapshot.
     */
    public void getImage(Image img) {
        try {
            frame = getNiceImage();
            Graphics g = img.getGraphics();
            canvas.paint(g);
            
            if (!defaultCam) {
                //mirror image
                Image mirrored = Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR);
                img.getGraphics().drawImage(mirrored, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        } catch (Exception ex) {
            Alert al = new Alert("Camera Error:",
                    "Application could not capture image from camera! \n" +
                    "Details: \n " + ex.getMessage(), null, null);
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(al);
        }
    }

    public Image getNiceImage() {
        Image img = null;
        try {
            // The snapshot comes back as JPEG bytes that createImage decodes; on failure an alert
            // is shown and null is returned.
            byte image[] = vc.getSnapshot("encoding=image/jpg&width=240&height=320");
            img=Image.createImage(image, 0, image.length);

        } catch (Exception ex) {
            Alert al = new Alert("Camera Error:",
                    "Application could not capture image from camera! \n" +
                    "Details: \n " + ex.getMessage(), null, null);
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(al);
        }
        return img;
    }

    public void close() {
        try {
            if (vc != null) {
                vc.setVisible(false);
            }
            // deallocate releases the device before close ends the player.
            p.deallocate();
            p.close();
        } catch (Exception ex) {
            Alert al = new Alert("Camera Error:",
                    "Application Could not close camera! \nDetails: \n " + ex.getMessage(), null, null);
            al.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(al);
        }
    }
}
