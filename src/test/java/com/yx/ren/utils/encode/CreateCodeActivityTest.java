/*
 * Checks that CreateCodeActivity draws the stored user's number as a QR code. After a user is
 * saved and the create button pressed, the image view's bitmap is read back pixel by pixel and
 * decoded with ZXing's QRCodeReader, which must give that number.
 */
package com.yx.ren.utils.encode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreateCodeActivityTest {

    @Test
    public void myCardShowsMyNumberAsAQrCode() throws Exception {
        // The fourth UserInfo value is the number that the decoded code must hold; the other
        // values play no part in the assertion.
        SharedPreUnit.getInstance(RuntimeEnvironment.getApplication())
                .saveUserInfo(new UserInfo("", "me", "pw", "13912345678"));
        CreateCodeActivity card = Robolectric.buildActivity(CreateCodeActivity.class).setup().get();
        card.findViewById(R.id.btn_create_code_and_img).performClick();

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_2_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width packs the rows back to back, the layout that
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white before decoding; a bitmap without a
        // readable code makes decode throw, which fails the test.
        assertEquals("13912345678", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
