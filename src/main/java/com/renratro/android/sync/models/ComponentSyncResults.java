/*
 * Counts the outcomes of a sync per side: items created, updated, deleted and failed on the client
 * and on the server, plus a running total of synced items. The increment methods for successful
 * changes also bump that total, the failure increments do not, and the set methods replace a count
 * without touching the total. Subclasses decide how the counts are loaded from and stored to a
 * Context.
 */
package com.renratro.android.sync.models;

import android.content.Context;

public abstract class ComponentSyncResults {
	private int createdOnClient;
	private int updatedOnClient;
	/**
	 * Unlike the other counters this one is protected, and its increment method is not final, so
	 * subclasses can change how client deletes are counted.
	 */
	protected int deletedOnClient;
	private int createdOnServer;
	private int updatedOnServer;
	private int deletedOnServer;
	private int failedOnClient;
	private int failedOnServer;
	/**
	 * Kept apart from the per-kind counts; setSynced and incrementSynced(int) change it without
	 * changing them, so it need not equal their sum.
	 */
	private int numSynced;

	public abstract void load(Context context);
	public abstract void store(Context context);

	public final int getCreatedOnClient() {
		return createdOnClient;
	}

	public final void setCreatedOnClient(int addedOnClient) {
		this.createdOnClient = addedOnClient;
	}

	public final void incrementCreatedOnClient() {
		createdOnClient++;
		incrementSynced();
	}

	public final int getUpdatedOnClient() {
		return updatedOnClient;
	}

	public final void setUpdatedOnClient(int updatedOnClient) {
		this.updatedOnClient = updatedOnClient;
	}

	public final void incrementUpdatedOnClient() {
		updatedOnClient++;
		incrementSynced();
	}

	public final int getDeletedOnClient() {
		return deletedOnClient;
	}

	public final void setDeletedOnClient(int deletedOnClient) {
		this.deletedOnClient = deletedOnClient;
	}

	public void incrementDeletedOnClient() {
		deletedOnClient++;
		incrementSynced();
	}

	public final int getCreatedOnServer() {
		return createdOnServer;
	}

	public final void setCreatedOnServer(int addedOnServer) {
		this.createdOnServer = addedOnServer;
	}

	public final void incrementCreatedOnServer() {
		createdOnServer++;
		incrementSynced();
	}

	public final int getFailedOnClient() {
		return failedOnClient;
	}

	public final void setFailedOnClient(int failedOnClient) {
		this.failedOnClient = failedOnClient;
	}

	/**
	 * Failures leave numSynced unchanged.
	 */
	public final void incrementFailedOnClient() {
		failedOnClient++;
	}

	public final int getFailedOnServer() {
		return failedOnServer;
	}

	public final void setFailedOnServer(int failedOnServer) {
		this.failedOnServer = failedOnServer;
	}

	public final void incrementFailedOnServer() {
		failedOnServer++;
	}

	public final int getUpdatedOnServer() {
		return updatedOnServer;
	}

	public final void setUpdatedOnServer(int updatedOnServer) {
		this.updatedOnServer = updatedOnServer;
	}

	public final void incrementUpdatedOnServer() {
		updatedOnServer++;
		incrementSynced();
	}

	public final int getDeletedOnServer() {
		return deletedOnServer;
	}

	/**
	 * deletedOnServer has no increment method, so this setter is the only way it changes.
	 */
	public final void setDeletedOnServer(int deletedOnServer) {
		this.deletedOnServer = deletedOnServer;
	}

	public final int getSynced() {
		return numSynced;
	}

	public final void setSynced(int synced) {
		this.numSynced = synced;
	}
	
	public final void incrementSynced(int increment) {
		this.numSynced += increment;
	}
	
	private void incrementSynced() {
		this.numSynced++;
	}
}
