/*
 * Holds the two pairs of account credentials sent as the body of the migrate call. Gson's default
 * naming turns the field names into the JSON keys, so renaming a field changes the request.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

public class MigrationRestRequest {

    private String spaUsername;

    private String spaPassword;

    private String sgaUsername;

    private String sgaPassword;

    public MigrationRestRequest(){}

    public MigrationRestRequest( String spaUsername, String spaPassword, String sgaUsername, String sgaPassword )
    {
        this.spaUsername = spaUsername;
        this.spaPassword = spaPassword;
        this.sgaUsername = sgaUsername;
        this.sgaPassword = sgaPassword;
    }

    public String getSgaPassword ()
    {
        return sgaPassword;
    }

    public String getSgaUsername ()
    {
        return sgaUsername;
    }

    public String getSpaPassword ()
    {
        return spaPassword;
    }

    public String getSpaUsername ()
    {
        return spaUsername;
    }
}
