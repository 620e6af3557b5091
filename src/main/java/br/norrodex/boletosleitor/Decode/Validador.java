/*
 * Accepts a code only if it has exactly 44 characters, all of them digits, and its general check
 * digit matches the one DV recomputes. Tipo uses the first digit to choose the layout. A leading 8
 * marks a utility bill with its check digit at index 3, and any other digit marks a boleto with
 * its check digit at index 4. The checks run in this order, so parsing never sees a non-digit.
 */
package br.norrodex.boletosleitor.Decode;

public class Validador {

    // Método que faz verificações básicas do código inserido

    private boolean Cod_isNumber(String codigo){

        boolean out = true;
        int i;

        // Spaces are not removed: Tipo_Valido parses the same string, so any non-digit fails here.
        char[] cod_check = codigo.toCharArray();

        for (i=0;i<cod_check.length;i++){

            if(out && Character.isDigit(cod_check[i])) out = true;
            else out = false;

            if(!out) break;

        }

        return out;
    }

    private boolean Tipo_Valido(String codigo){

        DV dv = new DV();
        boolean out = true;
        int type;

        type = new Tipo().TipoResp(codigo);

        if(type != 0){
            if(type == 1){
            /* CONTA */
                if (Integer.parseInt(codigo.substring(3, 4)) == dv.dv_cg_conta(codigo, codigo.substring(2, 3)) ) {
                    out = true;
                } else out = false;
            }
        } else {
            /* BOLETO */
            int dvg = dv.dv_codigo(codigo);
            int j = Integer.parseInt(codigo.substring(4, 5));

            if(dvg != j) out = false;
            else out = true;
        }

        return out;
    }

    public boolean Cod_Valido(String codigo){

        boolean out;

        // Length is tested first, so the substring calls in Tipo_Valido stay in bounds.
        if (codigo.length() == 44) {
            out = Cod_isNumber(codigo);
            if (out) out = Tipo_Valido(codigo);
        } else out = false;

        return out;
    }
}
