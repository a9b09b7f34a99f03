package com.renratro.android.sync.contact.rest.model;

/*
 * Describes a web site url address and type.
 */
public class Url extends LabelValue {

}
