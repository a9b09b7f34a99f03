package com.renratro.android.servicecommon.ama.flow;

/**
 * One transition leaving a screen of the application flow.
 */
public class ApplicationTransition
{
    private final String description;
    private final boolean forward;
    private final String transition;

    public ApplicationTransition(String description, boolean forward, String transition)
    {
        this.description = description;
        this.forward = forward;
        this.transition = transition;
    }

    public String toString()
    {
        return "{[Description: " + description + "][Forward: " + forward + "][Transition: " + transition + "]}";
    }
}
