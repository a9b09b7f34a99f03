/*
 * Package-private enum listing six chat availability states, usable only inside the fragments
 * package.
 */
package com.renratro.android.mts.fragments;

enum ChatAvailabilityState
{
	Available, FF_ChatClosed, ConnectivityIssue, OutOfChatHours, AgentNotAvailable, None
}
