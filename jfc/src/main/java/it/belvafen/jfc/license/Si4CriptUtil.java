package it.belvafen.jfc.license;

public class Si4CriptUtil {
   private Proprietari prop;

   public Si4CriptUtil() {
       prop = new Proprietari();
   }

   /**
    * Verifica se il carattere passato come argomento è un numero.
    * @param c String
    * @return boolean
    */
   public boolean isNumber(String c) {

       // Meant for one character: indexOf also matches an empty string or a run such as "12",
       // while '\0' is not found.
       String s = "0123456789";
       return s.indexOf(c) > -1;
   }

   /**
    * Verifica il seriale rispetto ad ogni proprietario di quelli presenti
    * nella classe Proprietari, e restituisce il codice del proprietario, qualora un controllo
    * sia positivo, o una stringa vuota, in caso contrario.
    * @param name String
    * @param prefix String
    * @param serial String
    * @return String
    */
   public String checkAllSerial(String name, String prefix, String serial) {
       // Owners are tried in list order, and the first code whose generated serial matches is
       // returned.
       for (int i = 0; i < prop.getSize(); i++) {
           if (checkSerial(name, prefix, prop.getProprietario(i), serial))
                 return prop.getProprietario(i);

       }
       return "";
   }

   /**
    * Metodo che verifica se al nome passato, utilizzando un prefisso e un proprietario,
    * corrisponda il serial number dato come parametro.
    *
    * true : se il controllo è corretto
    * false: se il controllo fallisce
    *
    * @param name String
    * @param prefix String
    * @param key String
    * @param serial String
    * @return boolean
    */
   public boolean checkSerial(String name, String prefix, String key,
                              String serial) {
       // The match is exact and case-sensitive, including the spaces and '-' that cryptCode puts
       // into the serial.
       String generated = si4SerialNumber(name, prefix, key);
       return generated.equals(serial);
   }

   /**
    * Cripta il text con un passkey.
    * @param text String
    * @param key String
    * @return String
    */
   public String crypt(String text, String key) {
       // text must be non-empty, since the '@' check reads its last char; key must be non-empty
       // whenever text is.
       int sourceLen = text.length();
       int keyPtr = 0;
       int keyLen = key.length();
       int sourcePtr;
       int tempVal = 0;
       int totVal = 0;
       String returnValue = "";

       for (sourcePtr = 0; sourcePtr < sourceLen; sourcePtr++) {
           // Only the low 8 bits of each char count, and the key wraps around; e.g. 'A'(65) +
           // 'z'(122) = 187, and 200 + 100 = 300 folds to 45.
           tempVal = ( (int) text.charAt(sourcePtr)) & 255;
           int tempKey = ( (int) key.charAt(keyPtr)) & 255;
           tempVal = tempVal + tempKey;
           tempVal = sub255(tempVal);
           returnValue = returnValue + (char) tempVal;
           // totVal is a running checksum of the output chars, folded the same way.
           totVal += tempVal;
           totVal = sub255(totVal);
           ++keyPtr;
           if (keyPtr >= key.length())
               keyPtr = 0;
       }

       // Se il testo termina con '@' si aggiunge il carattere di controllo
       if (text.charAt(text.length() - 1) == '@')
           returnValue += (char) totVal;

       return returnValue;
   }

   /**
    * Genera il codice cifrato del text con un passkey.
    * @param text String
    * @param key String
    * @return String
    */
   public String cryptCode(String text, String key) {
       int i;
       int j;
       String tstr;
       String cchar;
       String dummy;
       String sascii = null;
       int iascii;
       char atoi = 'i';
       int n = 0;
       String returnValue = "";
       // caratteri del testo che non producono cifre nel codice
       String s = "AIUOEaiuoe /-.";
       // Forcing the '@' ending makes crypt append the checksum char, so crypt is always one char
       // longer than text.
       if (text.charAt(text.length() - 1) != '@')
           text += "@";

       String crypt = crypt(text, key);

       // Only the last index lies past text: that is the checksum, read with tstr '\0', which is
       // not in s, so it always gives a digit.
       for (i = 0; i <= crypt.length() - 1; i++) {
           if (i >= text.length())
               tstr = '\0' +"";
           else
               tstr = text.substring(i, i + 1);

           if (s.indexOf(tstr) == -1) {
               cchar = crypt.substring(i, i + 1);
               if (i >= text.length() - 1)
                   dummy = '\0' + "";
               else
                   dummy = text.substring(i + 1, i + 2);
               // A digit followed by a digit sums its crypt char with those of every later digit
               // in text, folds, and keeps the last decimal digit; e.g. 300 folds to 45, giving
               // '5'.
               if (isNumber(tstr) && isNumber(dummy)) {
                   iascii = (int) cchar.charAt(0);

                   for (j = i + 1; j < text.length(); j++) {
                       dummy = text.substring(j, j + 1);
                       if (isNumber(dummy))
                           iascii += (int) crypt.charAt(j);
                   }
                   iascii = sub255(iascii);
                   dummy = String.valueOf(iascii);
                   iascii = (int) dummy.charAt(dummy.length() - 1);
                   atoi = (char) iascii;
                   sascii = "";
                   sascii += atoi;
               }
               else {
                   // Otherwise it keeps the last decimal digit of the char code; e.g. 187 gives
                   // "7".
                   iascii = (int) cchar.charAt(cchar.length() - 1);
                   sascii = String.valueOf(iascii % 10);
               }

               // Zero digits are dropped except at the '@' and checksum positions, so the serial
               // always ends in "-" and two digits.
               if (!sascii.equals("0") || i >= crypt.length() - 2) {
                   n++;
                   // i == length - 2 is the '@' position; earlier digits are grouped by four, with
                   // a space before the 5th, 9th, 13th and 17th.
                   if (i == crypt.length() - 2)
                       returnValue += "-";
                   if (i < crypt.length() - 2)
                       if ( (n == 5) || (n == 9) || (n == 13) || (n == 17))
                           returnValue += " ";
                   returnValue += sascii;
               }
           }
       }
       return returnValue;
   }

   public String si4SerialNumber(String name, String prefix, String key){
    // An empty prefix gives "" without any lookup.
    if (prefix.equals("")) {
      return "";
    }
        // key must be an owner code in any case. The company name is crypted with the upper-cased
        // prefix, and the result becomes the passkey for name, which must be non-empty.
        String pwd = prop.getRagSocProprietario(key);
      pwd = crypt(pwd, prefix.toUpperCase());
      return cryptCode(name, pwd);
   }

   /**
    * Folds by subtracting 255, not 256, so 256 becomes 1 and 510 becomes 255; values up to 255 are
    * unchanged.
    */
   private int sub255(int value) {
       int v = value;
       while (v > 255) {
           v -= 255;
       }
       return v;
   }

}
