package com.norsavia.core;

public final class Protocol {
}
