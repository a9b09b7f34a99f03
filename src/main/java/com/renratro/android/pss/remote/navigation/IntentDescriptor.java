package com.renratro.android.pss.remote.navigation;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class IntentDescriptor implements Serializable{

	private static final long serialVersionUID = -2994711514299092931L;
    public String Action;
    public List<Integer> Flags;
    public String ClassName;
    public String PackageName;
    public Map<String, Object> Extras;
}
