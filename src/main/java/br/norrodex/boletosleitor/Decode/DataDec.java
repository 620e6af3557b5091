package br.norrodex.boletosleitor.Decode;

import java.util.Calendar;

public class DataDec {

    // Método que verifica um código de boleto e formata os 4 primeiros digitos (FATOR DE VENCIMENTO)
    // Mais tarde podendo retornar a data correspondente

    private String AjustData(int var) {
        String out = Integer.toString(var);
        int i = out.length();
        while (i < 2) {
            out = '0' + out;
            i++;
        }
        return out;
    }

    private int Mes_Dias(int Mes, int Ano) {
        int out = 0;

        // Odd months up to July and even months from August have 31 days.
        if ((((Mes % 2) == 1 && Mes <= 7) || ((Mes % 2) == 0 && Mes > 7))) out = 31;
        else if (Mes == 2) {
            // Every year divisible by 4 counts as a leap year, which holds between 1901 and 2099.
            if (Ano % 4 == 0) out = 29;
            else out = 28;
        } else out = 30;
        return out;
    }

    private int Ano_Dias(int Ano){
        if (Ano % 4 == 0) return 366;
        else return 365;
    }

    public String Vencimento(String codigo, String fator) {

        String out = null;        // Existe data ?
        Tipo checkdat = new Tipo();
        int id = checkdat.TipoResp(codigo);

        // Type 1 codes carry no due date factor, so they return null.
        if (id != 1) out = Vencimento_bol(Integer.parseInt(fator));

        return out;
    }


       private String Vencimento_bol(int fator){

           String out;

           int[] vencimentoArr = vencimento_cal(fator,7,10,1997);

           int dia = vencimentoArr[0];
           int mes = vencimentoArr[1];
           int ano = vencimentoArr[2];

           // A date more than 15 years before the current year is treated as a factor that wrapped
           // around after 9999.
           if (ano < Calendar.getInstance().get(Calendar.YEAR) - 15) {
               /*
                    Data antiga demais: o fator é recontado a partir de 1000, com base em 22/02/2025.
                 */
               if (fator - 1000 >= 0) {

                   // Factor 1000 maps to the new base date, so a factor below 1000 cannot be
                   // placed and yields a dash.
                   vencimentoArr = vencimento_cal(fator - 1000, 22, 2, 2025);

                   dia = vencimentoArr[0];
                   mes = vencimentoArr[1];
                   ano = vencimentoArr[2];

                   out = AjustData(dia) + "/" + AjustData(mes) + "/" + Integer.toString(ano);

               } else out = "\u2013";
            } else {
                   out = AjustData(dia) + "/" + AjustData(mes) + "/" + Integer.toString(ano);
            }
            return out;
       }

    private int[] vencimento_cal(int t, int dia, int mes, int ano){

        // A função dia acumulado é um critério que define o primeiro fator de vencimento da data de saída correspondente.
        // Anexados os fatores de ano e mês para posteriormente fazer o cálculo.

        int[] vencimento = new int[3];

        // The start date is turned into a day of the year: 7/10 becomes
        // 30+31+28+31+30+31+31+31+30+7 in 1997.
        while (mes>1) {
            mes -= 1;
            dia += Mes_Dias(mes,ano);
        }

        dia += t;

        // Whole years are removed first, using the length of the year being left, then whole
        // months are removed inside the final year.
        while (dia > Ano_Dias(ano)) {
            dia -= Ano_Dias(ano);
            ano +=1;
        }

        mes = 1;

        while (dia > Mes_Dias(mes, ano)){
            dia -= Mes_Dias(mes, ano);
            mes += 1;
        }

        vencimento[0] = dia;
        vencimento[1] = mes;
        vencimento[2] = ano;
        return vencimento;
    }
}
