package stubs.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.rmi.admin.LoginServerInfoJDialog;
import mil.peldaren.usace.hec.rmi.admin.LoginServerStatus;
import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLogin;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJTable;

class LoginServerTest
{
	@Test
	void theStatusDialogShowsALoggedInUserAndClearsIt() throws Exception
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		Registry registry = LocateRegistry.createRegistry(port);
		LoginServer server = new LoginServer();
		server.setStartedFromMain(false);
		try
		{
			server.rebindServer("//127.0.0.1:" + port + "/");
			server.logIn("alice-pc12", "Alice Ames", "CWMS-Vue", "127.0.0.1");
			server.refuseLogin("mallory", "CWMS-Vue", "10.0.0.9");
			RmiLogin login = ClientServerUtil.getRmiLogin("//127.0.0.1:" + port + "/LoginServer");

			LoginServerStatus status = (LoginServerStatus) login.getStatusObject(0);
			String text = status.toString();
			assertTrue(text.contains("Current Users=1") && text.contains("Login Name=alice")
					&& text.contains("Unknown Login Failure Attempts=1"), text);

			LoginServerInfoJDialog[] dialog = new LoginServerInfoJDialog[1];
			SwingUtilities.invokeAndWait(() -> {
				dialog[0] = new LoginServerInfoJDialog(null);
				dialog[0].setLoginServer(login);
				dialog[0].fillForm();
			});
			RmaJTable users = (RmaJTable) ((JScrollPane) dialog[0].getContentPane().getComponent(2)).getViewport().getView();
			assertEquals("alice-pc12", users.getCell(0, 0));
			SwingUtilities.invokeAndWait(() -> {
				users.setRowSelectionInterval(0, 0);
				for (Component item : dialog[0].getJMenuBar().getMenu(2).getMenuComponents())
					if ("Clear".equals(((JMenuItem) item).getText()))
						((JMenuItem) item).doClick();
			});
			assertEquals(0, login.getLoggedInUsers().length);
			assertEquals(0, users.getRowCount());
			assertTrue(login.getLoginHistory().get("alice-pc12").forcedLogout);
			SwingUtilities.invokeAndWait(dialog[0]::dispose);
		}
		finally
		{
			Naming.unbind("//127.0.0.1:" + port + "/LoginServer");
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
