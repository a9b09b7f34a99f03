package com.renratro.android.sync.contact.rest.model;

/*
 * Describes an event.
 */
public class Event extends LabelValue {

}
