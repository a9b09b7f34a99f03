package com.renratro.android.common.service.beans;

/**
 * Registry key; declares no methods.
 */
public interface EntryScreen
{
}
