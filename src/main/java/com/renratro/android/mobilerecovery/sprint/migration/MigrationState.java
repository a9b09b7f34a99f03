/*
 * Migration stages that the migration code records through Utils.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

public enum MigrationState
{
    NOT_STARTED,

    IN_PROGRESS,

    COMPLETE,

    ERROR,

    INCOMPLETE
}
