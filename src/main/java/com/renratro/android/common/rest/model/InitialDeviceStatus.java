/*
 * Holds two flags that describe a device's registration state. Both default to false, and the
 * accessors use names that differ from the fields, e.g. getAccountExists reads existingDevice.
 */
package com.renratro.android.common.rest.model;

public class InitialDeviceStatus {

  public boolean existingDevice;
  public boolean connectedDevice;

  public boolean getAccountExists() {
    return existingDevice;
  }

  public void setAccountExist(boolean existingDevice) {
    this.existingDevice = existingDevice;
  }

  public boolean getIsConnected() {
    return connectedDevice;
  }

  public void setIsConnected(boolean connectedDevice) {
    this.connectedDevice = connectedDevice;
  }

}
