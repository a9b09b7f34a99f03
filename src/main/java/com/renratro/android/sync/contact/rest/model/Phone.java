package com.renratro.android.sync.contact.rest.model;

/*
 * Describes a phone number.
 */
public class Phone extends LabelValue {}
