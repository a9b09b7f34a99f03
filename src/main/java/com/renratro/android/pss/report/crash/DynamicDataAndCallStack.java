/*
 * Holds one exception section of a crash: the text before its frames, then the frames.
 */
package com.renratro.android.pss.report.crash;

import java.io.Serializable;

public class DynamicDataAndCallStack implements Serializable {

	private static final long serialVersionUID = 8386387822748203536L;

	public String DynamicData;
	public String CallStack;
}
