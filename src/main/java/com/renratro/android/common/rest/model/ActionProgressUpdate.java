package com.renratro.android.common.rest.model;

/**
 * Progress of a server action (locate, wipe, ...) as sent to the action progress gateway.
 */
public class ActionProgressUpdate {
  private String actionId;
  private String actionType;
  private String state;
  private String status;
  private long updateTime;

  public void setActionId(String actionId) {
    this.actionId = actionId;
  }

  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }
}
