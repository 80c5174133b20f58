// Stand-in for HEC's hec.lang.Const (not served): the undefined-value checks. Integer.MIN_VALUE means "undefined".
package hec.lang;

public final class Const
{
	public static final int UNDEFINED_INT = Integer.MIN_VALUE;
	/** the value of an undefined long (a time in milliseconds not set) */
	public static final long UNDEFINED_LONG = Long.MIN_VALUE;
	/** the value of an undefined (missing) number, as rma.util.RMAConst.isValidValue rejects it */
	public static final double UNDEFINED_FLOAT = -Float.MAX_VALUE;

	private Const()
	{
	}

	public static boolean isValid(int value)
	{
		return value != UNDEFINED_INT;
	}

	/** @return whether the number is defined (not the undefined value, not NaN) */
	public static boolean isValid(double value)
	{
		return value != UNDEFINED_FLOAT && !Double.isNaN(value);
	}

	public static boolean isDefined(long value)
	{
		return value != UNDEFINED_LONG;
	}

	public static boolean isUndefined(double value)
	{
		return value == UNDEFINED_FLOAT;
	}

	/** The store rules by their numbers (100 + index), as request messages name them. */
	public static final String[] RULES = {"DELETE INSERT", "REPLACE ALL", "DO NOT REPLACE",
		"REPLACE MISSING VALUES ONLY", "REPLACE WITH NON MISSING"};

	/** The numbers of the store rules, in the order of RULES. */
	public static final int[] RULE_NUMBERS = {100, 101, 102, 103, 104};

	/** The suffix of a rule text asking to override the protection of protected values. */
	private static final String OVERRIDE = " OVERRIDE";

	/** @return the store rule's number for its text ("Replace All", "REPLACE_ALL OVERRIDE", ...), else UNDEFINED_INT */
	public static int getRuleNumber(String text)
	{
		String rule = text.trim().replace('_', ' ').toUpperCase();
		if (rule.endsWith(OVERRIDE))
		{
			rule = rule.substring(0, rule.length() - OVERRIDE.length()).trim();
		}
		for (int i = 0; i < RULES.length; i++)
		{
			if (RULES[i].equals(rule))
			{
				return 100 + i;
			}
		}
		return UNDEFINED_INT;
	}

	/** @return the text of a store rule's number, or null for none */
	public static String getRule(int rule)
	{
		return rule >= 100 && rule < 100 + RULES.length ? RULES[rule - 100] : null;
	}

	/** @return whether a rule text ends with "OVERRIDE" */
	public static boolean getOverrideProtection(String text)
	{
		return text.trim().toUpperCase().endsWith(OVERRIDE);
	}
}
