/*
 * Main screen that runs a scan, decode and display loop. On resume, while no code has been
 * accepted and no scanner launch is pending, it checks the camera permission and starts
 * TelaScanner through an activity result launcher. The scanner's contents and format come back to
 * the callback, which stores them and calls pegarcodigo. A valid code is decoded into the text
 * views; an invalid one sets error and shows a dialog whose OK button reopens the scanner. The
 * views' text, codigo, loading_scannner and error are saved and restored across recreation, and
 * the menu copies, shares or shows an about dialog built from that same displayed text.
 */
package br.norrodex.boletosleitor;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import br.norrodex.boletosleitor.AccessFileAssets.AccessTxT;
import br.norrodex.boletosleitor.Decode.Decode;
import br.norrodex.boletosleitor.Decode.Tipo;
import br.norrodex.boletosleitor.Decode.Validador;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implements DialogAlertPerm.CallBack so the permission dialog can call back into
 * requestPermissionAgain with the rationale flag it was given.
 */
public final class TelaPrincipal extends AppCompatActivity implements DialogAlertPerm.CallBack {

    private TextView txv_banco;
    private TextView txv_vencimento;
    private TextView txv_valor;
    private TextView txv_linha_dig;
    private TextView txv_cod_barra;
    private TextView rtl_banco_ttl;

    private LinearLayout LL_Display;

    /**
     * Last accepted code. Null means nothing is on screen yet, which makes onResume start the
     * scanner and makes a cancelled scan close the activity.
     */
    private String codigo = null;
    /**
     * Raw scanner result, held here until Validador accepts it; only then is it copied into
     * codigo.
     */
    private String codigo_sv = null;
    /**
     * Stored and logged with the scan result, but not read anywhere else in this class.
     */
    private String formato;
    private boolean loading_scannner = false; // Para armazenar o estado de carregamento do barcode scanner

    /**
     * 1 while the invalid-code dialog is pending and 0 otherwise; it is saved so the dialog can be
     * shown again after recreation.
     */
    private int error = 0;

    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA_TAG = 1;

    /**
     * Bundle keys; each one is written in onSaveInstanceState and read under the same key in
     * onRestoreInstanceState.
     */
    private static final String BANCO_ROTULO_SAVE_TAG = "Banco Rotulo";
    private static final String BANCO_SAVE_TAG = "Banco";
    private static final String VENCIMENTO_SAVE_TAG = "Vencimento";
    private static final String VALOR = "Valor";
    private static final String BARCODE_SCANNER_SAVE_TAG = "Barcode Scanner";
    private static final String LINHA_DIGITAVEL_SAVE_TAG = "Linha digitável";
    private static final String CODIGO_DE_BARRAS_TAG = "Código de Barras";
    private static final String CODIGO_VAR_TAG = "Código Var";
    private static final String ERRROR_SAVE_TAG = "Error";
    private static final String SOBRE_DIALOG_TAG = "Sobre Dialog Frame Tag";
    private static final String DIALOG_ALERT_PERM_TAG = "Dialog Alert Perm Tag";

    //Activity Starter com ActivityResultRegistry
    private ActivityResultContract<Void, String[]> activityResultContract = new ActivityResultContract<Void, String[]>() {
        @Override
        public Intent createIntent(Context context, Void unused) {
            return new Intent(TelaPrincipal.this, TelaScanner.class);
        }

        @Override
        public String[] parseResult(int resultCode, Intent intent) {
            // Gives null on cancel or on a missing intent. Index 0 holds the contents and index 1
            // the format, the order the callback reads them in.
            return (resultCode == RESULT_OK && intent != null) ? new String[]{intent.getStringExtra(ScannerEnum.CONTENTS.getTag()), intent.getStringExtra(ScannerEnum.FORMAT.getTag())} : null;
        }
    };

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private ActivityResultLauncher<Void> activityResultLauncher = registerForActivityResult(activityResultContract, new ActivityResultCallback<String[]>() {
        @Override
        public void onActivityResult(String[] result) {
            if (result != null) {
                codigo_sv = result[0];
                formato = result[1];
                Log.i("Info", "Codigo_sv: " + codigo_sv + "\nFormato: " + formato);
                pegarcodigo();
            } else {
                // Cancelling with nothing displayed ends the screen; if a decoded code is already
                // shown, it stays open.
                if (codigo == null) {
                    finish();
                }
            }
        }
    });

    /**
     * Sets loading_scannner before the check so that onResume, which runs again once the system
     * permission prompt closes, does not issue a second request.
     */
    private void requestPermissionCamera() {
        loading_scannner = true;
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            invocar_barcodescanner();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_TAG);
        }
    }

    /**
     * Also sets the flag here, because this path is reached directly on older versions and from
     * the invalid-code dialog.
     */
    private void invocar_barcodescanner() {
        loading_scannner = true;
        activityResultLauncher.launch(null);
    }

    /**
     * Pressing OK clears error before relaunching, so a later recreation does not show the dialog
     * again.
     */
    private void dialog_invalid() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.erro_codigo_ivld));
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                error = 0;
                invocar_barcodescanner();
            }
        });
        alertDialogBuilder.show();
    }

    private void pegarcodigo() {
        Validador validador = new Validador();

        if (validador.Cod_Valido(codigo_sv)) {// cod validado
            error = 0;
            // The table from AccessTxT is passed to Decode as its lookup data for the code.
            AccessTxT access = new AccessTxT(this);
            String[][] dados = access.Access();

            // muda visibilidade para visible
            LL_Display.setVisibility(View.VISIBLE);

            // atribui codigo ao código capturado
            codigo = codigo_sv;

            if (new Tipo().TipoResp(codigo) == 1) {
                // selecionado se trata de um Segmento
                rtl_banco_ttl.setText(getString(R.string.rtl_segmento));
            } else {
                // selecionado se trata de um Banco
                rtl_banco_ttl.setText(getString(R.string.rtl_banco));
            }
            // decode_cod must run before the getters below, since they read what it produced.
            Decode decode = new Decode(this, codigo, dados, this);
            // chama a rotina de inicialização da decodificação
            decode.decode_cod();

            // seta os TextViews
            txv_cod_barra.setText(codigo);
            txv_banco.setText(decode.getBancoString());
            txv_vencimento.setText(decode.getVencimentoString());
            txv_valor.setText(decode.getValorString());
            txv_linha_dig.setText(decode.getLinha_digString());

        } else { // cod invalido
            // error is set before the dialog appears, so onSaveInstanceState captures it while the
            // dialog is up.
            error = 1;
            dialog_invalid();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_principal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // pega o id dos txv textsviews.
        txv_banco = findViewById(R.id.txv_banco);
        txv_vencimento = findViewById(R.id.txv_vencimento);
        txv_valor = findViewById(R.id.txv_valor);
        txv_linha_dig = findViewById(R.id.txv_linha_dig);
        txv_cod_barra = findViewById(R.id.txv_barras);
        rtl_banco_ttl = findViewById(R.id.rtl_banco_ttl);
        LL_Display = findViewById(R.id.LL_Display);

        // Fab pega e abre a camera
        FloatingActionButton fab = findViewById(R.id.fab_scan);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera needs a runtime grant; on earlier versions it is granted
                // at install, so the scanner launches directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissionCamera();
                } else {
                    invocar_barcodescanner();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Auto-launch happens only when no code is shown and no launch is already in progress, so
        // returning from the scanner does not restart it.
        if (codigo == null) {
            if (!loading_scannner) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissionCamera();
                } else {
                    invocar_barcodescanner();
                }
            }
        }
        super.onResume();
    }

    /**
     * Strips dots, hyphens and spaces from the displayed line, so "23790.12345 60000" is copied as
     * "237901234560000".
     */
    private void Copy_Code() {

        //pega o linha digitavel
        String linha_digitalvel = txv_linha_dig.getText().toString()
                .replace(".", "")
                .replace("-", "")
                .replace(" ", "");

        // copia para o clipboard
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.rtl_linha_digitalvel_copy), linha_digitalvel);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getApplicationContext(), getString(R.string.info_code_copy_sucess), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tela_principal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the share text as label and value pairs separated by blank lines. The first label is
     * taken from rtl_banco_ttl, so it reads segment or bank to match the last decode.
     */
    private StringBuilder string_comp() {

        //preparar o output
        final StringBuilder compartilhar = new StringBuilder()
                .append(rtl_banco_ttl.getText().toString() + "\n")
                .append(txv_banco.getText().toString() + "\n")
                .append("\n")
                .append(getString(R.string.rtl_vencimento) + "\n")
                .append(txv_vencimento.getText().toString() + "\n")

                .append("\n")
                .append(getString(R.string.rtl_valor) + "\n")
                .append(txv_valor.getText().toString() + "\n")

                .append("\n")
                .append(getString(R.string.rtl_linha_digitavel) + "\n")
                .append(txv_linha_dig.getText().toString() + "\n")

                .append("\n")
                .append(getString(R.string.rtl_codigo_de_barras) + "\n")
                .append(txv_cod_barra.getText().toString());
        return compartilhar;
    }

    private void sobre() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        // Create and show the dialog.
        DialogSobre SobreDialogFrame = new DialogSobre();
        SobreDialogFrame.show(ft, SOBRE_DIALOG_TAG);
    }

    /**
     * Each handled item returns true; any other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_copia) {
            Copy_Code();
            return true;
        }

        if (id == R.id.action_comp) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, string_comp().toString());
            sendIntent.setType("text/plain");

            // A null title makes the system chooser use its default heading.
            Intent shareIntent = Intent.createChooser(sendIntent, null);
            startActivity(shareIntent);
            return true;
        }

        if (id == R.id.action_sobre) {
            sobre();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the displayed text together with codigo, loading_scannner and error, so a recreated
     * screen neither rescans nor loses the shown result.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        final String bancoEscolhido = rtl_banco_ttl.getText().toString();
        final String banco = txv_banco.getText().toString();
        final String vencimento = txv_vencimento.getText().toString();
        final String valor = txv_valor.getText().toString();
        final String linhaDigitavel = txv_linha_dig.getText().toString();
        final String cod_barras = txv_cod_barra.getText().toString();

        outState.putString(BANCO_ROTULO_SAVE_TAG, bancoEscolhido);
        outState.putString(BANCO_SAVE_TAG, banco);
        outState.putString(VENCIMENTO_SAVE_TAG, vencimento);
        outState.putString(VALOR, valor);
        outState.putString(LINHA_DIGITAVEL_SAVE_TAG, linhaDigitavel);
        outState.putString(CODIGO_DE_BARRAS_TAG, cod_barras);
        outState.putString(CODIGO_VAR_TAG, codigo);
        outState.putBoolean(BARCODE_SCANNER_SAVE_TAG, loading_scannner);
        outState.putInt(ERRROR_SAVE_TAG, error);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The views are rewritten after super, so the saved strings end up on screen.
        super.onRestoreInstanceState(savedInstanceState);
        String bancoEscolhido = savedInstanceState.getString(BANCO_ROTULO_SAVE_TAG);
        String banco = savedInstanceState.getString(BANCO_SAVE_TAG);
        String vencimento = savedInstanceState.getString(VENCIMENTO_SAVE_TAG);
        String valor = savedInstanceState.getString(VALOR);
        String linhaDigitavel = savedInstanceState.getString(LINHA_DIGITAVEL_SAVE_TAG);
        String cod_barras = savedInstanceState.getString(CODIGO_DE_BARRAS_TAG);
        codigo = savedInstanceState.getString(CODIGO_VAR_TAG);
        loading_scannner = savedInstanceState.getBoolean(BARCODE_SCANNER_SAVE_TAG);
        error = savedInstanceState.getInt(ERRROR_SAVE_TAG);

        rtl_banco_ttl.setText(bancoEscolhido);
        txv_banco.setText(banco);
        txv_vencimento.setText(vencimento);
        txv_valor.setText(valor);
        txv_linha_dig.setText(linhaDigitavel);
        txv_cod_barra.setText(cod_barras);

        // The result panel is made visible only when a code had been accepted before recreation.
        if (codigo != null) {
            LL_Display.setVisibility(View.VISIBLE);
        }

        //Se apresentar um dialogo de código invalido, mostrará este dialogo após a pause
        if (error == 1) {
            dialog_invalid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAMERA_TAG: {
                // Empty arrays mean the request was interrupted or cancelled: nothing is granted, and
                // nothing is launched or shown.
                if (grantResults.length == 0) break;
                boolean camera_permission_accept = true;
                // Grant is assumed true unless CAMERA is listed as denied.
                for (int i = 0; i < permissions.length; i++) {
                    final String perm_tag = permissions[i];
                    if (perm_tag.equals(Manifest.permission.CAMERA)) {
                        // Once this flag is false, the && keeps it false, and the loop stops at
                        // the first denied CAMERA entry.
                        camera_permission_accept = camera_permission_accept && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!camera_permission_accept) {
                            break;
                        }
                    }
                }

                if (camera_permission_accept) {
                    invocar_barcodescanner();
                } else {
                    // After a denial, a false value here means the system will not show the prompt
                    // again, so the dialog points the user to the app settings.
                    boolean sholdRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);

                    final int ap_msg;
                    if (sholdRationale) {
                        ap_msg = R.string.ap_msg;
                    } else {
                        ap_msg = R.string.ap_msg_settings;
                    }
                    FragmentTransaction ft = getSupportFragmentManager()
                            .beginTransaction();

                    // Create and show the dialog.
                    DialogAlertPerm alertPermDialog = new DialogAlertPerm(ap_msg, sholdRationale);
                    alertPermDialog.show(ft, DIALOG_ALERT_PERM_TAG);
                }
            }
        }
    }

    /**
     * With a rationale it asks again. Otherwise it opens this app's system settings page and ends
     * the process, so returning starts fresh and onResume checks the permission again. Below API
     * 23 it does nothing.
     */
    @Override
    public void requestPermissionAgain(boolean withRationale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (withRationale) {
                requestPermissionCamera();
            } else {
                final Intent intentPerm = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentPerm.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intentPerm);
                finish();
                System.exit(0);
            }
        }
    }
}
