/*
 * Runs the main screen from the app's launch intent and drives it through the scan round trip.
 * Each case consumes the scan request the activity started for a result and answers it as
 * TelaScanner would, with the two ScannerEnum extras. The cases check what the screen shows for a
 * bank slip and for a utility bill, the invalid-code dialog, the copy, share and about actions,
 * and the camera refusal dialogs. They also check that a recreated activity keeps its result or
 * dialog without asking for a new scan. The main looper is idled after answers and clicks so
 * posted work has run before the assertions.
 */
package br.norrodex.boletosleitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the main screen does, each case run from the launcher activity as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class TelaPrincipalTest {

    // Codes worked out by hand from the FEBRABAN layouts.
    static final String BOLETO = "34193150000000123451234567890123456789012345";
    /**
     * BOLETO as a typed line. Field 1 is 3419 plus the free-field digits 12345, with mod 10 check
     * digit 4. Fields 2 and 3 are the next two runs of ten digits, 6789012345, each with check
     * digit 7. Then come the general check digit 3, the due factor 1500 and the value 0000012345,
     * shown as R$ 123,45.
     */
    static final String BOLETO_LINHA = "34191.23454 67890.123457 67890.123457 3 15000000012345";
    /**
     * A utility bill with product 8, segment 3 and value identifier 6, so its check digits are mod
     * 10. Its general check digit is 7, and its value 00000012345 is shown as R$ 123,45.
     */
    static final String CONTA = "83670000001234512345678901234567890123456789";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Camera permission is granted only when asked; without it the activity requests CAMERA, which
     * refuseCamera answers. The assertion ties every case to the activity the launch intent names,
     * and setup runs it through create, start and resume.
     */
    private ActivityController<TelaPrincipal> start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TelaPrincipal.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(TelaPrincipal.class, launch).setup();
    }

    /** Takes the scan request that TelaPrincipal made and answers it with code. */
    private static void scanned(Activity activity, String code) {
        // getNextStartedActivityForResult consumes the pending request, so each scan the activity
        // asks for is answered once. When no request is pending, the null result makes this line
        // throw.
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TelaScanner.class.getName(), request.getComponent().getClassName());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(ScannerEnum.CONTENTS.getTag(), code)
                .putExtra(ScannerEnum.FORMAT.getTag(), "ITF"));
        // Idling lets anything the activity posted while handling the result run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bank slip BOLETO as the main screen shows it. */
    private static void assertBoletoShown(Activity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_Display).getVisibility());
        assertEquals("Banco", text(activity, R.id.rtl_banco_ttl));
        assertEquals("341-7 \u2015 Itaú Unibanco S.A.", text(activity, R.id.txv_banco));
        assertEquals("07/07/2026", text(activity, R.id.txv_vencimento));
        assertEquals("R$ 123,45", text(activity, R.id.txv_valor));
        assertEquals(BOLETO_LINHA, text(activity, R.id.txv_linha_dig));
        assertEquals(BOLETO, text(activity, R.id.txv_barras));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startsWithToolbarAndMenuAndOpensTheScanner() {
        TelaPrincipal activity = start(true).get();

        assertEquals("Leitor de Boletos", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Three items: copy, share and about, the ids the later cases click.
        assertEquals(3, shadowOf(activity).getOptionsMenu().size());
        // The result area stays hidden until a code has been read.
        assertEquals(View.GONE, activity.findViewById(R.id.LL_Display).getVisibility());
        assertEquals(TelaScanner.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cancelledScanWithNothingShownClosesTheApp() {
        TelaPrincipal activity = start(true).get();
        ShadowActivity shadow = shadowOf(activity);

        // A cancelled scan carries no data, and with no earlier result on screen the activity
        // finishes.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void readsABankSlip() {
        TelaPrincipal activity = start(true).get();

        scanned(activity, BOLETO);

        assertBoletoShown(activity);
    }

    @Test
    public void readsAUtilityBill() {
        TelaPrincipal activity = start(true).get();

        scanned(activity, CONTA);

        assertEquals("Segmento", text(activity, R.id.rtl_banco_ttl));
        assertEquals("Energia elétrica e gás", text(activity, R.id.txv_banco));
        assertEquals("Não informado", text(activity, R.id.txv_vencimento));
        assertEquals("R$ 123,45", text(activity, R.id.txv_valor));
        assertEquals("83670000001-8 23451234567-4 89012345678-6 90123456789-8", text(activity, R.id.txv_linha_dig));
        assertEquals(CONTA, text(activity, R.id.txv_barras));
    }

    @Test
    public void invalidCodeShowsTheDialogKeepsTheResultAndScansAgain() {
        TelaPrincipal activity = start(true).get();
        scanned(activity, BOLETO);
        // The scan button leaves a new request pending, which the next scanned call answers.
        activity.findViewById(R.id.fab_scan).performClick();

        // The general check digit 3 changed to 4.
        scanned(activity, "34194150000000123451234567890123456789012345");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Código inválido. Leia o código de barras novamente.", dialogMessage(dialog));
        assertEquals(BOLETO, text(activity, R.id.txv_barras));
        // Pressing OK must start a new scan request; otherwise the next scanned call fails on the
        // null request.
        clickOk(dialog);
        scanned(activity, CONTA);
        assertEquals(CONTA, text(activity, R.id.txv_barras));
    }

    @Test
    public void copiesTheDigitsOfTheDigitableLine() {
        TelaPrincipal activity = start(true).get();
        scanned(activity, BOLETO);

        shadowOf(activity).clickMenuItem(R.id.action_copia);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Linha digitável", clipboard.getPrimaryClip().getDescription().getLabel());
        // The clip holds BOLETO_LINHA with its dots and spaces removed, 47 digits.
        assertEquals("34191234546789012345767890123457315000000012345",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Linha digitável copiada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheLabelsAndValues() {
        TelaPrincipal activity = start(true).get();
        scanned(activity, BOLETO);

        shadowOf(activity).clickMenuItem(R.id.action_comp);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Each label is joined to its value by a newline and the pairs by a blank line, in the
        // order the screen shows them.
        assertEquals("Banco\n341-7 \u2015 Itaú Unibanco S.A.\n\nVencimento\n07/07/2026\n\nValor\nR$ 123,45\n\n"
                + "Linha digitável\n" + BOLETO_LINHA + "\n\nCódigo de barras\n" + BOLETO,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showsTheAboutBox() {
        TelaPrincipal activity = start(true).get();
        scanned(activity, BOLETO);

        shadowOf(activity).clickMenuItem(R.id.action_sobre);
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 holds only while the about box is the sole fragment in the manager.
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(about instanceof DialogSobre);
        assertTrue(about.getDialog().isShowing());
    }

    @Test
    public void scanButtonOpensTheScannerAgain() {
        TelaPrincipal activity = start(true).get();
        scanned(activity, BOLETO);

        activity.findViewById(R.id.fab_scan).performClick();

        scanned(activity, CONTA);
        assertEquals(CONTA, text(activity, R.id.txv_barras));
    }

    private DialogFragment refuseCamera(TelaPrincipal activity) {
        // The activity must have asked for CAMERA. The denial is delivered with that request's own
        // code, and the looper is idled so the DialogAlertPerm commit has run before it is looked
        // up.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof DialogAlertPerm);
        return dialog;
    }

    @Test
    public void refusedCameraExplainsAndAsksAgain() {
        // With the rationale flag set, the refusal gets the explanation message, and OK asks for
        // the permission again, which shows up as a new last request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        TelaPrincipal activity = start(false).get();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        AlertDialog dialog = (AlertDialog) refuseCamera(activity).getDialog();

        assertEquals(app.getString(R.string.ap_msg), dialogMessage(dialog));
        clickOk(dialog);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void cameraRefusedForGoodPointsToTheSettings() {
        // The rationale flag is not set in this case, which selects the settings message; the
        // button is not pressed.
        TelaPrincipal activity = start(false).get();

        AlertDialog dialog = (AlertDialog) refuseCamera(activity).getDialog();

        // Its button opens this app's settings page and ends the process with System.exit(0).
        assertEquals(app.getString(R.string.ap_msg_settings), dialogMessage(dialog));
    }

    @Test
    public void rotationKeepsTheResultWithoutScanningAgain() {
        ActivityController<TelaPrincipal> controller = start(true);
        scanned(controller.get(), BOLETO);

        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        TelaPrincipal activity = controller.recreate().get();

        assertBoletoShown(activity);
        // Null means the new instance started no scan of its own; the first request was already
        // consumed by scanned.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rotationBringsTheInvalidCodeDialogBack() {
        ActivityController<TelaPrincipal> controller = start(true);
        // A three-digit code fails validation, so the invalid-code dialog is up before the
        // recreate.
        scanned(controller.get(), "123");

        TelaPrincipal activity = controller.recreate().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.erro_codigo_ivld), dialogMessage(dialog));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
