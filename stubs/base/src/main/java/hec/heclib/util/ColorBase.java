// Stand-in for HEC's hec.heclib.util.ColorBase (not served): the named colours of settings strings
// ("Valid,DarkGreen,Missing,Black,..."), read into names and colours, and a colour's name by index or colour.
package hec.heclib.util;

import java.awt.Color;
import java.util.Vector;

public final class ColorBase
{
	private static final String[] NAMES = {"Black", "Blue", "Cyan", "DarkGray", "Gray", "Green", "LightGray",
		"Magenta", "Orange", "Pink", "Red", "White", "Yellow", "DarkGreen", "DarkBlue", "DarkRed", "Brown", "Purple"};
	private static final Color[] COLORS = {Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray,
		Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow,
		new Color(0, 128, 0), new Color(0, 0, 128), new Color(128, 0, 0), new Color(150, 75, 0), new Color(128, 0, 128)};

	private ColorBase()
	{
	}

	/** @return the colour names, in index order */
	public static String[] getColorNames()
	{
		return NAMES.clone();
	}

	/** @return the colour of a name (any case), or null when it is no colour name */
	public static Color getColorFromName(String name)
	{
		for (int i = 0; i < NAMES.length; i++)
		{
			if (NAMES[i].equalsIgnoreCase(name.trim()))
			{
				return COLORS[i];
			}
		}
		return null;
	}

	/** @return the name of the colour at an index of getColorNames(), "" when out of range */
	public static String getNameFromIndex(int index)
	{
		return index >= 0 && index < NAMES.length ? NAMES[index] : "";
	}

	/** @return the name of a colour, "" when it is none of the named ones */
	public static String getNameFromColor(Color color)
	{
		for (int i = 0; i < COLORS.length; i++)
		{
			if (COLORS[i].equals(color))
			{
				return NAMES[i];
			}
		}
		return "";
	}

	/**
	 * Reads "name,colour,name,colour,..." pairs, appending each name (a Double when numericNames) and its Color; a
	 * name read again (a setting after the defaults) gives its first place the later colour; a pair whose colour is
	 * no colour name is skipped.
	 */
	public static void parseSettingsString(String settings, Vector names, Vector colors, boolean numericNames)
	{
		String[] words = settings == null ? new String[0] : settings.split(",");
		for (int i = 0; i + 1 < words.length; i += 2)
		{
			Color color = getColorFromName(words[i + 1]);
			if (color == null)
			{
				continue;
			}
			try
			{
				Object name = numericNames ? (Object) Double.valueOf(words[i].trim()) : words[i].trim();
				int known = names.indexOf(name);
				if (known >= 0)
				{
					colors.set(known, color);
					continue;
				}
				names.add(name);
				colors.add(color);
			}
			catch (NumberFormatException e)
			{
				// a name that is no number where numbers are asked for: the pair is skipped
			}
		}
	}
}
