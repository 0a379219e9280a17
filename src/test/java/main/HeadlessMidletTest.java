package main;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs mainMidlet in MicroEmulator's Headless, in this JVM, on the large device. The stand-in
 * camera sees frameFile: a white 240x320 frame with green squares.
 */
public abstract class HeadlessMidletTest {

    static final int GREEN = 0x00C800;

    File frameFile;
    mainMidlet midlet;
    /** The colour of the squares writeFrame draws. */
    int squareColour = GREEN;

    @Before
    public void pointCameraAtFrameFile() throws IOException {
        frameFile = File.createTempFile("frame", ".png");
        frameFile.deleteOnExit();
        System.setProperty("standin.camera.file", frameFile.getPath());
    }

    /** Stops tracking and waits for the tracking thread to end. */
    @After
    public void stopTracking() throws InterruptedException {
        if (midlet != null && midlet.pointerCanvas != null) {
            Thread tracking = midlet.pointerThread;
            midlet.pointerCanvas.stop();
            tracking.join(2000);
        }
    }

    /** Each square is x, y, width, height. The file is replaced whole, as the camera reads it. */
    void writeFrame(int... squares) throws IOException {
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 320);
        g.setColor(new Color(squareColour));
        for (int i = 0; i < squares.length; i += 4) {
            g.fillRect(squares[i], squares[i + 1], squares[i + 2], squares[i + 3]);
        }
        g.dispose();
        File part = new File(frameFile.getPath() + ".part");
        ImageIO.write(image, "png", part);
        assertTrue(part.renameTo(frameFile));
    }

    void start() {
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
            "--appclassloader", "system", "main.mainMidlet"});
        midlet = (mainMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    void waitForCurrent(Object displayable) throws InterruptedException {
        waitUntil(() -> midlet.getDisplay().getCurrent() == displayable);
    }

    /** Starts on a frame with one green square at x 100 to 150, y 40 to 90. */
    void startOnSquare() throws Exception {
        writeFrame(100, 40, 51, 51);
        start();
        waitForCurrent(midlet.getCameraCanvas());
    }

    void capture() throws InterruptedException {
        midlet.commandAction(midlet.getCaptureCommand(), midlet.cameraCanvas);
        waitForCurrent(midlet.pickerCanvas);
    }

    /**
     * Moves the crosshair from the centre up by 100 px, picks with key 5 and waits for the tracking
     * thread to run.
     */
    void pickAbove() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            midlet.pickerCanvas.keyPressed(Canvas.KEY_NUM2);
        }
        midlet.pickerCanvas.keyPressed(Canvas.KEY_NUM5);
        waitForCurrent(midlet.pointerCanvas);
        waitUntil(() -> !midlet.pointerCanvas.stop);
    }

    void startAndPickSquare() throws Exception {
        startOnSquare();
        capture();
        pickAbove();
    }

    /** Waits for the tracking thread to put the pointer at (x, y). */
    void waitForPointer(int x, int y) throws InterruptedException {
        waitUntil(() -> midlet.pointerCanvas.x == x && midlet.pointerCanvas.y == y);
    }
}
