/*
 * Example provider that reads the lines of the file named by the contacts.file property on init
 * and drops them on destroy. A search returns the lines that contain the filter text.
 */
package example.contacts;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.torsanex.cloudstack.addressbook.searchprovider.SearchProviderIF;

/**
 * An example provider: the lines "first,last,email[,email...]" of the file that the system
 * property contacts.file names.
 */
public class FileSearchProvider implements SearchProviderIF
{
	private List<String> lines;

	public void init()
	{
		try
		{
			// The whole file is read once per init, and an I/O failure is rethrown unchecked.
			lines = Files.readAllLines(Paths.get(System.getProperty("contacts.file")));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void destroy()
	{
		lines = null;
	}

	public String[] search(String filterText)
	{
		if(filterText == null)
		{
			return new String[0];
		}
		String filter = filterText.toLowerCase();
		// The match ignores case and covers the whole line, so filter ann matches Ann,Lee,ann@x by
		// name or by email.
		return lines.stream().filter(line -> line.toLowerCase().contains(filter)).toArray(String[]::new);
	}
}
