/*
 * Serializable value that carries one server command through the persistent action queue, with its
 * extra data, action ID, source and type. It also holds a mutable flag that tells the message
 * processor whether the action came from the Genesis API.
 */
package com.renratro.android.common.service;

import java.io.Serializable;

public class ActionQueueObject implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String command;
  private final String extra;
  private final String actionId;
  private final String src;
  private final String type;
  /**
   * Defaults to false, and it is the only field that can change after construction.
   */
  private boolean useGenesisApi;

  public ActionQueueObject(String command, String extra, String actionId, String src, String type) {
    this.command = command;
    this.extra = extra;
    this.actionId = actionId;
    this.src = src;
    this.type = type;
  }

  public String getCommand() {
    return command;
  }

  public String getExtra() {
    return extra;
  }

  public String getId() {
    return actionId;
  }

  public String getSrc() {
    return src;
  }

  public String getType() {
    return type;
  }

  public void useGenesisApi(boolean isGenesis) {
    this.useGenesisApi = isGenesis;
  }

  public boolean useGenesisApi() {
    return useGenesisApi;
  }
}
