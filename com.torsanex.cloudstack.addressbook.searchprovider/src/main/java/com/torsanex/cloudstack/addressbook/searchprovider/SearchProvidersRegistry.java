/*
 * Keeps a live list of descriptors for the searchProviders extension point. The constructor
 * registers this object with an extension tracker filtered to that point, then reads the
 * extensions already installed. Afterwards the tracker calls addExtension and removeExtension as
 * plug-ins come and go, which keeps the list in step. Each descriptor is registered with the
 * tracker against its extension, so the tracker can hand the same descriptors back on removal.
 */
package com.torsanex.cloudstack.addressbook.searchprovider;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;

public class SearchProvidersRegistry implements IExtensionChangeHandler
{
	/**
	 * Descriptors in the order they were added; two providers with the same id are both kept, and
	 * findSearchProvider returns the earlier one.
	 */
	private ArrayList children = new ArrayList();
	private IExtensionTracker tracker = new ExtensionTracker();

	public SearchProvidersRegistry()
	{
		// The filter limits tracker callbacks to the searchProviders extension point declared by
		// this plug-in.
		tracker.registerHandler(this, ExtensionTracker.createExtensionPointFilter(getSearchProvidersExtensionPoint()));
		readFromRegistry();
	}
	
	protected IExtensionPoint getSearchProvidersExtensionPoint()
	{
		return Platform.getExtensionRegistry().getExtensionPoint("com.torsanex.cloudstack.addressbook.searchprovider", "searchProviders");
	}
	
	private void addSearchProvider(SearchProviderDescriptor desc)
	{
		children.add(desc);
	}
	
	public SearchProviderDescriptor findSearchProvider(String id)
	{
		// Linear scan that returns the first descriptor whose id equals the argument, or null when
		// none matches, including when the argument is null.
		Iterator i = children.iterator();
		while(i.hasNext())
		{
			SearchProviderDescriptor desc = (SearchProviderDescriptor) i.next();
			if(desc.getId().equals(id)) { return desc; }
		}
		
		return null;
	}

	public SearchProviderDescriptor[] getSearchProviders()
	{
		// Returns a new array, so callers can iterate it even if the list changes afterwards.
		return (SearchProviderDescriptor[])children.toArray(new SearchProviderDescriptor[children.size()]);
	}
	
	private void readFromRegistry()
	{
		IExtension[] extensions = getSearchProvidersExtensionPoint().getExtensions();
		
		for(int i=0;i<extensions.length;i++)
		{
			addSearchProviders(extensions[i]);
		}
		
	}
	
	
	public void addExtension(IExtensionTracker tracker, IExtension extension)
	{
		String extensionPointUniqueIdentifier = extension.getExtensionPointUniqueIdentifier();
		// Extensions for any other extension point are ignored, as a second check beside the
		// tracker filter.
		if(extensionPointUniqueIdentifier.equals(getSearchProvidersExtensionPoint().getUniqueIdentifier()))
		{
			addSearchProviders(extension);
		}
		
	}
	private void addSearchProviders(IExtension extension)
	{
		IConfigurationElement[] elements = extension.getConfigurationElements();
		for(int i=0;i<elements.length;i++)
		{
			IConfigurationElement element = elements[i];
			// Only elements named searchProvider become descriptors; other element kinds in the
			// same extension are skipped.
			if(element.getName().equals("searchProvider"))
			{
				SearchProviderDescriptor desc = new SearchProviderDescriptor(element);
				addSearchProvider(desc);
				// The strong reference ties the descriptor to its extension, so the tracker passes
				// it back in removeExtension's objects array when the extension goes away.
				tracker.registerObject(extension, desc, IExtensionTracker.REF_STRONG);
			}
		}
	}
	
	public void removeExtension(IExtension extension, Object[] objects)
	{
		String extensionPointUniqueIdentifier = extension.getExtensionPointUniqueIdentifier();
		if(extensionPointUniqueIdentifier.equals(getSearchProvidersExtensionPoint().getUniqueIdentifier()))
		{
			removeSearchProviders(objects);
		}
		
	}
	private void removeSearchProviders(Object[] objects)
	{
		for(int i=0;i<objects.length;i++)
		{
			Object object = objects[i];
			// Only descriptors are removed. ArrayList.remove matches by equals, and
			// SearchProviderDescriptor does not override it, so this removes that exact instance.
			if(object instanceof SearchProviderDescriptor)
			{
				children.remove(object);
			}
		}
	}
}
