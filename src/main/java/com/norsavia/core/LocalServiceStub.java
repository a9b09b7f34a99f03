/*
 * Stateless EngineBuffer: the handler argument is dropped and release does nothing.
 */
package com.norsavia.core;

public class LocalServiceStub implements EngineBuffer {

  public LocalServiceStub(EventHandler service) {

  }

  @Override
  public void release() {
  }
}
