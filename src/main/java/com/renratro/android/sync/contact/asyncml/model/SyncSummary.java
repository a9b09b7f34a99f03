/*
 * Mutable holder for the outcome of one sync run. Six counters record creates, updates and deletes
 * on the client and server sides, and a separate total is set on its own rather than summed from
 * them; all start at zero. An optional exception slot stays null until set. Three contact lists
 * and an acknowledgement list are created empty and returned live, so callers fill them through
 * the getters.
 */
package com.renratro.android.sync.contact.asyncml.model;

import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.contact.local.ContactVersion;
import com.renratro.android.sync.models.Ack;

import java.util.ArrayList;
import java.util.List;

public final class SyncSummary {
  private int createClientCount;
  private int updateClientCount;
  private int deleteClientCount;
  private int createServerCount;
  private int updateServerCount;
  private int deleteServerCount;
  /**
   * Stored independently; nothing here keeps it equal to the sum of the six counters.
   */
  private int totalOperation;
  /**
   * Null means no exception was recorded.
   */
  private BaseException baseException;
  /**
   * Not final but with no setter, so these lists change only through what the getters return.
   */
  private List<ContactVersion> createdContacts = new ArrayList<ContactVersion>();
  private List<ContactVersion> updatedContacts = new ArrayList<ContactVersion>();
  private List<ContactVersion> deletedContacts = new ArrayList<ContactVersion>();

  private final List<Ack> ackList = new ArrayList<Ack>();
  
  public SyncSummary() {
  }

  /**
   * Returns the live list; acknowledgements are added by the caller.
   */
  public List<Ack> getAckList() {
    return ackList;
  }

  public void setBaseException(BaseException baseException) {
    this.baseException = baseException;
  }

  public BaseException getBaseException() {
    return baseException;
  }

  public int getCreateClientCount() {
    return createClientCount;
  }

  public void setCreateClientCount(int createClientCount) {
    this.createClientCount = createClientCount;
  }

  public int getUpdateClientCount() {
    return updateClientCount;
  }

  public void setUpdateClientCount(int updateClientCount) {
    this.updateClientCount = updateClientCount;
  }

  public int getDeleteClientCount() {
    return deleteClientCount;
  }

  public void setDeleteClientCount(int deleteClientCount) {
    this.deleteClientCount = deleteClientCount;
  }

  public int getCreateServerCount() {
    return createServerCount;
  }

  public void setCreateServerCount(int createServerCount) {
    this.createServerCount = createServerCount;
  }

  public int getUpdateServerCount() {
    return updateServerCount;
  }

  public void setUpdateServerCount(int updateServerCount) {
    this.updateServerCount = updateServerCount;
  }

  public int getDeleteServerCount() {
    return deleteServerCount;
  }

  public void setDeleteServerCount(int deleteServerCount) {
    this.deleteServerCount = deleteServerCount;
  }

  public int getTotalOperation() {
    return totalOperation;
  }

  public void setTotalOperation(int totalOperation) {
    this.totalOperation = totalOperation;
  }

  public List<ContactVersion> getCreatedContacts() {
    return createdContacts;
  }

  public List<ContactVersion> getUpdatedContacts() {
    return updatedContacts;
  }

  public List<ContactVersion> getDeletedContacts() {
    return deletedContacts;
  }
}
