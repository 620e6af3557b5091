/*
 * Checks TelaScanner on its own. CameraStandIn registers a back camera before the activity is set
 * up, then shows the code's ITF barcode to the preview until the scanner finishes. The result must
 * be RESULT_OK, carrying that code and the format name ITF.
 */
package br.norrodex.boletosleitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class TelaScannerTest {

    @Test
    public void returnsTheCodeAndFormatItDecodesFromTheCamera() throws Exception {
        // ITF encodes digits in pairs, so the code needs an even length, here 44 digits.
        String code = "00193373700000001000500940144816060680935031";
        CameraStandIn.install();
        TelaScanner scanner = Robolectric.buildActivity(TelaScanner.class).setup().get();

        assertTrue(CameraStandIn.show(scanner, code));

        ShadowActivity shadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(code, result.getStringExtra(ScannerEnum.CONTENTS.getTag()));
        assertEquals("ITF", result.getStringExtra(ScannerEnum.FORMAT.getTag()));
    }
}
