/*
 * Computes check digits for boleto and utility-bill codes from two weighted sums that are read
 * starting at the rightmost digit. soma_cp_1_2 alternates weights 2 and 1 and folds each product
 * into its digit sum, for the modulo-10 rules. soma_cp_sq cycles weights 2 to 9, for the modulo-11
 * rules. Each public method picks one sum and maps it to a single digit, and every input must be
 * decimal digits only, since parseInt throws otherwise.
 */
package br.norrodex.boletosleitor.Decode;

public class DV {

    // Classe responsável pelo cálculo correspondente do dígito verificador verifica qualquer um dos outros métodos.
    
    private int sm_algaristo(int var){

        int out = 0;
        int dez_mult;

        while (var > 0) {
            dez_mult = var/10;
            out = var-dez_mult*10 + out;
            var = dez_mult;
        }
        return out;
    }

    private int soma_cp_1_2(String var){
        int out = 0;
        char[] varv = var.toCharArray();

        int j = varv.length;

        while (j>0){
            // The rightmost digit (j equal to the length) gets weight 2, the next one gets 1, and
            // so on.
            int auxt = 2 - (varv.length - j) % 2;
            int aux = Integer.parseInt(Character.toString(varv[j-1])) * auxt;
            // For example, 7*2=14 becomes 1+4=5.
            while (aux >9){
                aux = sm_algaristo(aux);
            }
            out += aux;
            j--;
        }
        return out;
    }

    private int soma_cp_sq(String var){
        int out = 0;
        char[] varv;
        int j;

        varv = var.toCharArray();

        int s = 2;
        j = varv.length;

        while (j>0){
            out +=  Integer.parseInt(""+varv[j-1]) * s;
            // Weights run 2, 3 … 9 and then start again at 2.
            if ((s += 1) > 9) s = 2;
            j--;
        }
        return out;
    }

    public int dv_cp_blt(String var){
        int out = soma_cp_1_2(var);
        // Rounds up to the next multiple of ten and subtracts the sum: a sum of 23 gives
        // 20+10-23=7, and a sum of 30 gives 10, which becomes 0.
        out = (out/10)*10+10-out;
        if (out == 10) out = 0;

        return out;
    }

    public int dv_codigo(String var){

        int out;

        // Skips index 4, where the general check digit sits, so the other 43 digits are summed.
        out = soma_cp_sq(var.substring(0,4)+var.substring(5));

        out = 11 - out % 11;

        if(out == 0 || out == 10 || out == 11) out = 1;

        return out;
    }

    public int dv_cp_conta(String var, String item) {

        int out;

        // An item of 8 or 9 selects the modulo-11 rule; lower values select modulo 10.
        if (Integer.parseInt(item) >= 8) {
            out = soma_cp_sq(var) % 11;
            if (out == 0 || out == 1) out = 0;
            else if (out == 10) out = 1;
            else out = 11 - out;
        } else {
            out = soma_cp_1_2(var) % 10;
            if (out == 0) out = 0;
            else out = 10 - out;
        }
        return out;
    }

    public int dv_cg_conta(String var, String item){

        int out;

        // Removes index 3, the general check digit of a utility bill, before the sum.
        var = var.substring(0,3)+var.substring(4);
        out = dv_cp_conta(var, item);
        return out;
    }

    public int dv_banco(String var){

        int out;

        // Sum times ten, modulo 11; a remainder of 10 maps to 0.
        out = soma_cp_sq(var)*10%11;
        if (out == 10) out = 0;

        return out;
    }
}
