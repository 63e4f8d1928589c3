/*
 * Eagerly splits a string on each occurrence of a whole delimiter string into a list, which
 * nextToken and hasMoreTokens then walk with one iterator.
 */
package it.belvafen.jfc.utility;

import java.util.Iterator;
import java.util.LinkedList;

public class StrTokenizer {
  private LinkedList  list = null;
  private Iterator    iterator = null;
  private String      s, delim;
  
  public StrTokenizer(String s, String delim) {
    list = new LinkedList();
    this.s = s;
    this.delim = delim;
    init();
  }

  private void init() {
    
    // Null or empty input leaves iterator null, so hasMoreTokens is false and nextToken returns
    // null. A null or empty delimiter yields the whole string as one token.
    if (this.s == null || this.s.length() == 0)
      return;

    if (this.delim == null || this.delim.length() == 0) {
      list.addLast(s);
      iterator = list.iterator();
      return;
    }

    int i = 0, j = 0;
    int sLen = this.s.length(), delimLen = this.delim.length();

    while (i < sLen && j >= 0) {
      j = this.s.indexOf(this.delim, i);
      // Empty pieces are skipped. For "a,,b" with ",": i=0, j=1 adds "a"; i=2, j=2 adds nothing;
      // i=3, j=-1 ends the loop; then the tail adds "b".
      if (i < j)
        list.addLast(this.s.substring(i, j));
      if (j >= 0)
        i = j + delimLen;
    }

    if (i < sLen)
      list.addLast(this.s.substring(i, sLen));

    iterator = list.iterator();
  }

  public LinkedList getList() {
    return list;
  }

  public String nextToken() {
    if (iterator != null)
      return (String) iterator.next();
    else
      return null;
  }

  public boolean hasMoreTokens() {
    if (iterator != null)
      return iterator.hasNext();
    else
      return false;
  }
  
  public static void main(String[] args) {
    StrTokenizer st = new StrTokenizer(null, "a");
    while (st.hasMoreTokens())
      System.out.println(st.nextToken());
  }
}
