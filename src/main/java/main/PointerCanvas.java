/*
 * Turns an object tracked by colour in the camera image into an on-screen pointer for typing on a
 * virtual keypad of four columns and four rows. The run loop is meant to run on its own thread: it
 * asks CamPointer for the tracked rectangle, stores the rectangle's centre in x and y, and
 * requests a repaint. paint maps that point to a keypad cell and draws the screen for the current
 * mode, followed by the pointer. Key events edit the AlTextField: Pick inserts the character of
 * the highlighted cell, and other keys move the caret, page the Keypad or insert their own
 * character. The stop flag is shared between the loop and the midlet's commands.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.keypad.Keypad;

public class PointerCanvas extends GameCanvas implements Runnable {

    mainMidlet midlet;
    Camera cam;
    CamPointer camPointer;
    
    Image img;
    Partition coord;
    /**
     * Starts true and is cleared only when run begins; stop() sets it again, so the loop exits
     * after its current sleep.
     */
    boolean stop = true;
    
    boolean capsON = false;
    /**
     * Set by paint while the pointer is inside the keypad grid; while it is false,
     * getKeyAtPointerPos returns no character, so a Pick outside the grid inserts nothing.
     */
    boolean cursorOnKeyFlag = false;

    Keypad keypad;

    public int reqColor; // Color to be tracked. It is here only for transfer.

    int backColor = 0;
    int dpw = 14, dph = 11 ;
    /**
     * In mode 1, h is also the height of the camera area, and only the screen below it is cleared.
     */
    int w = 240, h = 180, w1 = w-1, h1 = h-2, prevX = w1, prevY = h1;
    boolean up = true;
    
    /**
     * Centre of the tracked rectangle. run writes it, and paint and the key handlers read it.
     */
    int x = 0, y = 0;
    
    Image pointer, pointer1, pointer2, imgKeypad1, imgKeypad2, imgLargeKey1;
    /**
     * Column and row of the highlighted cell. They keep their last values when the pointer leaves
     * the grid.
     */
    int keyRow, keyCol;

    AlTextField tfClip;

    /**
     * Selects the screen that paint draws, and nextMode cycles it 0, 1, 0.
     */
    int curMode = 0;
    final int   AVAILABLE_MODES = 2;
    final int   MODE_CURSOR = 0;
    final int   MODE_CURSOR_2 = 1;

    /**
     * Loads the pointer and keypad images from the JAR. If one image fails to load, the images
     * after it stay null and the error is shown as an alert.
     */
    public PointerCanvas(mainMidlet midlet, Camera camera) {
        super(false);
        try {
            this.midlet = midlet;
            cam = camera;
            camPointer = new CamPointer(midlet, camera);

            img =  Image.createImage(w, h);

            tfClip = new AlTextField();
            
            keypad = new Keypad();
            pointer = pointer1 = Image.createImage("/handp1.png");
            pointer2 = Image.createImage("/handp2.png");

            imgKeypad1 = Image.createImage("/keypad1.png");
            imgKeypad2 = Image.createImage("/keypad2.png");
            imgLargeKey1 = Image.createImage("/largekey1.png");
        } catch (IOException ex) {
            midlet.alert(ex.getMessage());
        }
    }

    public void stop() {
        try {
            stop = true;
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

     public void nextMode() {
         try {
            // With two modes, mode 1 advances to (1+1)%2 = 0.
            curMode = (curMode + 1) % (AVAILABLE_MODES);
        } catch (Exception ex) {
             midlet.alert(ex.getMessage());
        }
    }

    public void run() {
        try {
            stop = false;

            // Polls about every 210 ms. An exception from tracking or sleeping ends the loop after
            // an alert, and only a new thread calling run starts it again.
            while (!stop) {
                coord = camPointer.getCoordinates();

                // Example: x1=100 and x2=140 give x=120.
                x = (coord.x1 + coord.x2) / 2;
                y = (coord.y1 + coord.y2) / 2;

                // Refresh!
                repaint();
                Thread.sleep(210);
            }
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    void clearTextField() {
        try {
            tfClip.clear();
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    void copyToClipboard() {
         try {
            tfClip.copyToClipboard();
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    public void notifyExit() {
        try {
            tfClip.close();
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    public void setReqColor(int color) {
         try {
            reqColor = color;
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    public void paint(Graphics g) {
        try {
            cursorOnKeyFlag = false;
            // The grid spans x 40..199 and y 12..155, in columns 40 px wide and rows 36 px high.
            // Example: x=125, y=80 gives keyCol (125-40)/40 = 2 and keyRow (80-12)/36 = 1.
            if (x>=40 && x<40+4*40 && y>=12 && y<12+4*36)
            {
                cursorOnKeyFlag = true;
                int prevKeyCol = keyCol;
                int prevKeyRow = keyRow;
                keyCol = (x - 40)/40;
                keyRow = (y - 12)/36;
                // Keep the previous key while the pointer is still inside its enlarged image
                if (Math.abs(prevKeyCol - keyCol) <= 1 && Math.abs(prevKeyRow - keyRow) <= 1){
                    // The enlarged key is 60 by 54 px and starts 10 px left of and 9 px above its
                    // cell, so it overlaps the next cell by 10 and 9 px. Example: previous column
                    // 1 covers x 70..130, so at x=125 the computed column 2 is set back to 1.
                    int lkx = 30 + prevKeyCol * 40;
                    int lky = 3 + prevKeyRow * 36;
                    if (x>=lkx && x<=lkx + 60 && y>=lky && y<=lky + 54) {
                        keyCol = prevKeyCol;
                        keyRow = prevKeyRow;
                    }
                }
            }

            g.setColor(255, 255, 255);
            
            switch (curMode) {
                case MODE_CURSOR:
                    // Mode 0 hides the camera and shows only the static keypad image on a white
                    // screen.
                    g.fillRect(0,0, getWidth(), getHeight());
                    g.drawImage(imgKeypad1, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case MODE_CURSOR_2:
                    // Mode 1 keeps the camera picture in the top h rows, clears only the area
                    // below it, and outlines the tracked rectangle in backColor.
                    g.fillRect(0,h, getWidth(), getHeight() - h);

                    g.drawImage(camPointer.img, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // Draw the keypad image
                    g.drawImage(imgKeypad2, 40, 12, Graphics.TOP | Graphics.LEFT);
                    
                    // Draw the rectangle over the object
                    g.setColor(backColor);
                    g.drawRect(coord.x1, coord.y1, coord.x2 - coord.x1, coord.y2 - coord.y1);
                    break;
            }
            // Draw the key that is on the cursor
            if (cursorOnKeyFlag){
                int lkx = 30 + keyCol * 40;
                int lky = 3 + keyRow * 36;
                // The enlarged key is drawn before the keypad, the pointer and the text field, so
                // those layers end up on top of it.
                g.drawImage(imgLargeKey1, lkx, lky, Graphics.TOP | Graphics.LEFT);
            }
            keypad.paint(g);

            // Draw the Pointer (small)
            g.drawImage(pointer, x - 6, y, Graphics.TOP | Graphics.LEFT);
            tfClip.paint(g);
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    /**
     * Pressing Pick (-5) switches the pointer image until keyReleased restores it. Other listed
     * codes edit the caret or page the keypad, and any unlisted code is inserted as the character
     * with that value.
     */
    protected void keyPressed(int keyCode) {
        try {
            switch (keyCode) {
                case -8: tfClip.backspace();break;
                // ')' is swallowed here so that the default branch does not insert it.
                case 41: ;break; //")"
                case 42: tfClip.InsertAtCaretPosition('.');break;//"*"
                case 35: tfClip.InsertAtCaretPosition(' ');break;//"#"
                case 126: // ~ 
                    tfClip.InsertAtCaretPosition('\t');
                    break;
                case -5: // Pick
                    pointer = pointer2;

                    char c = getKeyAtPointerPos();
                    if ('\0' != c) {
                        tfClip.InsertAtCaretPosition(c);
                    }
                    break;
                case -4: tfClip.incCaretPosition();break;
                case -3: tfClip.decCaretPosition();break;
                case -2: keypad.nextPage();break;
                case -1: keypad.prevPage();break;
                case -50: keypad.nextColl();break;
                default: tfClip.InsertAtCaretPosition((char)keyCode);break;
            }
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    private char getKeyAtPointerPos()  {
        try {
            if (!cursorOnKeyFlag) {
                return '\0';
            }
            // Cells are numbered row by row. Row 2, column 3 gives 3 + 4*2 = 11.
            return keypad.getRelativeChar(keyCol + 4*keyRow);
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
            return '\0';
        }        
    }
    protected void keyReleased(int keyCode) {
        try {
            switch (keyCode) {
                case -5: // Pick
                    pointer = pointer1;
                break;
            }
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    protected void keyRepeated(int keyCode) {
        try {
            // Repeats go through keyPressed, so holding Pick inserts the highlighted character
            // again on each repeat.
            keyPressed(keyCode);
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }
}
