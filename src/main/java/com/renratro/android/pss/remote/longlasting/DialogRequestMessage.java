package com.renratro.android.pss.remote.longlasting;

import java.io.Serializable;

public class DialogRequestMessage implements Serializable{

	private static final long serialVersionUID = -4824803304000884198L;
	public String DialogType;
    public String AnonymousId;
    public String HubName;
    public String SignalRUrl;
    public String NewChannelGroupName;
}
