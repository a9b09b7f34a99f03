/*
 * Mutable holder for a downloaded application flow: a name, description, start screen id and an
 * ordered list of Screen objects. A download failure can be recorded in the public exception field
 * instead. toString nests the text of every screen, and through it their forms and inputs, for
 * logging.
 */
package com.renratro.android.servicecommon.ama.flow;

import com.renratro.android.servicecommon.ama.exception.AppFlowDownloadException;

import java.util.ArrayList;
import java.util.List;

public class ApplicationFlow
{
    /**
     * Public and unset by this class; toString prints it, so a failed download shows up in the
     * logged text.
     */
    public AppFlowDownloadException exception;

    private String flowName;
    private String flowDescription;
    private Integer startScreenId;

	private List<Screen> screens = new ArrayList<Screen>();

	public ApplicationFlow()
	{
	}

    /**
     * Returns the live list rather than a copy, so callers fill the flow by adding screens to it.
     */
    public List<Screen> getScreens()
    {
        return screens;
    }

    public String getFlowName()
    {
        return flowName;
    }

    public void setFlowName(String flowName)
    {
        this.flowName = flowName;
    }

    public void setStartScreenId(Integer startScreenId)
    {
        this.startScreenId = startScreenId;
    }

    public void setFlowDescription(String flowDescription)
    {
        this.flowDescription = flowDescription;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("ApplicationFlow");
        sb.append("{exception=").append(exception);
        sb.append(", appFlowName='").append(flowName).append('\'');
        sb.append(", appFlowDescription='").append(flowDescription).append('\'');
        sb.append(", startScreenId=").append(startScreenId);
        // List.toString calls Screen.toString for each element, giving one nested dump of the
        // whole flow.
        sb.append(", screens=").append(screens);
        sb.append('}');
        return sb.toString();
    }
}
