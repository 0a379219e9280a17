package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Tracking the picked colour, and the rules it rests on. */
public class TrackingTest extends HeadlessMidletTest {

    static void assertBox(int x1, int y1, int x2, int y2, Partition box) {
        assertArrayEquals(new int[] {x1, y1, x2, y2}, new int[] {box.x1, box.y1, box.x2, box.y2});
    }

    @Test
    public void pointerFollowsPickedSquare() throws Exception {
        startAndPickSquare();
        // Samples inside the square: x 113 to 141, y 45 to 89.
        waitForPointer(127, 67);
        assertBox(113, 45, 141, 89, midlet.pointerCanvas.coord);

        writeFrame(30, 120, 51, 51);
        waitForPointer(57, 144);
        assertBox(43, 122, 71, 166, midlet.pointerCanvas.coord);
    }

    @Test
    public void hueOfColoursAndGreys() {
        int hsl[] = new int[3];
        CamPointer.getHSL(hsl, 0, 255, 0);
        assertArrayEquals(new int[] {120, 100, 100}, hsl);
        CamPointer.getHSL(hsl, 255, 0, 0);
        assertEquals(360, hsl[0]);
        CamPointer.getHSL(hsl, 255, 50, 0);
        assertEquals(11, hsl[0]);
        CamPointer.getHSL(hsl, 128, 128, 128);
        assertArrayEquals(new int[] {0, 0, 50}, hsl);
    }

    /** Tracking is stopped, so each getCoordinates call reads the frame written before it. */
    CamPointer stoppedTracker() throws Exception {
        startAndPickSquare();
        stopTracking();
        return midlet.pointerCanvas.camPointer;
    }

    @Test
    public void touchingBlobsAreOneComponent() throws Exception {
        CamPointer tracker = stoppedTracker();
        // The upper right blob is labelled first, and the lower left one meets it at x 80.
        writeFrame(80, 20, 51, 51, 30, 60, 51, 51);
        assertBox(43, 23, 127, 100, tracker.getCoordinates());
        // A thin chevron, labelled from several starts, whose bottom stroke reaches furthest east.
        writeFrame(71, 89, 1, 1, 43, 100, 15, 1, 29, 111, 1, 1, 43, 122, 1, 1, 57, 133, 1, 1,
            71, 144, 15, 1);
        assertBox(29, 89, 85, 144, tracker.getCoordinates());
    }

    @Test
    public void largerOfSeparateBlobsWins() throws Exception {
        CamPointer tracker = stoppedTracker();
        writeFrame(20, 10, 31, 31, 100, 100, 51, 51);
        assertBox(113, 100, 141, 144, tracker.getCoordinates());
        // At the top and the bottom of the east edge.
        writeFrame(200, 0, 40, 40, 200, 150, 40, 30);
        assertBox(211, 1, 239, 34, tracker.getCoordinates());
    }

    @Test
    public void redTargetTakesHuesPast360ButNotGreys() throws Exception {
        CamPointer tracker = stoppedTracker();
        // Hue 356 is picked, and the square's hue is 4.
        tracker.reqColor = 0xFF0014;
        squareColour = 0xFF1400;
        writeFrame(100, 100, 51, 51);
        assertBox(113, 100, 141, 144, tracker.getCoordinates());
    }

    @Test
    public void thinBlobsAndEmptyFramesKeepLastBox() throws Exception {
        CamPointer tracker = stoppedTracker();
        writeFrame(100, 100, 51, 51);
        assertBox(113, 100, 141, 144, tracker.getCoordinates());
        // One sample column wide, and one sample row tall.
        writeFrame(110, 10, 8, 80, 10, 160, 200, 8);
        assertBox(113, 100, 141, 144, tracker.getCoordinates());
        writeFrame();
        assertBox(113, 100, 141, 144, tracker.getCoordinates());
    }

    @Test
    public void cameraModeDrawsTrackedBoxOverPicture() throws Exception {
        startAndPickSquare();
        // The square moves right of the keypad, so no key covers it.
        writeFrame(205, 100, 31, 51);
        waitForPointer(218, 122);
        midlet.commandAction(midlet.getNextModeCommand(), midlet.pointerCanvas);
        stopTracking();
        Image screen = Image.createImage(240, 320);
        midlet.pointerCanvas.paint(screen.getGraphics());
        int rgb[] = new int[1];
        // The box runs from (211, 100) to (225, 144).
        screen.getRGB(rgb, 0, 1, 211, 110, 1, 1);
        assertEquals(0, rgb[0] & 0xFFFFFF);
        screen.getRGB(rgb, 0, 1, 218, 110, 1, 1);
        assertEquals(GREEN, rgb[0] & 0xFFFFFF);
        screen.getRGB(rgb, 0, 1, 230, 60, 1, 1);
        assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
    }
}
