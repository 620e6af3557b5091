/*
 * Starts the app as a launcher would, with camera permission granted, and follows its scan request
 * into TelaScanner. When a code is given, CameraStandIn shows that code to the scanner's camera,
 * and the scanner's result goes back to the launched activity. It then prints what that activity
 * shows: the message of a showing dialog, or else the six result fields by resource name. Without
 * a code, or when the scanner does not finish within the timeout, it stops with the scanner left
 * open.
 */
package br.norrodex.boletosleitor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, not part of the test suite (see the README):
 * mvn -q test -Dtest=Iniciar -Dcodigo=<the 44 digits shown to the camera stand-in>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The back camera is registered before any activity is built, so TelaScanner finds it when
        // it starts.
        CameraStandIn.install();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name the launch intent carries, so the run starts whichever
        // activity the manifest marks as launcher.
        ActivityController<? extends Activity> principal = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent request = shadowOf(principal.get()).getNextStartedActivityForResult().intent;
        principal.pause().stop();
        ActivityController<TelaScanner> scanner = Robolectric.buildActivity(TelaScanner.class, request).setup();

        String codigo = System.getProperty("codigo", "");
        if (codigo.isEmpty() || !CameraStandIn.show(scanner.get(), codigo)) {
            System.out.println("TelaScanner está aberta, esperando um código de barras.");
            return;
        }
        ShadowActivity resultado = shadowOf(scanner.get());
        scanner.pause().stop().destroy();
        // The code and intent are read from the scanner's shadow after the scanner is destroyed.
        // They answer the same request intent before the activity restarts and resumes.
        shadowOf(principal.get()).receiveResult(request, resultado.getResultCode(), resultado.getResultIntent());
        principal.restart().resume();

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println(((TextView) dialog.findViewById(android.R.id.message)).getText());
            return;
        }
        for (int id : new int[]{R.id.rtl_banco_ttl, R.id.txv_banco, R.id.txv_vencimento, R.id.txv_valor,
                R.id.txv_linha_dig, R.id.txv_barras}) {
            TextView texto = principal.get().findViewById(id);
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + texto.getText());
        }
    }
}
