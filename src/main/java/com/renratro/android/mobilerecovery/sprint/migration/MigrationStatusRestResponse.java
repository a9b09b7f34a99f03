package com.renratro.android.mobilerecovery.sprint.migration;

/**
 * Answer of the migration status and transaction calls: "code" is the migration state code.
 */
public class MigrationStatusRestResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
