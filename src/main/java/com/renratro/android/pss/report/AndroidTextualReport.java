/*
 * Declares an abstract shared entity whose only added state is the public text field Data.
 */
package com.renratro.android.pss.report;

import com.renratro.android.pss.datacollection.SharedEntity;

public abstract class AndroidTextualReport extends SharedEntity
{
    private static final long serialVersionUID = -6009602518034889990L;

    public String Data;
}
