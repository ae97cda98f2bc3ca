/*
 * Contract for a contact source; AutoCompleteWidget calls init, search and then destroy during one
 * lookup.
 */
package com.torsanex.cloudstack.addressbook.searchprovider;

public interface SearchProviderIF 
{
	void init();
	void destroy();
	String[] search(String filterText);
}
