/*
 * Wraps one searchProvider configuration element from the extension registry. It reads the id and
 * name attributes once, in the constructor, and creates the provider object only when
 * getSearchProvider is called.
 */
package com.torsanex.cloudstack.addressbook.searchprovider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class SearchProviderDescriptor
{
	private IConfigurationElement configElement = null;
	private String id;
	private String name;
	
	public SearchProviderDescriptor(IConfigurationElement element)
	{
		this.configElement = element;
		this.id = element.getAttribute("id");
		this.name = element.getAttribute("name");
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Instantiates the class named by the element's class attribute; the cast throws
	 * ClassCastException if that class does not implement SearchProviderIF.
	 */
	public SearchProviderIF getSearchProvider() throws CoreException
	{
		return (SearchProviderIF)configElement.createExecutableExtension("class");
	}

}
