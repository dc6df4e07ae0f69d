/*
 * A button click reads the signed-in user's number from SharedPreUnit and encodes it with ZXing
 * into a 400×400 QR matrix. The matrix is copied pixel by pixel into an ARGB bitmap, which the
 * image view then shows. With no number, only a toast appears; an encoding failure shows its
 * message as a toast.
 */
package com.yx.ren.utils.encode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.T;

/**
 * 类功能描述：我的名片，把自己的手机号生成二维码，扫码的一方直接拨打
 */
public class CreateCodeActivity extends BaseActivity {

    private ImageView codeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_code);
        codeImage = (ImageView) findViewById(R.id.iv_2_code);
        // The activity itself handles the click.
        findViewById(R.id.btn_create_code_and_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String num = SharedPreUnit.getInstance(this).getUserInfo().getNum();
        if (num == null || "".equals(num)) {
            T.getInstance(this).showToast("您还没有登陆");
            return;
        }
        try {
            // The bitmap takes its size from the matrix, not from 400, so the loops always match
            // the matrix bounds.
            BitMatrix matrix = new QRCodeWriter().encode(num, BarcodeFormat.QR_CODE, 400, 400);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // A set module is painted black and an unset one white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            codeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            T.getInstance(this).showToast(e.getMessage());
        }
    }
}
