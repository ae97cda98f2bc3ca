/*
 * Keeps one standalone extension registry for the whole JVM, installs it as the default, and loads
 * the module's plugin.xml into it. Tests call reset first, then build searchProviders extensions
 * from XML strings with contribute and searchProvider. Every add and remove passes TOKEN.
 */
package com.torsanex.cloudstack.addressbook.searchprovider;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The standalone extension registry that the module's tests share, since it can be made the
 * default only once a JVM. It holds the module's own plugin.xml and the tests' contributions.
 */
public class StandaloneRegistry
{
	public static final String POINT = "com.torsanex.cloudstack.addressbook.searchprovider.searchProviders";
	/**
	 * Both adding and removing contributions pass this same object.
	 */
	static final Object TOKEN = new Object();
	private static IExtensionRegistry registry;

	/**
	 * Removes every searchProviders extension and makes a new Activator with no registry yet.
	 */
	public static IExtensionRegistry reset() throws Exception
	{
		if(registry == null)
		{
			registry = RegistryFactory.createRegistry(null, TOKEN, null);
			// The default provider can be set only once per JVM, hence the null guard around this
			// block.
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
			// Read relative to the working directory; it declares the extension point named by
			// POINT, which the lookups below need.
			add(new FileInputStream("plugin.xml"), "com.torsanex.cloudstack.addressbook.searchprovider");
		}
		IExtension[] extensions = registry.getExtensionPoint(POINT).getExtensions();
		for(int i=0;i<extensions.length;i++)
		{
			registry.removeExtension(extensions[i], TOKEN);
		}
		// Replaces the static Activator instance, so the next getSearchProvidersRegistry call
		// builds a new registry.
		new Activator();
		return registry;
	}

	/**
	 * Contributes one searchProviders extension holding the given elements.
	 */
	public static void contribute(String elements)
	{
		// The elements go in as given, with no escaping, one extension per call.
		String xml = "<plugin><extension point=\"" + POINT + "\">" + elements + "</extension></plugin>";
		add(new ByteArrayInputStream(xml.getBytes()), "test");
	}

	public static String searchProvider(String id, String name, Class type)
	{
		return "<searchProvider id=\"" + id + "\" name=\"" + name + "\" class=\"" + type.getName() + "\"/>";
	}

	private static void add(InputStream in, String contributor)
	{
		registry.addContribution(in, ContributorFactorySimple.createContributor(contributor), false, null, null, TOKEN);
	}
}
