/*
 * Key-value pair with a String key and a mutable value, printed as key, colon, value; for example,
 * Extra("mode", 3) prints "mode: 3".
 */
package com.renratro.android.util.general;

import org.apache.commons.lang3.tuple.MutablePair;

public class Extra<T> extends MutablePair<String, T> {

    private static final long serialVersionUID = -2326239081964617527L;

    public Extra(String key, T value) {
        super(key, value);
    }

    @Override
    public String toString() {
        return left + ": " + right;
    }
}
