/*
 * Test provider whose init, destroy and search calls are appended to a shared buffer, so tests can
 * check their order. Second returns a contact full of XML special characters.
 */
package com.torsanex.cloudstack.addressbook.searchprovider;

/**
 * A provider that the tests contribute. Every call is written to calls, in order.
 */
public class TestSearchProvider implements SearchProviderIF
{
	public static StringBuffer calls = new StringBuffer();

	public void init()
	{
		calls.append("init,");
	}

	public void destroy()
	{
		calls.append("destroy,");
	}

	public String[] search(String filterText)
	{
		calls.append("search,");
		// The first entry has two emails, then comes a null and an entry with no email; only the
		// first entry's two emails are expected to become contacts.
		return new String[] {"Ann,Lee," + filterText + "@x,b@y", null, "Bob,Ray"};
	}

	public static class Second extends TestSearchProvider
	{
		public String[] search(String filterText)
		{
			super.search(filterText);
			return new String[] {"Tom,<&>,\"'@z"};
		}
	}
}
