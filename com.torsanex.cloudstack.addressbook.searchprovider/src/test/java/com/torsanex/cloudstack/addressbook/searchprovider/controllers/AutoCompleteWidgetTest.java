/*
 * Runs AutoCompleteWidget against providers contributed to the standalone registry and compares
 * the exact XML it renders.
 */
package com.torsanex.cloudstack.addressbook.searchprovider.controllers;

import static com.torsanex.cloudstack.addressbook.searchprovider.StandaloneRegistry.contribute;
import static com.torsanex.cloudstack.addressbook.searchprovider.StandaloneRegistry.searchProvider;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.torsanex.cloudstack.addressbook.searchprovider.StandaloneRegistry;
import com.torsanex.cloudstack.addressbook.searchprovider.TestSearchProvider;

public class AutoCompleteWidgetTest
{
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

	@Before
	public void setUp() throws Exception
	{
		StandaloneRegistry.reset();
		// The buffer is static, so it is cleared before every test.
		TestSearchProvider.calls.setLength(0);
	}

	@Test
	public void gathersTheContactsOfEveryProvider()
	{
		contribute(searchProvider("a", "A", TestSearchProvider.class) + searchProvider("b", "B", TestSearchProvider.Second.class));
		// With filter ann: Ann,Lee,ann@x,b@y gives one contact per email, the null and Bob,Ray
		// give none, and Second's names are escaped as entities.
		assertEquals(HEADER + "<Contacts>"
				+ "<Contact><first-name>Ann</first-name><last-name>Lee</last-name><email>ann@x</email></Contact>"
				+ "<Contact><first-name>Ann</first-name><last-name>Lee</last-name><email>b@y</email></Contact>"
				+ "<Contact><first-name>Tom</first-name><last-name>&lt;&amp;&gt;</last-name><email>&quot;&apos;@z</email></Contact>"
				+ "</Contacts>", new AutoCompleteWidget().getContacts("ann"));
		// Each provider is expected to run its whole init, search, destroy cycle before the next
		// one starts.
		assertEquals("init,search,destroy,init,search,destroy,", TestSearchProvider.calls.toString());
	}

	@Test
	public void rendersNoContactsWhenAProviderCannotBeLoaded()
	{
		// A class that can't be loaded should give an empty list, not an error.
		contribute("<searchProvider id=\"x\" name=\"X\" class=\"no.such.Provider\"/>");
		assertEquals(HEADER + "<Contacts></Contacts>", new AutoCompleteWidget().getContacts("ann"));
	}
}
