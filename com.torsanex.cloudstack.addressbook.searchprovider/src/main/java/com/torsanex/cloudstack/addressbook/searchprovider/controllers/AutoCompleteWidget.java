/*
 * Serves contact autocompletion as XML. doGet takes the filter from the query parameter and doPost
 * takes it from the first line of the request body. Both pass the filter to getContacts, which
 * queries every registered search provider in turn and renders all results with getContactsXML.
 * Each provider result is read as firstName,lastName,email with optional further emails, and each
 * email becomes one Contact element. A provider is obtained, initialised, queried and destroyed
 * within a single call.
 */
package com.torsanex.cloudstack.addressbook.searchprovider.controllers;

import com.torsanex.cloudstack.addressbook.searchprovider.Activator;
import com.torsanex.cloudstack.addressbook.searchprovider.SearchProviderDescriptor;
import com.torsanex.cloudstack.addressbook.searchprovider.SearchProviderIF;
import com.torsanex.cloudstack.addressbook.searchprovider.SearchProvidersRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;

public class AutoCompleteWidget  extends HttpServlet{

	private static Log log = LogFactory.getLog(AutoCompleteWidget.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only in the XML prolog; no charset is set on the response here.
	 */
	private static final String ENCODING = "ISO-8859-1";

	private static final String HEAD_START = "<Contacts>";
	private static final String HEAD_END = "</Contacts>";
	private static final String CONTACT_START = "<Contact>";
	private static final String CONTACT_END = "</Contact>";
	/**
	 * Parallel arrays where index 0 is first name, 1 is last name and 2 is email, so start and end
	 * tags must stay aligned.
	 */
	private static final String[] CONTACT_ATTRIBUTES_START = {"<first-name>", "<last-name>", "<email>"};
	private static final String[] CONTACT_ATTRIBUTES_END = {"</first-name>", "</last-name>", "</email>"};
	/**
	 * Index of the first email in a split contact string; the two fields before it are the names.
	 */
	private static final int EMAIL_START_INDEX_IN_ARRAY = 2;
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(request.getInputStream()));
		// Only the first body line counts as the filter; readLine returns null for an empty body,
		// and that null is passed on unchanged.
		String filterText = br.readLine();
		ServletOutputStream out = response.getOutputStream();
		out.print(getContacts(filterText));
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/xml");
		// getParameter returns null when query is absent; that null then goes to every provider.
		String filterText = request.getParameter("query"); 
		ServletOutputStream out = response.getOutputStream();
		out.print(getContacts(filterText));
	}
	
	public String getContacts(String filterText)
	{
		ArrayList contacts = new ArrayList();
		SearchProvidersRegistry registry = Activator.getDefault().getSearchProvidersRegistry();
		SearchProviderDescriptor[] desc = registry.getSearchProviders();
		for(int i=0;i<desc.length;i++)
		{
			try
			{
				// Only CoreException is caught, so a runtime exception from init, search or
				// destroy ends the whole request, and destroy is skipped if search throws.
				SearchProviderIF searchProvider = desc[i].getSearchProvider();
				searchProvider.init();
				// Results keep provider order: every entry from one provider comes before those of
				// the next.
				contacts.addAll(Arrays.asList(searchProvider.search(filterText)));
				searchProvider.destroy();
			}
			 catch (CoreException e)
			 {
				log.error("failed to load search provider: " + desc[i].getId(), e);
			}
		}

		// A provider that fails to load is skipped. With no providers, or none that loads, this
		// renders an empty Contacts list.
		return getContactsXML((String[])contacts.toArray(new String[contacts.size()]));

	}


	/**
	 * Gets the contactsDetails array and parse it into XML 
	 * @param contactsDetails - contains the first name, last name and one or more emails of the contacts (split by ,)
	 * @return XML containing contacts info
	 */
	private String getContactsXML(String[] contactsDetails)
	{
		StringBuffer xmlData = new StringBuffer();
		// No whitespace is written between elements, so the whole document comes out as a single
		// line.
		xmlData.append("<?xml version=\"1.0\" encoding=\""+ENCODING+"\"?>");
		xmlData.append(HEAD_START);
		for(int i=0; i<contactsDetails.length;i++)
		{
			String contactDetails = contactsDetails[i];
			if (contactDetails != null) {
				String[] contactDetailsSplitted = contactDetails.split(",");
				for (int j = EMAIL_START_INDEX_IN_ARRAY; j < contactDetailsSplitted.length; j++) {
					xmlData.append(CONTACT_START);
					// The loop only runs when there are at least three fields, so indexes 0 and 1
					// always exist here.
					String firstName = contactDetailsSplitted[0];
					String lastName = contactDetailsSplitted[1];
					String email = contactDetailsSplitted[j];
					xmlData.append(CONTACT_ATTRIBUTES_START[0] + escapeXml(firstName)
							+ CONTACT_ATTRIBUTES_END[0]);
					xmlData.append(CONTACT_ATTRIBUTES_START[1] + escapeXml(lastName)
							+ CONTACT_ATTRIBUTES_END[1]);
					xmlData.append(CONTACT_ATTRIBUTES_START[2] + escapeXml(email)
							+ CONTACT_ATTRIBUTES_END[2]);
					xmlData.append(CONTACT_END);
				}
			}
		}
		xmlData.append(HEAD_END);
		return xmlData.toString();
	}

	/**
	 * Escapes the characters that are not allowed as plain XML text
	 */
	private static String escapeXml(String text)
	{
		if (text == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				// For example, "O'Brien & Co" becomes "O&apos;Brien &amp; Co"; ampersands must be
				// escaped so the entities written here are not misread.
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
