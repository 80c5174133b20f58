package hec.plugins.usgs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.opendcs.usgs.waterdata.UsgsApiKeyException;
import org.opendcs.usgs.waterdata.UsgsWaterDataApi;

/**
 * Shared dialog for entering or changing a USGS API key.
 * Displayed when the API reports a rate limit or forbidden error.
 * Stores the key in user preferences and sets it on UsgsWaterDataApi.
 */
public class USGSAPIKeyDialog extends JDialog
{
	/**
	 * loadSavedApiKey and onSave must both use this name under this class's package node.
	 */
	private static final String PREF_KEY = "apiKey";
	private final JTextField apiKeyField;

	/**
	 * Show the dialog when an API error occurs.
	 *
	 * @param parent the parent component
	 * @param ex the API key exception describing the error
	 */
	public static void show(Component parent, UsgsApiKeyException ex)
	{
		USGSAPIKeyDialog dialog = new USGSAPIKeyDialog(parent, ex);
		dialog.setVisible(true);
	}

	/**
	 * Load any previously saved API key from user preferences
	 * and set it on UsgsWaterDataApi.
	 */
	public static void loadSavedApiKey()
	{
		Preferences prefs = Preferences.userNodeForPackage(USGSAPIKeyDialog.class);
		String savedKey = prefs.get(PREF_KEY, null);
		if ( savedKey != null && !savedKey.isEmpty() )
		{
			UsgsWaterDataApi.setApiKey(savedKey);
		}
	}

	private USGSAPIKeyDialog(Component parent, UsgsApiKeyException ex)
	{
		// An owner is set only when the parent is a Frame. Any other component gives an ownerless
		// modal dialog.
		super(parent instanceof Frame ? (Frame)parent : null, "USGS API Key", true);
		setLayout(new BorderLayout(10, 10));
		getRootPane().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Top panel: message about rate limit or forbidden
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

		String message;
		// Any reason other than FORBIDDEN is worded as a rate limit. Whether a key was sent
		// decides which message the user sees.
		if (ex.getReason() == UsgsApiKeyException.Reason.FORBIDDEN)
		{
			message = ex.isApiKeyPresent()
				? "Your API key is not authorized for this resource. Try a different key."
				: "Access forbidden. Register for a free API key to access this resource.";
		}
		else
		{
			message = ex.isApiKeyPresent()
				? "Your API key has exceeded its rate limit. Try a different key or wait."
				: "USGS API rate limit exceeded. Register for a free API key to increase your limit.";
		}
		// The fixed body width makes the message wrap instead of widening the dialog.
		JLabel messageLabel = new JLabel("<html><body style='width:350px'>" + message + "</body></html>");
		messageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		topPanel.add(messageLabel);
		topPanel.add(Box.createVerticalStrut(5));

		// Clickable link to sign-up page
		JLabel linkLabel = new JLabel("<html><a href=''>https://api.waterdata.usgs.gov/signup/</a></html>");
		linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		linkLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		linkLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				try
				{
					// Opens the page in the system browser. An IOException is ignored so the
					// dialog stays open.
					Desktop.getDesktop().browse(URI.create("https://api.waterdata.usgs.gov/signup/"));
				}
				catch (IOException e1)
				{
					// ignore
				}
			}
		});
		topPanel.add(linkLabel);
		add(topPanel, BorderLayout.NORTH);

		// Center panel: text input
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		centerPanel.add(new JLabel("API Key:"), BorderLayout.WEST);
		apiKeyField = new JTextField(30);

		// Pre-fill with existing key if present
		String existing = UsgsWaterDataApi.getApiKey();
		if ( existing != null && !existing.isEmpty() )
		{
			apiKeyField.setText(existing);
		}
		centerPanel.add(apiKeyField, BorderLayout.CENTER);
		add(centerPanel, BorderLayout.CENTER);

		// Bottom panel: buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton saveButton = new JButton("Save API Key");
		saveButton.addActionListener(this::onSave);
		buttonPanel.add(saveButton);
		add(buttonPanel, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * An empty or blank entry keeps the dialog open. The key is stored in preferences first, so it
	 * survives restarts, and is then applied to later requests. The failed retrieval is not
	 * repeated from here.
	 */
	private void onSave(ActionEvent e)
	{
		String key = apiKeyField.getText().trim();
		if ( key.isEmpty() )
		{
			JOptionPane.showMessageDialog(this,
				"Please enter an API key.",
				"USGS API Key",
				JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Save to user preferences
		Preferences prefs = Preferences.userNodeForPackage(USGSAPIKeyDialog.class);
		prefs.put(PREF_KEY, key);

		// Set on UsgsWaterDataApi
		UsgsWaterDataApi.setApiKey(key);

		JOptionPane.showMessageDialog(this,
			"API key saved. The key will be used for subsequent requests.",
			"USGS API Key",
			JOptionPane.INFORMATION_MESSAGE);
		dispose();
	}
}
