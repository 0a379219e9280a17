package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Copy and Exit, received where the PC program listens. */
public class ClipboardTest extends HeadlessMidletTest {

    /** Picks, so the text field connects, waits for its output stream and types "42". */
    Socket startAndType(ServerSocket pc) throws Exception {
        startAndPickSquare();
        Socket phone = pc.accept();
        phone.setSoTimeout(5000);
        // Waiting for the output stream keeps Copy and Exit from running before the field's
        // connection is set up.
        waitUntil(() -> midlet.pointerCanvas.tfClip.os != null);
        midlet.pointerCanvas.keyPressed(Canvas.KEY_NUM4);
        midlet.pointerCanvas.keyPressed(Canvas.KEY_NUM2);
        return phone;
    }

    static ServerSocket listen() throws Exception {
        // Backlog 1 is enough for the single connection from the phone, and binding only to
        // loopback keeps the test off other interfaces.
        ServerSocket pc = new ServerSocket(2412, 1, InetAddress.getByName("127.0.0.1"));
        pc.setSoTimeout(5000);
        return pc;
    }

    @Test
    public void copySendsText() throws Exception {
        try (ServerSocket pc = listen(); Socket phone = startAndType(pc)) {
            midlet.commandAction(midlet.getCopyCommand(), midlet.pointerCanvas);
            byte text[] = new byte[2];
            // readNBytes blocks until both bytes arrive or the 5 s timeout ends, so a short or
            // missing send fails here.
            assertEquals(2, phone.getInputStream().readNBytes(text, 0, 2));
            assertEquals("42", new String(text));
        }
    }

    @Test
    public void exitSendsEndMarkerAndCloses() throws Exception {
        try (ServerSocket pc = listen(); Socket phone = startAndType(pc)) {
            midlet.commandAction(midlet.getExitCommand(), midlet.pointerCanvas);
            InputStream in = phone.getInputStream();
            assertArrayEquals(new byte[] {0x0, 0x2, 0x3}, in.readNBytes(3));
            // -1 shows the MIDlet closed its end after the marker.
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void copyWithNobodyListeningKeepsRunning() throws Exception {
        startAndPickSquare();
        midlet.pointerCanvas.keyPressed(Canvas.KEY_NUM4);
        midlet.commandAction(midlet.getCopyCommand(), midlet.pointerCanvas);
        // No server is open, so the failed connection gets 500 ms to take effect before the checks
        // run.
        Thread.sleep(500);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertSame(midlet.pointerCanvas, midlet.getDisplay().getCurrent());
        assertEquals("4", midlet.pointerCanvas.tfClip.buf.toString());
    }
}
