/*
 * Reads the asset Bancos.txt line by line and keeps only non-empty lines that begin with a digit.
 * Each kept line is split on a tab into a two-column table of bank code and bank name. The asset
 * manager comes from the Context given to the constructor. If opening or reading fails, the stack
 * trace is printed and null is returned.
 */
package br.norrodex.boletosleitor.AccessFileAssets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AccessTxT {

    // Classe que possibilita a leitura do arquivo assets/Bancos.txt e passa um vetor desse conteúdo.

    private Context context;

    public AccessTxT(Context context){
        this.context = context;
    }

    public String[][] Access(){
        String[][] output = null;
        AssetManager amanager = context.getAssets();
        ArrayList<String> list = new ArrayList<String>();
        try {

            InputStream stream = amanager.open("Bancos.txt");

            InputStreamReader streamReader = new InputStreamReader(stream);

            BufferedReader reader = new BufferedReader(streamReader);

            String aux;

            aux = reader.readLine();

            while (aux != null){

                // Header, blank and text lines are skipped; for example, "001\tName" is kept while
                // "Bancos" is not.
                if (aux.length() != 0 && Character.isDigit(aux.charAt(0))) list.add(aux);

                aux = reader.readLine();
            }

            stream.close();

            // The array is sized only after the whole file is read, so it holds exactly one row
            // per kept line.
            output = new String[list.size()][2];

            for (int i=0;i<list.size();i++){
                String[] line = list.get(i).split("\t");
                output[i][0] = line[0];
                output[i][1] = line[1];
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }
}
