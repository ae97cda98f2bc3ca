/*
 * Checks that the registry handed out by Activator reads searchProvider elements from the shared
 * standalone extension registry and keeps up as extensions are added and removed. Each test first
 * resets, so every searchProviders extension is gone and the next getSearchProvidersRegistry call
 * builds a new registry that sees only that test's contributions.
 */
package com.torsanex.cloudstack.addressbook.searchprovider;

import static com.torsanex.cloudstack.addressbook.searchprovider.StandaloneRegistry.contribute;
import static com.torsanex.cloudstack.addressbook.searchprovider.StandaloneRegistry.searchProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.Before;
import org.junit.Test;

public class SearchProvidersRegistryTest
{
	private IExtensionRegistry extensionRegistry;

	@Before
	public void setUp() throws Exception
	{
		extensionRegistry = StandaloneRegistry.reset();
	}

	@Test
	public void readsTheSearchProviderElementsOfEachExtension() throws Exception
	{
		// Two providers with an element of another name between them in one extension, then a
		// second extension reusing id a: three descriptors are expected, the other element
		// skipped, and a lookup of a gives the first one read.
		contribute(searchProvider("a", "First", TestSearchProvider.class) + "<other id=\"o\"/>" + searchProvider("b", "Second", TestSearchProvider.Second.class));
		contribute(searchProvider("a", "Again", TestSearchProvider.class));
		SearchProvidersRegistry registry = Activator.getDefault().getSearchProvidersRegistry();

		SearchProviderDescriptor[] providers = registry.getSearchProviders();
		assertEquals(3, providers.length);
		assertEquals("a", providers[0].getId());
		assertEquals("First", providers[0].getName());
		assertEquals("b", providers[1].getId());
		assertEquals("Second", providers[1].getName());
		assertSame(providers[0], registry.findSearchProvider("a"));
		assertNull(registry.findSearchProvider("none"));
		assertTrue(providers[1].getSearchProvider() instanceof TestSearchProvider.Second);
	}

	@Test
	public void followsExtensionsThatComeAndGo() throws Exception
	{
		contribute(searchProvider("a", "First", TestSearchProvider.class));
		// Fetched before b and c are contributed, so reaching three relies on the registry
		// following the added extension.
		SearchProvidersRegistry registry = Activator.getDefault().getSearchProvidersRegistry();
		contribute(searchProvider("b", "Second", TestSearchProvider.class) + searchProvider("c", "Third", TestSearchProvider.class));
		waitFor(registry, 3);
		assertEquals("c", registry.getSearchProviders()[2].getId());

		// Index 1 is taken to be the extension holding b and c, so removing it should leave only
		// a.
		IExtension[] extensions = extensionRegistry.getExtensionPoint(StandaloneRegistry.POINT).getExtensions();
		extensionRegistry.removeExtension(extensions[1], StandaloneRegistry.TOKEN);
		waitFor(registry, 1);
		assertEquals("a", registry.getSearchProviders()[0].getId());
		extensionRegistry.removeExtension(extensions[0], StandaloneRegistry.TOKEN);
		waitFor(registry, 0);
	}

	/**
	 * Registry events come on another thread: waits up to five seconds for the count.
	 */
	private static void waitFor(SearchProvidersRegistry registry, int count) throws InterruptedException
	{
		// 100 rounds of 50 ms make the five seconds; if the count never settles, the assertion
		// after the loop reports the last length seen.
		for(int i=0;i<100 && registry.getSearchProviders().length != count;i++)
		{
			Thread.sleep(50);
		}
		assertEquals(count, registry.getSearchProviders().length);
	}
}
