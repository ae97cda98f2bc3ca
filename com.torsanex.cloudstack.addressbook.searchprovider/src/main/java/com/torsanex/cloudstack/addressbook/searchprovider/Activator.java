/*
 * Hands out the plugin's single instance through a static field and builds its
 * SearchProvidersRegistry lazily, under the instance's lock.
 */
package com.torsanex.cloudstack.addressbook.searchprovider;

import org.eclipse.core.runtime.Plugin;

/**
 * The bundle's activator. Hands on the one SearchProvidersRegistry, made on first use.
 */
public class Activator extends Plugin
{
	private static Activator plugin;
	private SearchProvidersRegistry searchProvidersRegistry;

	public Activator()
	{
		// The most recently built instance wins, which is how StandaloneRegistry.reset gives each
		// test a fresh Activator.
		plugin = this;
	}

	public static Activator getDefault()
	{
		return plugin;
	}

	public synchronized SearchProvidersRegistry getSearchProvidersRegistry()
	{
		if(searchProvidersRegistry == null)
		{
			searchProvidersRegistry = new SearchProvidersRegistry();
		}
		return searchProvidersRegistry;
	}
}
