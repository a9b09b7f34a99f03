/*
 * One screen of an application flow: id, title, body, an optional Form and a list of transitions
 * kept in insertion order. Built through setters, then dumped by toString for logging.
 */
package com.renratro.android.servicecommon.ama.flow;

import java.util.ArrayList;
import java.util.List;

public class Screen
{
	protected Integer id;
	protected String title;
	protected String body;
    protected Form form;
	protected List<ApplicationTransition> transitions = new ArrayList<ApplicationTransition>();

	public Screen()
	{
	}

    public void setForm(Form form)
    {
        this.form = form;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void addTransition(ApplicationTransition transition)
    {
        transitions.add(transition);
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Gives {[Id: 2][Title: ...][Body: ...][Form : ...]...}, with Form : null when no form was
     * set, followed by one bracket per transition.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("[Id: " + id + "]");
        builder.append("[Title: " + title + "]");
        builder.append("[Body: " + body + "]");
        builder.append("[Form : " + form + "]");
        for (ApplicationTransition transition: transitions) {
            builder.append("[Transition: " + transition + "]");
        }
        builder.append("}");
        return builder.toString();
    }

}
