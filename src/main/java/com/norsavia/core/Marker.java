package com.norsavia.core;

public interface Marker {
}
