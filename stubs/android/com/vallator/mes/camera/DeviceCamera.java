// Stand-in for the device camera; not a camera driver.
package com.vallator.mes.camera;

import android.graphics.Bitmap;

/**
 * Stand-in for the device camera: the screen that opens it receives each frame handed to it
 * ({@link #frame(Bitmap)}, by a test or the host: the picture in front of the lens) until it
 * closes it.
 */
public final class DeviceCamera {

    public interface Receiver {
        void onFrame(Bitmap frame);
    }

    private static Receiver receiver;

    private DeviceCamera() {
    }

    public static void open(Receiver r) {
        receiver = r;
    }

    public static void close(Receiver r) {
        if (receiver == r) {
            receiver = null;
        }
    }

    public static void frame(Bitmap frame) {
        if (receiver != null) {
            receiver.onFrame(frame);
        }
    }
}
