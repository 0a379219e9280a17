/*
 * Stand-in for the phone's camera device: a Player with its VideoControl. Its frames come from the
 * image file named by the system property standin.camera.file, read afresh at every snapshot, so
 * changing the file changes what the camera sees. A file that can't be read makes realize and
 * getSnapshot throw MediaException. The snapshot is the file's bytes whatever encoding is asked
 * for, and no direct video is drawn.
 */
package standin;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public class CameraDevice implements Player, VideoControl {

    int state = UNREALIZED;

    byte[] readFrame() throws MediaException {
        String file = System.getProperty("standin.camera.file");
        try {
            return Files.readAllBytes(Paths.get(file));
        } catch (Exception ex) {
            throw new MediaException("Cannot read camera frame " + file);
        }
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        return readFrame();
    }

    public void realize() throws MediaException {
        readFrame();
        state = REALIZED;
    }

    public void prefetch() throws MediaException {
        state = PREFETCHED;
    }

    public void start() throws MediaException {
        state = STARTED;
    }

    public void stop() throws MediaException {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public Control getControl(String controlType) {
        return controlType.endsWith("VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public long setMediaTime(long now) throws MediaException {
        return TIME_UNKNOWN;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/x-camera";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener playerListener) {
    }

    public void removePlayerListener(PlayerListener playerListener) {
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setDisplayFullScreen(boolean fullScreenMode) {
    }

    public void setVisible(boolean visible) {
    }
}
