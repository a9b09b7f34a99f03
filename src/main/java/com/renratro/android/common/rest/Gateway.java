package com.renratro.android.common.rest;

/**
 * Clients in this package import com.renratro.android.util.rest.Gateway, which shadows this type.
 */
public enum Gateway {
  API,
  SECURITY;
}
