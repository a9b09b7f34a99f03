package com.renratro.android.mobilerecovery.sprint.migration;

/**
 * Body of the migration status call. With the Gson converter, the field names become the JSON keys.
 */
public class MigrationRestStatusRequest {

    private String username;

    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
