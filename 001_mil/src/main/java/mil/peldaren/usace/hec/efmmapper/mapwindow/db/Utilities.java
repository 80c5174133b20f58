package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAIO;

public class Utilities 
{
    /**
     * '.' is rejected in addition to the platform list from RMAIO. Each call builds a new list, so
     * callers never change this constant.
     */
    private static final List<Character> ADDITIONAL_BAD_CHARS = new ArrayList<>(Arrays.asList('.'));
    
    private static List<Character> getIllegalCharacters()
    {
        char[] badChars = RMAIO.invalidFileNameChars;
        List<Character> illegalChars = new ArrayList<>(ADDITIONAL_BAD_CHARS);
        
        for (char c: badChars)
            illegalChars.add(c);
        
        return illegalChars;
    }
    
    private static List<Character> getIllegalCharactersAllowSpace()
    {
        char[] badChars = RMAIO.invalidFileNameChars;
        List<Character> illegalChars = new ArrayList<>(ADDITIONAL_BAD_CHARS);
        
        for (char c: badChars) {
            // The only difference from getIllegalCharacters is that spaces are let through.
            if (c != ' ')
                illegalChars.add(c);
        }
        
        return illegalChars;
    }
    
    /**
     * checks a given name for illegal characters and returns either null if none are found or
     * a ready-to-display error message if any of them are in the name
     * @param name the name to check
     * @return the error message or null
     */
    public static String checkForIllegalCharactersInNameNoSpaces(String name)
    {
        // Null or empty names count as valid and give no message.
        if ((name == null) || name.equals(""))
            return null;

        List<Character> illegalCharacters = getIllegalCharacters();
        return checkForIllegalChars(name, illegalCharacters);
    }
    
    private static String buildErrorMessage(List<Character> illegalCharsUsed, String originalName)
    {
        String returnMessage = null;
        
        if (!illegalCharsUsed.isEmpty())
        {
            String errorMessage = "The name \"" + originalName + "\" contains the following illegal characters: ";
            StringBuilder sb = new StringBuilder(errorMessage);
            // The first character is written with no comma and the rest follow as ", 'c'", so the
            // message lists the characters in quotes, separated by commas.
            sb.append(" '").append(Character.toString(illegalCharsUsed.get(0))).append("'");

            for (int i = 1; i < illegalCharsUsed.size(); ++i)
            {
                sb.append(", '").append(Character.toString(illegalCharsUsed.get(i))).append("'");
            }

            returnMessage = sb.toString();
        }   
        return returnMessage;
    }
    
    /**
     * checks a given name for illegal characters and returns either null if none are found or
     * a ready-to-display error message if any of them are in the name
     * This will allow spaces
     * @param name the name to check
     * @return the error message or null
     */
    public static String checkForIllegalCharactersInName(String name)
    {
        if ((name == null) || name.equals(""))
            return null;

        List<Character> illegalCharacters = getIllegalCharactersAllowSpace();
        return checkForIllegalChars(name, illegalCharacters);
    }
    
    private static String checkForIllegalChars(String name, List<Character> illegalChars)
    {
        List<Character> illegalCharsUsed = new ArrayList<>();
        
        // Characters are reported in the order they first appear in the name. The contains check
        // reports each one once, even if it repeats in the name or in the bad-character list. For
        // example, "a.b.c" lists '.' once.
        for (char nameChar : name.toCharArray()) {
            for (char badChar : illegalChars) {
                if ((nameChar == badChar) && !illegalCharsUsed.contains(nameChar))
                    illegalCharsUsed.add(badChar);
            }
        }
        // Returns null when nothing illegal was found.
        return buildErrorMessage(illegalCharsUsed, name);

    }
}
