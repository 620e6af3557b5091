/*
 * Stand-in for the phone's back camera, a device this machine lacks; compiled only for the tests
 * and the start. It gives Robolectric's shadow camera a back camera, gives the scanner's
 * TextureView a surface, and feeds preview frames whose luminance holds the ITF barcode of a code,
 * painted with zxing core's ITFWriter. TelaScanner's real zxing decoder has to read the frame.
 * Run under @Config(qualifiers = "land"): the display's rotation then matches the camera's, and the
 * frames reach the decoder unrotated.
 */
package br.norrodex.boletosleitor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.ITFWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class CameraStandIn {

    private static final long TIMEOUT_MS = 20000;

    private CameraStandIn() {
    }

    /** Registers camera 0 as a back camera; call before TelaScanner starts. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Shows the barcode of code to the resumed scanner's camera, frame after frame, until the
     * scanner finishes. Returns false when it has not finished within the timeout.
     */
    public static boolean show(TelaScanner scanner, String code) throws Exception {
        ViewGroup content = scanner.findViewById(android.R.id.content);
        BarcodeView barcodeView = ((DecoratedBarcodeView) content.getChildAt(0)).getBarcodeView();
        TextureView textureView = null;
        for (int i = 0; i < barcodeView.getChildCount(); i++) {
            if (barcodeView.getChildAt(i) instanceof TextureView) {
                textureView = (TextureView) barcodeView.getChildAt(i);
            }
        }
        // Robolectric never makes the TextureView's surface: give it one and say so.
        SurfaceTexture surface = new SurfaceTexture(0);
        textureView.setSurfaceTexture(surface);
        textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(surface, textureView.getWidth(), textureView.getHeight());

        Method getCameraManager = CameraInstance.class.getDeclaredMethod("getCameraManager");
        getCameraManager.setAccessible(true);
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        byte[] frame = null;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            CameraInstance instance = barcodeView.getCameraInstance();
            CameraManager manager = instance == null ? null : (CameraManager) getCameraManager.invoke(instance);
            Camera camera = manager == null ? null : manager.getCamera();
            if (camera != null && manager.getPreviewSize() != null && shadowOf(camera).isPreviewing()) {
                if (frame == null) {
                    frame = frame(code, manager.getPreviewSize());
                }
                shadowOf(camera).invokePreviewCallback(frame);
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return scanner.isFinishing();
    }

    /** An NV21 frame: the barcode in the luminance plane (black 0, white 255), grey chroma. */
    private static byte[] frame(String code, Size size) {
        BitMatrix bars = new ITFWriter().encode(code, BarcodeFormat.ITF, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (bars.get(x, y) ? 0 : 255);
            }
        }
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        return frame;
    }
}
