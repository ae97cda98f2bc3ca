/*
 * Starts the OSGi framework from target/launch in a separate JVM, with a temporary contacts file
 * and a free HTTP port, then queries /autocomplete over HTTP and checks the XML that comes back.
 */
package example.contacts;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Starts the program the README's way and asks it for contacts over HTTP.
 */
public class LaunchTest
{
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

	@Test
	public void servesContactsOverHttp() throws Exception
	{
		File contacts = File.createTempFile("contacts", ".csv");
		Files.writeString(contacts.toPath(), "Ann,Lee,ann@x\nTom,Hill,tom@y\n");
		int port;
		// Binding port 0 gets a free port; the socket is closed again so the program can bind that
		// port.
		try(ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// contacts.file points FileSearchProvider at the temporary file, and all of the program's
		// output goes to target/launch.log.
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dcontacts.file=" + contacts,
				"-Dorg.osgi.service.http.port=" + port, "-jar", "target/launch/plugins/org.eclipse.osgi.jar",
				"-configuration", "target/launch/configuration", "-console")
				.redirectErrorStream(true).redirectOutput(new File("target/launch.log")).start();
		try
		{
			String url = "http://localhost:" + port + "/autocomplete";
			String ann = HEADER + "<Contacts><Contact><first-name>Ann</first-name><last-name>Lee</last-name><email>ann@x</email></Contact></Contacts>";
			assertEquals(ann, request(url + "?query=ann", null));
			// The filter sent as a POST body should give the same result as the query parameter.
			assertEquals(ann, request(url, "ann"));
			// With no filter at all, the reply should be an empty Contacts element.
			assertEquals(HEADER + "<Contacts></Contacts>", request(url, null));
		}
		finally
		{
			// Kills the framework, since its console would keep it running, and waits for it to
			// exit.
			program.destroyForcibly().waitFor();
		}
	}

	/**
	 * A GET, or a POST of the body given. Tries again for up to a minute while the program starts.
	 */
	private static String request(String url, String body) throws Exception
	{
		for(int i=0;;i++)
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
				if(body != null)
				{
					connection.setDoOutput(true);
					connection.getOutputStream().write(body.getBytes());
				}
				return new String(connection.getInputStream().readAllBytes());
			}
			catch(IOException e)
			{
				// Attempts 0 to 120 with 500 ms between them make about a minute; the last
				// IOException is rethrown.
				if(i == 120)
				{
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}
}
