package com.renratro.android.sync.contact.rest.model;

/*
 * Describes an email address.
 */
public class Email extends LabelValue {}
