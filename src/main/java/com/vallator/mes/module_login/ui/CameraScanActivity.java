package com.vallator.mes.module_login.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.vallator.mes.camera.DeviceCamera;
import com.vallator.mes.middleware.model.bean.MerchantScanEvent;
import com.vallator.mes.middleware.util.QRCodeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * QR scanner (route CAMERA_SCAN, opened by the home and booking tabs after the camera permission).
 * It reads the camera's frames until one holds a QR code, posts the code's text (the merchant as
 * JSON) as a MerchantScanEvent for MainActivity, and closes.
 */
public class CameraScanActivity extends Activity implements DeviceCamera.Receiver {

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is held only while the screen is in front; onPause closes it again.
        DeviceCamera.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceCamera.close(this);
    }

    @Override
    public void onFrame(Bitmap frame) {
        // null means the frame held no readable QR code, and the next frame is tried.
        String text = QRCodeUtil.deCodeQR(frame);
        // isFinishing stops a frame decoded after the first hit from posting the code a second
        // time.
        if (text != null && !isFinishing()) {
            EventBus.getDefault().post(new MerchantScanEvent(text));
            finish();
        }
    }
}
