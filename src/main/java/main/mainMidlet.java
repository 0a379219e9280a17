/*
 * Drives the application through three screens. startApp shows a plain canvas that paints the
 * camera frame. Capture hands a still image to PickerCanvas, and this class forwards the picker's
 * Pick command to it. notifyPickerFinished passes a chosen colour to the PointerCanvas and its
 * CamPointer, shows that canvas and starts its tracking loop on a new thread; from there the
 * Picker command stops the loop and goes back to the camera view. Each canvas and command is
 * created on first request and reused afterwards, and commandAction dispatches by comparing both
 * the command and the displayable by reference.
 */
package main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class mainMidlet extends MIDlet implements CommandListener {

    private boolean midletPaused = false;
    GameCanvas cameraCanvas = null;
    PickerCanvas pickerCanvas = null;
    PointerCanvas pointerCanvas = null;
    
    /**
     * Replaced on every getPointerThread call, so it holds the thread created most recently.
     */
    Thread pointerThread = null;
    
    /**
     * Created once in startApp, after the camera canvas exists.
     */
    Camera camera = null;
    Command exitCommand = null;
    Command pickCommand = null;
    Command captureCommand = null;
    Command switchCamCommand = null;
    Command pickerCommand = null;
    Command nextModeCommand = null;
    Command copyCommand = null;
    Command clearCommand = null;
    
    /**
     * The last captured still, which is also handed to the picker canvas.
     */
    Image capturedImage = null;
        
    /**
     * Each getter creates its Command on the first call and returns the same object afterwards,
     * and commandAction's reference comparisons depend on that. A lower priority number marks a
     * command as more important when the device lays out its commands.
     */
    public Command getExitCommand() {
        if (exitCommand == null) 
            exitCommand = new Command("Exit", Command.EXIT, 0);        
        return exitCommand;
    }
    public Command getPickCommand() {
        if (pickCommand == null) 
            pickCommand = new Command("Pick", Command.OK, 1);        
        return pickCommand;
    }
    public Command getCaptureCommand() {
        if (captureCommand == null) 
            captureCommand = new Command("Capture", Command.OK, 1);        
        return captureCommand;
    }
    public Command getPickerCommand() {
        if (pickerCommand == null) 
            pickerCommand = new Command("Picker", Command.SCREEN, 5);        
        return pickerCommand;
    }
    public Command getSwitchCamCommand() {
        if (switchCamCommand == null) 
            switchCamCommand = new Command("Switch Camera", Command.SCREEN, 4);

        return switchCamCommand;
    }
    public Command getNextModeCommand() {
        if (nextModeCommand == null) 
            nextModeCommand = new Command("Switch Mode", Command.SCREEN, 3);

        return nextModeCommand;
    }
    public Command getCopyCommand() {
        if (copyCommand == null) 
            copyCommand = new Command("Copy", Command.SCREEN, 1);

        return copyCommand;
    }
    
    public Command getClearCommand() {
        if (clearCommand == null) 
            clearCommand = new Command("Clear", Command.SCREEN, 2);

        return clearCommand;
    }

    
    GameCanvas getCameraCanvas() {
        if (null == cameraCanvas) {
            // Anonymous canvas whose paint draws whatever image the Camera holds in its frame
            // field.
            cameraCanvas = new GameCanvas(false) {
                public void paint(Graphics g) {
                    g.drawImage(camera.frame, 0,0, Graphics.TOP | Graphics.LEFT );
                }
            };
            cameraCanvas.addCommand(this.getExitCommand());
            cameraCanvas.addCommand(this.getCaptureCommand());
            cameraCanvas.addCommand(this.getSwitchCamCommand());
             cameraCanvas.setCommandListener(this);
        }
        return cameraCanvas;
    }
    PickerCanvas getPickerCanvas() {
        if (null == pickerCanvas) {
            pickerCanvas = new PickerCanvas(this);
            pickerCanvas.addCommand(this.getExitCommand());
            pickerCanvas.addCommand(this.getPickCommand());
             pickerCanvas.setCommandListener(this);
        }
        return pickerCanvas;
    }
    PointerCanvas getPointerCanvas() {
        if (null == pointerCanvas) {
            pointerCanvas = new PointerCanvas(this, camera);
            pointerCanvas.addCommand(this.getExitCommand());
            pointerCanvas.addCommand(this.getPickerCommand());
            pointerCanvas.addCommand(this.getSwitchCamCommand());
            pointerCanvas.addCommand(this.getNextModeCommand());
            pointerCanvas.addCommand(this.getCopyCommand());
            pointerCanvas.addCommand(this.getClearCommand());
            pointerCanvas.setCommandListener(this);
        }
        return pointerCanvas;
    }

    Thread getPointerThread(){
        // A Thread can be started only once, so each call wraps the same PointerCanvas in a new
        // Thread. What restarts is the canvas's run loop.
        pointerThread = new Thread(getPointerCanvas());
        return pointerThread ;
    }

    public void notifyPickerFinished(int color) {
        try {
                    // The colour is set on both objects because the canvas and its CamPointer each
                    // keep their own reqColor field.
                    getPointerCanvas().reqColor = color;
                    getPointerCanvas().camPointer.reqColor = color;
            // display the pointer canvas
            getDisplay().setCurrent(getPointerCanvas());
            // No reset of the stop flag is needed first, because run clears it itself.
            getPointerThread().start();
        } catch (Exception ex) {
            alert(ex.getMessage());
        }
    }

    public mainMidlet() {
    }

    private void initialize() {
    }

    /**
     * Shows the camera canvas.
     */
    public void startMIDlet() {
                getDisplay().setCurrent(getCameraCanvas());
    }

    public void resumeMIDlet() {
    }

    /**
     * Returns the display of this MIDlet.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        // Exit is checked before the screen, because all three canvases carry the same Exit
        // command.
        if (command == exitCommand) {
            exitMIDlet();
        }
        
        // Displayables are compared with the cached fields. A canvas that has not been created is
        // null and cannot match.
        if (displayable == cameraCanvas){
            if (command == captureCommand) {
                // The same picker canvas is reused each time, with its image replaced by the new
                // still.
                capturedImage = camera.getNiceImage();
                getPickerCanvas().image = capturedImage;
                getDisplay().setCurrent(getPickerCanvas());
            }
            else if (command == switchCamCommand) {
                // start follows the switch so that the newly selected camera runs.
                camera.switchCamera();
                camera.start();
            }
        }
        else if (displayable == pickerCanvas){
            if (command == pickCommand) {
                pickerCanvas.notifyPickCommand();
            }
        }
        else if (displayable == pointerCanvas){
            if (command == pickerCommand) {
                // This ends only the tracking loop; the camera keeps running for the camera
                // canvas.
                getPointerCanvas().stop();
                getDisplay().setCurrent(getCameraCanvas());
            }
            else if (command == switchCamCommand) {
                // The loop is stopped around the switch and resumed on a new thread, since the old
                // thread cannot be restarted.
                pointerCanvas.stop();
                camera.switchCamera();
                camera.start();
                getPointerThread().start();
            }
            else if (command == nextModeCommand) {
                getPointerCanvas().nextMode();
            }
            else if (command == copyCommand) {
                getPointerCanvas().copyToClipboard();
            }
            else if (command == clearCommand) {
                getPointerCanvas().clearTextField();
            }
        }
    }

    public void exitMIDlet() {
        try {
            // Closes the camera first, then has the pointer canvas close its text field, then
            // clears the display and signals destruction. getPointerCanvas builds that canvas if
            // it was never shown, and only MIDletStateChangeException is caught here.
            camera.close();
            getPointerCanvas().notifyExit();
            getDisplay().setCurrent(null);
            destroyApp(true);
            notifyDestroyed();
        } catch (MIDletStateChangeException ex) {
            alert(ex.getMessage());
        }
    }

    /** This method is called once the the midlet is started or restarted after pause*/
    protected void startApp() throws MIDletStateChangeException {
        // The canvas must exist before the Camera, which is given it. startApp can run again after
        // a pause, and then starts the same Camera again.
        startMIDlet();
        // Only the first start creates the Camera.
        if (null == camera) {
            camera = new Camera(this, getCameraCanvas());
        }
        camera.start();
    }

    /** This method is called once the midlet is paused*/
    protected void pauseApp() {
    }

    /** This method is called before the midlet is destroyed.*/
    protected void destroyApp(boolean param) throws MIDletStateChangeException {
    }

    /**
     * Errors from every screen end up here. With no timeout, the alert stays until the user
     * dismisses it, and the display then returns to the screen that was current.
     */
    public void alert(String msg) {
        Alert al= new Alert("mashin", msg, null, null );
        al.setTimeout(Alert.FOREVER);
        getDisplay().setCurrent(al);
    }
    
    /**
     * String.valueOf turns a null object into the text "null".
     */
    public void alert(Object msg) {
        alert(String.valueOf(msg));
    }

    public void alert(int msg) {
        alert(String.valueOf(msg));
    }

}
