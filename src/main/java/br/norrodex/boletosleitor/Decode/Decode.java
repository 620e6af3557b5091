package br.norrodex.boletosleitor.Decode;

import android.content.Context;

import br.norrodex.boletosleitor.R;
import br.norrodex.boletosleitor.TelaPrincipal;

public class Decode {

    // Método que basicamente identifica o tipo e divide em trechos os códigos apontados separadamente.

    private String codigo;
    private String[][] banco_list;
    private TelaPrincipal tela;
    private Context context;
    private String banco;
    private String vencimento;
    private String linha_dig;
    private String valor;

    public Decode(Context context, String codigo, String[][] lista, TelaPrincipal tela){

        this.codigo = codigo;
        this.banco_list = lista;
        this.tela = tela;
        this.context = context;
    }

    public String getBancoString(){
        return banco;
    }

    public String getVencimentoString(){
        return vencimento;
    }

    public String getLinha_digString(){
        return linha_dig;
    }

    public String getValorString(){
        return valor;
    }

    private String idend(int id){
        String out = "";

        switch (id){

            case 1:
                out = context.getString(R.string.rtl_decode_class_prefeitura);
                break;

            case 2:
                out = context.getString(R.string.rtl_decode_class_saneamento);
                break;
            case 3:
                out = context.getString(R.string.rtl_decode_class_energia);
                break;
            case 4:
                out = context.getString(R.string.rtl_decode_class_telecom);
                break;
            case 5:
                out = context.getString(R.string.rtl_decode_class_orgaogov);
                break;
            case 6:
                out = context.getString(R.string.rtl_decode_class_carnes);
                break;
            case 7:
                out = context.getString(R.string.rtl_decode_class_multas);
                break;
            case 9:
                out = context.getString(R.string.rtl_decode_class_uso_exclusivo_banco);
                break;
        }

        return out;
    }

    private void conta(){
         /*
            CONTA
        */
        DV dv = new DV();
        
         /*
            Initilize de acordo com a exigência de formatação e separação dos grupos dos trechos
         */

        String data0 =this.codigo.substring(1,2);                 // Segmento
        // This is the value identifier; it also selects the check digit rule for each block.
        String data1 =this.codigo.substring(2,3);                 // Identificador de valor
        String data2 =this.codigo.substring(3,4);                 // Verificador Geral
        String data3 =this.codigo.substring(4,15);                // Valor
        String data4 =this.codigo.substring(15,19);               // Razão Social Empresa
        String data5 =this.codigo.substring(15,23);               // CPF/CNPJ Empresa
        // The 44 digits are split into four blocks of 11, and each block gets its own check digit.
        String dat1 =this.codigo.substring(0,11)+"-"+
                dv.dv_cp_conta(this.codigo.substring(0,11), data1);      // Parte 1

        /*
            Acrescimo do dígito verificador em cada parte
         */

        String dat2 =this.codigo.substring(11,22)+"-"+
                dv.dv_cp_conta(this.codigo.substring(11,22), data1);    // Parte 2
        String dat3 =this.codigo.substring(22,33)+"-"+
                dv.dv_cp_conta(this.codigo.substring(22,33), data1);    // Parte 3
        String dat4 =this.codigo.substring(33)+"-"+
                dv.dv_cp_conta(this.codigo.substring(33), data1);       // Parte 4


        /*
            Definição do valor e vencimento
        */

        int valor = Integer.parseInt(data3.substring(0,9));


        // The segment digit at position 1 picks the category label shown in place of a bank name.
        banco = idend(Integer.parseInt(data0));
        vencimento = tela.getString(R.string.rtl_no_info);
        this.valor = context.getString(R.string.rtl_decode_class_RS) +" "+ Integer.toString(valor)+","+data3.substring(9);
        linha_dig = dat1+" "+dat2+" "+dat3+" "+dat4;
    }

    private void boleto(){
         /*
            BOLETO
         */
         DV dv = new DV();

         /*
            Initilize de acordo com a exigência de formatação e separação dos grupos dos trechos
         */

        String valor;
        String data0 = this.codigo.substring(0,3);                // Parte 1
        String data1 =this.codigo.substring(3,4);                 // Moeda
        String data2 =this.codigo.substring(5,9);                 // Data de Vencimento separada
        String data3 =this.codigo.substring(9,19);                // Valor em real
        String data4 =this.codigo.substring(19,44);               // Aproveitamento futuro
        // Block 1 of the typed line is bank, currency and code positions 19 to 23, which makes 9
        // digits before its check digit.
        String dat1 =this.codigo.substring(0,3)+data1+
                this.codigo.substring(19,24);                    // Parte 1 do Boleto
        String dat2 =this.codigo.substring(24,34);                // Parte 2
        String dat3 =this.codigo.substring(34,44);                // Parte 3
        String data5 =this.codigo.substring(4,5);                 // Verificador Geral



        /* Cada grupo recebe um digito verificador */

        data2 += data3;     // Fator de vencimento + valor, para a linha digitável
        // The last two value digits are the cents; the first eight are reduced to the integer part
        // below.
        valor = data3.substring(8);

        dat1 += dv.dv_cp_blt(dat1);             // Acrescimo do dígito verificador
        dat2 += dv.dv_cp_blt(dat2);
        dat3 += dv.dv_cp_blt(dat3);
        // This trim is applied after the check digits, so it does not affect the blocks.
        data3 = data3.substring(0,8);

        /* Formatação da linha digitável   tal que : xxxxx.xxxxx                    (Parte1)
                                                     xxxxx.xxxxxx                   (Parte2)
                                                     xxxxx.xxxxxx                   (Parte3)
                                                     x                              (Digito)*/

        dat1 = dat1.substring(0,5)+'.'+dat1.substring(5)+" ";
        dat2 = dat2.substring(0,5)+'.'+dat2.substring(5)+" ";
        dat3 = dat3.substring(0,5)+'.'+dat3.substring(5)+" ";


        this.banco = new Tools(banco_list).banco(Integer.parseInt(data0), tela.getString(R.string.rtl_sem_informação));
        // The factor is code positions 5 to 8, right after the general check digit at position 4.
        this.vencimento = new DataDec().Vencimento(this.codigo,this.codigo.substring(5,9));
        this.valor = context.getString(R.string.rtl_decode_class_RS) +" "+ Integer.toString(Integer.parseInt(data3))+","+valor;
        linha_dig = dat1+dat2+dat3+data5+" "+data2;
    }

    public void decode_cod(){

        Tipo cod = new Tipo();

        // Any other type value leaves every field null.
        switch (cod.TipoResp(codigo)){
            case 0:
                boleto();
            break;

            case 1:
                conta();
            break;
        }

    }

}
