package br.norrodex.boletosleitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.norrodex.boletosleitor.AccessFileAssets.AccessTxT;
import br.norrodex.boletosleitor.Decode.DV;
import br.norrodex.boletosleitor.Decode.DataDec;
import br.norrodex.boletosleitor.Decode.Tools;
import br.norrodex.boletosleitor.Decode.Validador;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under reading bank slips and utility bills; expected values worked out by hand from
 * the FEBRABAN layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

    private static final String BOLETO = TelaPrincipalTest.BOLETO;
    private static final String CONTA = TelaPrincipalTest.CONTA;

    @Test
    public void checkDigits() {
        DV dv = new DV();
        // Mod 10 of the typed line's fields: products above 9 are summed digit by digit.
        assertEquals(4, dv.dv_cp_blt("341912345"));
        // 9×2=18 counts as 1+8=9, plus 1 gives 10; remainder 0 gives 0, not 10.
        assertEquals(0, dv.dv_cp_blt("19"));
        // Mod 11 of the bank slip: a result of 0, 10 or 11 becomes 1.
        assertEquals(3, dv.dv_codigo(BOLETO));
        assertEquals(1, dv.dv_codigo("00000000000000000000000000000000000000000000"));
        // Utility bills: mod 10 for value identifier 6 or 7, mod 11 for 8 or 9.
        assertEquals(8, dv.dv_cp_conta("83670000001", "6"));
        // 7×2=14, 14 mod 11=3, 11−3=8.
        assertEquals(8, dv.dv_cp_conta("7", "8"));
        // 6×2=12, remainder 1: the digit is 0.
        assertEquals(0, dv.dv_cp_conta("6", "8"));
        // 5×2=10, remainder 10: the digit is 1.
        assertEquals(1, dv.dv_cp_conta("5", "9"));
        assertEquals(7, dv.dv_cg_conta(CONTA, "6"));
        // Bank code: remainder 10 becomes 0.
        assertEquals(7, dv.dv_banco("341"));
        // 4×2+0×3+1×4=12, remainder 1, 11−1=10, which becomes 0.
        assertEquals(0, dv.dv_banco("104"));
    }

    @Test
    public void dueDates() {
        DataDec dataDec = new DataDec();
        assertEquals("21/02/2025", dataDec.Vencimento(BOLETO, "9999"));
        // After factor 9999 the count restarts at 1000 on the next day.
        assertEquals("22/02/2025", dataDec.Vencimento(BOLETO, "1000"));
        // Factor 0000 means no due date, shown as an en dash.
        assertEquals("\u2013", dataDec.Vencimento(BOLETO, "0000"));
        // Utility bill codes carry no due date factor and give null.
        assertNull(dataDec.Vencimento(CONTA, "0000"));
    }

    @Test
    public void validatorRefusals() {
        Validador validador = new Validador();
        assertFalse(validador.Cod_Valido(BOLETO.substring(1)));
        assertFalse(validador.Cod_Valido(BOLETO.substring(0, 43) + "A"));
        assertFalse(validador.Cod_Valido(BOLETO.substring(0, 4) + " " + BOLETO.substring(5)));
        // The general check digit 7 changed to 8.
        assertFalse(validador.Cod_Valido("8368" + CONTA.substring(4)));
    }

    @Test
    public void bankNames() {
        Tools tools = new Tools(new String[][]{{"1", "Banco do Brasil S.A."}});
        // The code is padded to three digits and its check digit appended; the fallback name is
        // unused when the table has the code.
        assertEquals("001-9 \u2015 Banco do Brasil S.A.", tools.banco(1, "?"));
        // A code missing from the table takes the fallback name.
        assertEquals("005-1 \u2015 Banco sem informação", tools.banco(5, "Banco sem informação"));
    }

    @Test
    public void bankListSkipsLinesNotStartingWithADigit() {
        String[][] bancos = new AccessTxT(RuntimeEnvironment.getApplication()).Access();
        // The asset's header line "Código<TAB>Banco" is left out.
        assertEquals("001", bancos[0][0]);
        assertEquals("Banco do Brasil S.A.", bancos[0][1]);
        for (String[] banco : bancos) {
            assertTrue(Character.isDigit(banco[0].charAt(0)));
        }
    }
}
