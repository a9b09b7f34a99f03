/*
 * Holds an immutable name and value pair whose equality and hash depend only on the name. Two
 * properties with the same name but different values count as equal in hashed collections.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.core;

public class Property 
{
	private final String name;
	private final String value;
	
	public Property(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public final String getName() 
	{
		return this.name;
	}

	public final String getValue() 
	{
		return this.value;
	}
	
	@Override
	public int hashCode()
	{
		return name.hashCode() + 17;
	}
	
	@Override
	public boolean equals(Object o)
	{
		Property p = (Property)o;
		return this.getName().equals(p.getName());
	}

}
