package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.junit.Test;

/** The jobs of the MIDlet, driven by its commands and its canvases' keys. */
public class MainMidletTest extends HeadlessMidletTest {

    @Test
    public void startShowsCameraAndStartsPlayer() throws Exception {
        startOnSquare();
        assertEquals(Player.STARTED, midlet.camera.p.getState());
        // As the system does when the MIDlet resumes after a pause.
        Camera camera = midlet.camera;
        midlet.startApp();
        // The test requires that a second startApp keeps the same Camera and leaves its player
        // started.
        assertSame(camera, midlet.camera);
        assertEquals(Player.STARTED, midlet.camera.p.getState());
    }

    @Test
    public void captureHandsFrameToPicker() throws Exception {
        startOnSquare();
        capture();
        assertEquals(240, midlet.pickerCanvas.image.getWidth());
        assertEquals(320, midlet.pickerCanvas.image.getHeight());
        int rgb[] = new int[1];
        // (120, 60) lies inside the square at x 100 to 150, y 40 to 90. The mask drops the alpha
        // byte so only RGB is compared.
        midlet.pickerCanvas.image.getRGB(rgb, 0, 1, 120, 60, 1, 1);
        assertEquals(GREEN, rgb[0] & 0xFFFFFF);
        // (10, 200) lies outside the square, on the white background.
        midlet.pickerCanvas.image.getRGB(rgb, 0, 1, 10, 200, 1, 1);
        assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
    }

    @Test
    public void pickCommandTracksColourUnderCrosshair() throws Exception {
        startOnSquare();
        capture();
        // The crosshair starts at the centre, on white.
        midlet.commandAction(midlet.getPickCommand(), midlet.pickerCanvas);
        waitForCurrent(midlet.pointerCanvas);
        // reqColor holds the colour sampled under the crosshair, here the white at the centre
        // (120, 160).
        assertEquals(0xFFFFFF, midlet.pointerCanvas.camPointer.reqColor & 0xFFFFFF);
        assertTrue(midlet.pointerThread.isAlive());
    }

    @Test
    public void pickKeysMoveCrosshair() throws Exception {
        startOnSquare();
        capture();
        PickerCanvas picker = midlet.pickerCanvas;
        // Pairs of key code and press count, mixing digit keys with the codes -1 to -4. At 5 px a
        // press, 20 presses up and 2 down take y from 160 to 70, and 3 presses each way leave x at
        // 120.
        int keys[] = {Canvas.KEY_NUM2, 10, -1, 10, Canvas.KEY_NUM4, 2, Canvas.KEY_NUM6, 1,
            -3, 1, -4, 2, Canvas.KEY_NUM8, 1, -2, 1};
        for (int i = 0; i < keys.length; i += 2) {
            for (int n = 0; n < keys[i + 1]; n++) {
                picker.keyPressed(keys[i]);
            }
        }
        assertEquals(120, picker.x);
        assertEquals(70, picker.y);
        // -5 picks as key 5 does, and (120, 70) is inside the square, so the picked colour is
        // green.
        picker.keyPressed(-5);
        waitForCurrent(midlet.pointerCanvas);
        assertEquals(GREEN, midlet.pointerCanvas.camPointer.reqColor & 0xFFFFFF);
        assertTrue(midlet.pointerThread.isAlive());
    }

    @Test
    public void fireTypesKeypadCharacterUnderPointer() throws Exception {
        startAndPickSquare();
        PointerCanvas canvas = midlet.pointerCanvas;
        // The square's centre (127, 67) is on column 2, row 1 of the keypad.
        waitUntil(() -> canvas.cursorOnKeyFlag && canvas.keyCol == 2 && canvas.keyRow == 1);
        // Each fire types the character of the key under the pointer. The codes pressed between
        // fires change which character that is, as the expected "gwgG" shows.
        canvas.keyPressed(-5);
        canvas.keyReleased(-5);
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        canvas.keyPressed(-50);
        canvas.keyPressed(-5);
        assertEquals("gwgG", canvas.tfClip.buf.toString());

        // The new square at x 205 to 235 is right of the keypad. Once tracking moves there the
        // pointer is on no key, and fire types nothing.
        writeFrame(205, 100, 31, 51);
        waitUntil(() -> !canvas.cursorOnKeyFlag);
        canvas.keyPressed(-5);
        assertEquals("gwgG", canvas.tfClip.buf.toString());
    }

    @Test
    public void phoneKeysEditText() throws Exception {
        startAndPickSquare();
        PointerCanvas canvas = midlet.pointerCanvas;
        AlTextField field = canvas.tfClip;
        // Keys 1 and 2 type digits, star types a full stop and pound types a space.
        canvas.keyPressed(Canvas.KEY_NUM1);
        canvas.keyPressed(Canvas.KEY_NUM2);
        canvas.keyPressed(Canvas.KEY_STAR);
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("12. ", field.buf.toString());
        // -3 moves the caret left of the space, so 3 is inserted before it. -4 moves past the
        // space, so 4 goes at the end.
        canvas.keyPressed(-3);
        canvas.keyPressed(Canvas.KEY_NUM3);
        canvas.keyPressed(-4);
        canvas.keyPressed(Canvas.KEY_NUM4);
        assertEquals("12.3 4", field.buf.toString());
        // -8 deletes the character before the caret.
        canvas.keyPressed(-8);
        assertEquals("12.3 ", field.buf.toString());
        // Six deletes on five characters: the extra one on an empty field changes nothing and
        // leaves the caret at 0.
        for (int i = 0; i < 6; i++) {
            canvas.keyPressed(-8);
        }
        assertEquals("", field.buf.toString());
        assertEquals(0, field.caretPos);
    }

    @Test
    public void switchModeAndClear() throws Exception {
        startAndPickSquare();
        PointerCanvas canvas = midlet.pointerCanvas;
        // Two steps of next mode land on MODE_CURSOR_2 and then MODE_CURSOR.
        midlet.commandAction(midlet.getNextModeCommand(), canvas);
        assertEquals(canvas.MODE_CURSOR_2, canvas.curMode);
        midlet.commandAction(midlet.getNextModeCommand(), canvas);
        assertEquals(canvas.MODE_CURSOR, canvas.curMode);
        canvas.keyPressed(Canvas.KEY_NUM7);
        // Clear empties the text typed by key 7 and puts the caret back at 0.
        midlet.commandAction(midlet.getClearCommand(), canvas);
        assertEquals("", canvas.tfClip.buf.toString());
        assertEquals(0, canvas.tfClip.caretPos);
    }

    @Test
    public void pickerStopsTrackingAndShowsCamera() throws Exception {
        startAndPickSquare();
        // The thread is saved first, so the join waits on the one that was running when Picker was
        // chosen.
        Thread tracking = midlet.pointerThread;
        midlet.commandAction(midlet.getPickerCommand(), midlet.pointerCanvas);
        waitForCurrent(midlet.cameraCanvas);
        tracking.join(2000);
        assertFalse(tracking.isAlive());
    }

    @Test
    public void switchCameraMirrorsSecondCamerasFrames() throws Exception {
        startOnSquare();
        Player first = midlet.camera.p;
        midlet.commandAction(midlet.getSwitchCamCommand(), midlet.cameraCanvas);
        // Switching cameras closes the old player and starts a new one.
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, midlet.camera.p.getState());

        // The second camera sees the square at x 89 to 139, centred on 113.
        capture();
        pickAbove();
        // Each x goes to 239 minus x, so 150 becomes 89 and 100 becomes 139. Only x changes, so
        // the pointer's y stays 67.
        waitForPointer(113, 67);
        Player second = midlet.camera.p;
        midlet.commandAction(midlet.getSwitchCamCommand(), midlet.pointerCanvas);
        // Switching from the pointer canvas also replaces the player. The first camera's
        // unmirrored frames bring the pointer back to x 127.
        assertNotSame(second, midlet.camera.p);
        assertEquals(Player.STARTED, midlet.camera.p.getState());
        waitForPointer(127, 67);
    }

    @Test
    public void missingFrameFileAlertsCameraError() throws Exception {
        assertTrue(frameFile.delete());
        start();
        waitUntil(() -> midlet.getDisplay().getCurrent() instanceof Alert);
        Displayable alert = midlet.getDisplay().getCurrent();
        assertEquals("Camera Error:", alert.getTitle());
    }
}
