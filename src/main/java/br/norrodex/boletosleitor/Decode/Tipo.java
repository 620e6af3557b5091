package br.norrodex.boletosleitor.Decode;

public class Tipo {

    // Formatação do código de acordo com o tipo

    public int TipoResp(String var) {
        int tipo = 0;                                 // 0 = Boleto | 1 = Conta de consumo
        // Only a leading 8 marks a utility bill; any other first digit is treated as a bank slip.
        if (Integer.parseInt(var.substring(0, 1)) == 8) tipo = 1;

        return tipo;
    }
}
