/*
 * Stand-in for MicroEmulator's javax.microedition.media.Manager, whose createPlayer(String)
 * returns null: a capture:// locator of devcam0 or devcam1 gives the stand-in camera, and any other
 * locator is refused. Compiled before MicroEmulator's jars, so it replaces their Manager.
 */
package javax.microedition.media;

import standin.CameraDevice;

public final class Manager {

    public static Player createPlayer(String locator) throws MediaException {
        if (locator.startsWith("capture://devcam0") || locator.startsWith("capture://devcam1")) {
            return new CameraDevice();
        }
        throw new MediaException("No player for " + locator);
    }
}
