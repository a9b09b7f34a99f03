package com.renratro.android.servicecommon.ama.reporting.models;

import java.util.List;

/**
 * The rows of one REST event report, and the rows the server answers with.
 */
public class EventDataRowList
{
    private List<EventDataRow> list;

    public List<EventDataRow> getList()
    {
        return list;
    }

    public void setList(List<EventDataRow> list)
    {
        this.list = list;
    }
}
