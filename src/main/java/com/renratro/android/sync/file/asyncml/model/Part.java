/*
 * A numbered piece of a multipart upload with its locator, ordered by number so that FileData can
 * sort its parts.
 */
package com.renratro.android.sync.file.asyncml.model;

public class Part implements Comparable<Part>{
  public final int number;
  public final String locator;
  
  public Part(int number, String locator) {
    super();
    this.number = number;
    this.locator = locator;
  }
  
  @Override
  public int compareTo(Part other) {
    // Comparing with < and > rather than subtracting cannot overflow, even for numbers far apart.
    return number < other.number ? -1
                                 : number > other.number ? 1
                                                         : 0;
  }

}
