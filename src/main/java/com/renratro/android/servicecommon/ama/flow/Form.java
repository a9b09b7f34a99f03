/*
 * Groups the Input fields shown on a screen under an optional id. Inputs keep the order in which
 * addInput was called.
 */
package com.renratro.android.servicecommon.ama.flow;

import java.util.ArrayList;
import java.util.List;

public class Form
{
	protected Integer id;
	protected List<Input> inputs = new ArrayList<Input>();

	public Form()
	{
	}

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void addInput(Input input)
    {
        inputs.add(input);
    }

    /**
     * Produces {[Id: 3][Input: {...}]...}, with one bracket per input; an unset id prints as null.
     */
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("{");
    	builder.append("[Id: " + id + "]");
    	for (Input input: inputs) {
    		builder.append("[Input: " + input + "]");
    	}
    	builder.append("}");
    	return builder.toString();
    }

}
