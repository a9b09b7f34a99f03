/*
 * Holds the outcome of parsing one sync response: counts per operation type, the sum of the
 * numbers in the summary element, an ack for each handled record, and the exception when the
 * server reported an error. The constants in Ack are content type names. Its fields are fixed at
 * construction except sourceId and batchResultArrayId, which stay writable.
 */
package com.renratro.android.sync.service.http;

import com.renratro.android.sync.exception.SyncException;

import java.util.Collection;

public class SyncSummary
{
	public static class Ack
	{
		public final static String IMAGE = "file-image";
		public final static String VIDEO = "file-video";
		public final static String AUDIO = "file-audio";
		public final static String FILE = "file";
		public final static String LOCATION = "location";
		public final static String STATUS = "status";
		public final static String CONTACT = "contact";
		public final static String GROUP = "group";
		
		public final String masterId, contentType, result, operation;
		public String sourceId;
		/**
		 * The five-argument constructor sets this to -1, marking an ack that has no batch array
		 * position.
		 */
		public int batchResultArrayId;

		public Ack(String sourceId, String masterId, String contentType, String result, String operation)
		{
			this.masterId = masterId;
			this.sourceId = sourceId;
			this.contentType = contentType;
			this.result = result;
			this.operation = operation;
			batchResultArrayId = -1;
		}
		
		public Ack(String sourceId, String masterId, String contentType, String result, String operation, int batchResultArrayId)
		{
			this.masterId = masterId;
			this.sourceId = sourceId;
			this.contentType = contentType;
			this.result = result;
			this.operation = operation;
			this.batchResultArrayId = batchResultArrayId;
		}

		/**
		 * batchResultArrayId is left out of this text form.
		 */
		@Override 
		public String toString() 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("{");
			builder.append("[MasterId: ").append(masterId).append("]");
			builder.append("[SourceId: ").append(sourceId).append("]");
			builder.append("[ContentType: ").append(contentType).append("]");
			builder.append("[Operation: ").append(operation).append("]");
			builder.append("[Result: ").append(result).append("]}");
			
			return builder.toString();	
		}
	}
	
	/** Number of records created */
	public int createCount;
	/** Number of records updated */
	public int updateCount;
	/** Number of records deleted */
	public int deleteCount;
	/** Sum of the operation counts reported in the summary */
	public int totalOperation;
	
	/** ACK status and the corresponding masterIDs */
	public Collection<Ack> ackList;
	
	/** Set when the response reports a sync error */
	public SyncException syncException;

	public SyncSummary()
	{
		createCount = 0;
		updateCount = 0;
		deleteCount = 0;
		totalOperation = 0;
		// ackList stays null when the summary only carries a syncException, so callers must check
		// for null before iterating it.
		ackList = null;
		syncException = null;
	}
}
