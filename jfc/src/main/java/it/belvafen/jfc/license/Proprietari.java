/*
 * Keeps a list of owner codes read by position and a table mapping each code to a company name.
 * The constructor fills the list before the table because the table's keys are read from the list
 * by index.
 */
package it.belvafen.jfc.license;

import java.util.Hashtable;
import java.util.Vector;

public class Proprietari {
    private static Vector proprietari = new Vector();
    private Hashtable ragioniSociali = new Hashtable();

    public Proprietari() {
        riempiProprietari();
        riempiRagioniSociali();
    }

  public String getProprietario(int i) {
       return (String)proprietari.elementAt(i);
   }

   public String getRagSocProprietario(String codProd) {
       // Upper-cases the argument before the lookup, so "ads" finds the "ADS" entry. A code with
       // no entry gives null, and a null argument throws before any lookup.
       return (String)ragioniSociali.get(codProd.toUpperCase());
   }
   public int getSize() {
       return proprietari.size();
   }

   private void riempiProprietari(){
       proprietari.addElement("ADS");
       proprietari.addElement("DP");
       proprietari.addElement("ADSDP");
       proprietari.addElement("SYS");
      proprietari.addElement("FIN");
      proprietari.addElement("HMO");
      // The empty code is a real entry and has its own company name.
      proprietari.addElement("");
  }

  private void riempiRagioniSociali(){
       ragioniSociali.put(proprietari.elementAt(0), new String("Alpha Example Company"));
       ragioniSociali.put(proprietari.elementAt(1), new String("Beta Example Company"));
       ragioniSociali.put(proprietari.elementAt(2), new String("Gamma Example Company"));
       ragioniSociali.put(proprietari.elementAt(3), new String("Delta Example Company"));
      ragioniSociali.put(proprietari.elementAt(4), new String("Epsilon Example Company"));
      ragioniSociali.put(proprietari.elementAt(5), new String("Zeta Example Company"));
      ragioniSociali.put(proprietari.elementAt(6), new String("Gamma Example Company"));
   }
}
