/*
 * Lists the outcomes of a sync run. Each constant also carries a description, an operation code
 * and an exception. Enum constants are singletons, so values set on a constant are seen by every
 * holder of that constant.
 */
package com.renratro.android.util.enums;

public enum SyncStatus {

    /**
     * Every constant starts with a single-space description.
     */
    In_Progress(" "),
    Success(" "), 
    Retry_Immediately(" "),
    Network_Failure(" "),
    Task_Cancelled(" "),
    Log_In_Failed(" "),
    Sync_Failed(" "),
    Storage_Limit_Reached(" "),
    Phone_Storage_Limit_Reached(" "),
    Airplane_Mode(" "),
    SDCard_Not_Available(" "),
    File_Not_Found(" "),
    Network_Settings_Error(" "),
    Low_Battery(" "),
    Time_Consuming(" "),
    System_Unavailable(" "),
    Network_Roaming_Error(" "),
    Application_Error(" "),
    Server_Unavailable(" "),
    Not_Charging(" ");

	/**
	 * Mutable state on a shared constant: a setDescription call on Success changes it for all
	 * later readers.
	 */
	private String errorDescription = null;
	private int operationCode;
	/**
	 * Public and never set in this class. Callers assign it directly.
	 */
	public Exception serverException;
	
	SyncStatus(String errorDescription){
		this.errorDescription = errorDescription;
	}
	
	public String getDescription(){
		return this.errorDescription;
	}
	
	public void setDescription(String description){
		// Null is stored as an empty string, so getDescription does not return null after this
		// call.
		this.errorDescription = description == null ? "" : description;
	}
	
	public void setOperationCode(int operationCode){
		this.operationCode = operationCode;
	}

	public int getOperationCode(){
		return this.operationCode;
	}
}
