// Stand-in for the QRCodeReaderView library's 1.x view (the camera is a device, and the served 2.x
// lacks this API): a plain view whose "camera" is decode(text); while the preview runs, a decoded text
// goes to the listener.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {

        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    public class CameraManager {

        private boolean previewing;

        public void startPreview() {
            previewing = true;
        }

        public void stopPreview() {
            previewing = false;
        }
    }

    private final CameraManager cameraManager = new CameraManager();
    private OnQRCodeReadListener listener;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** The camera's part: hands a text decoded from its image to the listener while the preview runs. */
    public void decode(String text) {
        if (cameraManager.previewing && listener != null) {
            listener.onQRCodeRead(text, new PointF[0]);
        }
    }
}
