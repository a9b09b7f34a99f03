package com.renratro.android.sync.contact.rest.model;

/*
 * Describes a relationship to another person.
 */

public class Relation extends LabelValue {

}
