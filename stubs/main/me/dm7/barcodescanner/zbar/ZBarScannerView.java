// Stand-in for barcodescanner-zbar's ZBarScannerView (me.dm7.barcodescanner:zbar): the camera is a
// device the host has not, so a test hands a code in through scan(text), which reaches the result
// handler as a decoded frame would: only while the camera runs, and, as the real view does, once
// per preview until resumeCameraPreview asks for the next code.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraRunning;
    private boolean previewing;
    private boolean laserEnabled = true;
    private int borderColor;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraRunning = true;
        previewing = true;
    }

    public void stopCamera() {
        cameraRunning = false;
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = cameraRunning;
    }

    public void setLaserEnabled(boolean laserEnabled) {
        this.laserEnabled = laserEnabled;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /** Whether a code held before the camera now would be decoded. */
    public boolean isScanning() {
        return previewing && resultHandler != null;
    }

    /**
     * The camera sees a code with [text]: the handler gets it when the view is scanning; the
     * preview then waits for resumeCameraPreview. Returns whether the code was delivered.
     */
    public boolean scan(String text) {
        if (!isScanning()) {
            return false;
        }
        previewing = false;
        Result result = new Result();
        result.setContents(text);
        ResultHandler handler = resultHandler;
        handler.handleResult(result);
        return true;
    }
}
