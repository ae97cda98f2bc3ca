package com.torsanex.cloudstack.addressbook.searchprovider;

import static com.torsanex.cloudstack.addressbook.searchprovider.StandaloneRegistry.contribute;
import static com.torsanex.cloudstack.addressbook.searchprovider.StandaloneRegistry.searchProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class SearchProvidersRegistryTest
{
	@Before
	public void setUp() throws Exception
	{
		StandaloneRegistry.reset();
	}

	@Test
	public void readsTheSearchProviderElementsOfEachExtension() throws Exception
	{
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
}
