/*
 * Holds the metadata of one file in a sync exchange and splits its locator into a type, a URL, a
 * key and an authorization token. The constructor stores the plain fields and then calls
 * parseLocator, which reads operation, so operation has to be assigned before parsing runs.
 * setMultiPartFileData later adds the upload details for a file sent in parts, decoding the key
 * the same way the locator parser does and sorting the parts by number. equals and hashCode both
 * use size and the eight descriptive strings, and ignore the parsed and multipart fields.
 */
package com.renratro.android.sync.file.asyncml.model;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class FileData {
  private static Logger logger = LoggerFactory.a(FileData.class);
  
  public static String addExtra = "FsioToken";
  public static String downlaodespCharacter = "%20";
  private static final int prime = 31;
  public String uploadId;
  /**
   * Set from a Key= parameter of the locator, and replaced when setMultiPartFileData is called;
   * both paths store the decoded form.
   */
  public String key;
  public List<Part> parts;
  public long chunkSize;
  public String completeLocator;
  public String name;
  public String sourceId;
  public String masterId;
  public String contentType;
  public String mimeType;
  public String hash;
  public String locatorType;
  /**
   * Kept unparsed for equals, hashCode and toString, while the parsed pieces go to locatorType,
   * fileUrl, key and token.
   */
  public String fileLocator;
  /**
   * Locator text after the first colon up to the query, plus every query parameter other than Key
   * and authorization, rejoined with ? and &.
   */
  public String fileUrl;
  public String operation;
  public long size;
  public String token;
  
  public FileData(String name,
                  String sourceId,
                  String masterId,
                  String contentType,
                  String mimeType,
                  String hash,
                  String fileLocator,
                  String operation,
                  long size) {
    this.name = name;
    this.sourceId = sourceId;
    this.masterId = masterId;
    this.contentType = contentType;
    this.mimeType = mimeType;
    this.hash = hash;
    this.fileLocator = fileLocator;
    this.operation = operation;
    this.size = size;
    // Runs last because it reads operation and fills locatorType, fileUrl, key and token from the
    // locator just stored.
    parseLocator(fileLocator);
  }
  
  public void setMultiPartFileData(String uploadId,
                                   String key,
                                   long chunkSize,
                                   String completeLocator,
                                   List<Part> parts) {
    this.uploadId = uploadId;
    // here URL decoding will run always if key is URL encoded or not
    // Replace is there to keep key consistent as we expect "+" sign always comes with encoded url.
    this.key = urlDecode(key);
    this.chunkSize = chunkSize;
    this.completeLocator = completeLocator;
    // The list reference is stored, not copied, so the sort below also reorders the caller's list.
    this.parts = parts;
    if (parts != null) {
      // Sorts ascending by Part.number; a null list is stored as it is and is not sorted.
      Collections.sort(this.parts);
    }
  }

  /**
   * Example: loc:dir/f?Key=a%2Bb&x=1&authorization=t gives locatorType loc, fileUrl dir/f?x=1, key
   * a+b and token t. With no colon, or with the first colon at position 0 or as the last
   * character, all four fields are left unchanged.
   */
  protected void parseLocator(String fileLocator) {
    if (fileLocator != null) {
      int fileLocatorLength = fileLocator.length();
      int index = fileLocator.indexOf(":");
      if (index >= 1 && index+1 < fileLocatorLength) {
        this.locatorType = fileLocator.substring(0, index);
        int queryIndex = fileLocator.indexOf("?");
        if (queryIndex == -1) {
          // With no query the URL runs to the end of the locator and the parameter loop is
          // skipped.
          queryIndex = fileLocatorLength;
        }
        this.fileUrl = fileLocator.substring(index + 1, queryIndex); 
        StringBuilder query = new StringBuilder();
        // A trailing ? with nothing after it adds no query, so fileUrl ends without the ?.
        if (queryIndex + 1 < fileLocatorLength) {
          String values = fileLocator.substring(queryIndex+1, fileLocatorLength);
          boolean added = false;
          StringTokenizer tokens = new StringTokenizer(values, "&");
          while (tokens.hasMoreTokens()) {
            String name_value = tokens.nextToken();
            int length = name_value.length();
            // The length check sends an empty Key= value to the else branch, so it stays in the
            // URL query; authorization= is handled the same way.
            if (name_value.startsWith("Key=") && length > 4) {
              this.key = name_value.substring(4, length);
              // here URL decoding will run always if key is URL encoded or not
              // Replace is there to keep key consistent as we expect "+" sign always comes with encoded url.
              key = urlDecode(key);
            }
            else if (name_value.startsWith("authorization=") && length > 14){
              this.token = name_value.substring(14, length);
              // For any operation whose name contains transmit, each %20 in the token is turned
              // back into a space.
              if (this.operation.contains("transmit")){
                this.token = this.token.replace(downlaodespCharacter, " ");
              }
            }
            else {
              // The first kept parameter starts with ? and later ones with &, so x=1 then y=2
              // becomes ?x=1&y=2.
              query.append(added ? "&" : "?");
              added = true;
              query.append(name_value);
            }
          }
        }
        fileUrl += query.toString();
      }
    }
  }
  
  /**
   * Returns null for null input, and also after logging when decoding throws. Otherwise it returns
   * the decoded text with every space turned into +, so a%2Bb and a+b both yield a+b.
   */
  private String urlDecode(String encodedVal) {
    String val = null;
    if (encodedVal != null) {
      try {
        // Replace is there to keep key consistent as we expect "+" sign always comes with encoded url.
        val = URLDecoder.decode(encodedVal, "UTF-8").replace(' ', '+');
      } catch (IOException e) {
        logger.d("Error while url decoding.", e);
      }
    }
    return val;
  }
  
  @Override
  public String toString() {
    // Lists the fields from name through operation, separated by spaces; size, key, token and the
    // multipart fields are left out.
    return FileData.class.getSimpleName()+": "+name
                                            +" "+sourceId
                                            +" "+masterId
                                            +" "+contentType
                                            +" "+mimeType
                                            +" "+hash
                                            +" "+fileLocator
                                            +" "+operation;
  }
  
  @Override
  public int hashCode() {
    // Combines the same nine fields that equals compares, and each null string adds 0; size adds 0
    // when it is zero and otherwise the hash of its decimal text.
    int result = 1;
    result = 31 * result + ((contentType == null) ? 0 : contentType.hashCode());
    result = 31 * result + ((hash == null) ? 0 : hash.hashCode());
    result = 31 * result + ((fileLocator == null) ? 0 : fileLocator.hashCode());
    result = 31 * result + ((masterId == null) ? 0 : masterId.hashCode());
    result = 31 * result + ((mimeType == null) ? 0 : mimeType.hashCode());
    result = 31 * result + ((name == null) ? 0 : name.hashCode());
    result = 31 * result + ((operation == null) ? 0 : operation.hashCode());
    result = 31 * result + ((size == 0) ? 0 : Long.toString(size).hashCode());
    result = 31 * result + ((sourceId == null) ? 0 : sourceId.hashCode());
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    // The same reference is equal; null or a non-FileData is not; otherwise size and then each
    // string are compared in turn, stopping at the first difference.
    boolean result = true;
    if (this != obj) {
      if (obj != null && obj instanceof FileData) {
        FileData other = (FileData) obj;
        if (size != other.size) {
          result = false;
        }
        else if (!equals(contentType, other.contentType)) {
          result = false;
        }
        else if (!equals(hash, other.hash)) {
          result = false;
        }
        else if (!equals(fileLocator, other.fileLocator)) {
          result = false;
        }
        else if (!equals(masterId, other.masterId)) {
          result = false;
        }
        else if (!equals(mimeType, other.mimeType)) {
          result = false;
        }
        else if (!equals(name, other.name)) {
          result = false;
        }
        else if (!equals(operation, other.operation)) {
          result = false;
        }
        else if (!equals(sourceId, other.sourceId)) {
          result = false;
        }
      }
      else {
        result = false;
      }
    }
    return result;
  }
  
  /**
   * Two nulls match, and a null against a non-null does not; otherwise String.equals decides.
   */
  private boolean equals(String firsStr, String secondStr) {
    boolean result = true;
    if (firsStr == null && secondStr != null) {
      result = false;
    }
    else if (firsStr != null && !firsStr.equals(secondStr)) {
      result = false;
    }
    return result;
  }
}
