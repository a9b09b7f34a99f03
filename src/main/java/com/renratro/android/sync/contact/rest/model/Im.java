package com.renratro.android.sync.contact.rest.model;

/*
 * Describes an instant messenger handle and its type.
 */
public class Im extends LabelValue {}
