/*
 * Checks that MipcaActivityCapture decodes a QR code from a camera preview frame. The camera is
 * opened through surfaceCreated, a code is painted into a frame of the preview's size and
 * delivered through Robolectric's camera shadow, and the activity must answer RESULT_OK with the
 * text under "result".
 */
package com.yx.ren.tdc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvelia.eaxinmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodeTest {

    @Test
    public void previewFrameHoldingAQrCodeComesBackAsTheResult() throws Exception {
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // the host's camera delivers an NV21 frame whose luminance plane shows the code
        String text = "{\"mac\":\"00:11:22:33:44:55\",\"iccid\":\"8986001\"}";
        // The code is square, with the preview height as its side, so it fits when the width is at
        // least the height: a 640×480 preview gets a 480×480 code at its left.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is w×h luminance bytes followed by w×h/2 chroma bytes, which stay zero here; a
        // 640×480 frame gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules get 0, and everything else, including the columns right of the
                // code, gets 255.
                frame[y * size.width + x] = (x < code.getWidth() && code.get(x, y)) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        ShadowActivity shadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(text, shadow.getResultIntent().getExtras().getString("result"));
    }
}
