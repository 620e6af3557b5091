package br.norrodex.boletosleitor.Decode;

public class Tools {

    private String[][] lista_bancos;

    public Tools(String[][] lista){
        this.lista_bancos = lista;
    }

    /**
     * Pads on the left to three characters, e.g. "1" becomes "001"; longer codes are left
     * unchanged.
     */
    private String AjustCod(String cod){

        int i = cod.length();

        while(i<3){
            cod = '0'+cod;
            i++;
        }

        return cod;
    }

    public String banco(int cod, String unavaliable){

        String out;

        DV dv = new DV();
                                            // Sessão de obtenção do nome do banco pelo código correspondente.

        out = null;

        for (int j=0;j<lista_bancos.length;j++) {

            // The first matching entry wins, and its code field is trimmed before parsing.
            if (Integer.parseInt(lista_bancos[j][0].trim()) == cod){
                out = AjustCod(lista_bancos[j][0]) + "-" + dv.dv_banco(AjustCod(lista_bancos[j][0])) + " \u2015 " + lista_bancos[j][1];
                break;
            } else out = null;
        }

        if(out == null){
            String col = Integer.toString(cod);
            // The check digit is computed on the unpadded code; leading zeros add nothing to the
            // sum, so it is the same as for the padded form used for listed banks.
            out = AjustCod(col) + "-" + dv.dv_banco(col) + " \u2015 " + unavaliable ;
        }

        return out;
    }
}
