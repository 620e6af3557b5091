/*
 * Full-screen camera screen that reads one barcode and returns it to its caller. onCreate builds a
 * DecoratedBarcodeView with a wide framing rectangle and camera 0. Each onResume resumes the
 * camera and arms a single decode, and onPause pauses it. The callback puts the text and format
 * under ScannerEnum tags, sets RESULT_OK and finishes; backing out leaves the default cancelled
 * result, which TelaPrincipal's contract turns into null.
 */
package br.norrodex.boletosleitor;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.CameraSettings;

public final class TelaScanner extends AppCompatActivity {

    private DecoratedBarcodeView decoratedBarcodeView;

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            Log.d("Mensagem",  "Resultado: "+barcodeResult.getText());

            Intent result = new Intent();
            result.putExtra(ScannerEnum.CONTENTS.getTag(), barcodeResult.getText());
            // The format is sent as its enum name string, the second element TelaPrincipal reads.
            result.putExtra(ScannerEnum.FORMAT.getTag(), barcodeResult.getBarcodeFormat().toString());
            setResult(RESULT_OK, result);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decoratedBarcodeView = new DecoratedBarcodeView(this);
        // Density is cut to an int, so 2.75 becomes 2. The frame is then 1600 by 400 pixels. Below 1,
        // such as 0.75, it is taken as 1 so that the frame is not zero by zero.
        final int densidade = Math.max(1, (int)Resources.getSystem().getDisplayMetrics().density);
        decoratedBarcodeView.getBarcodeView().setFramingRectSize(new Size(densidade * 800, densidade * 200));
        CameraSettings cameraSettings = new CameraSettings();
        // Camera 0 is requested explicitly rather than left to the library's default choice.
        cameraSettings.setRequestedCameraId(0);
        decoratedBarcodeView.setCameraSettings(cameraSettings);
        setContentView(decoratedBarcodeView);
    }

    private void startCamera(){
        decoratedBarcodeView.resume();
        // decodeSingle fires the callback once; onResume arms it again on every resume.
        decoratedBarcodeView.decodeSingle(barcodeCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();

        decoratedBarcodeView.pause();
    }
}
