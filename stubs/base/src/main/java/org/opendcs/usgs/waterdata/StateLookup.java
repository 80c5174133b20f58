// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.StateLookup (not served): the states with their FIPS codes
// (the service's state_code) and postal abbreviations, in three parallel arrays.
package org.opendcs.usgs.waterdata;

public final class StateLookup
{
	private static final String[][] STATES = {
		{"Alabama", "01", "AL"}, {"Alaska", "02", "AK"}, {"Arizona", "04", "AZ"}, {"Arkansas", "05", "AR"},
		{"California", "06", "CA"}, {"Colorado", "08", "CO"}, {"Connecticut", "09", "CT"}, {"Delaware", "10", "DE"},
		{"District of Columbia", "11", "DC"}, {"Florida", "12", "FL"}, {"Georgia", "13", "GA"}, {"Hawaii", "15", "HI"},
		{"Idaho", "16", "ID"}, {"Illinois", "17", "IL"}, {"Indiana", "18", "IN"}, {"Iowa", "19", "IA"},
		{"Kansas", "20", "KS"}, {"Kentucky", "21", "KY"}, {"Louisiana", "22", "LA"}, {"Maine", "23", "ME"},
		{"Maryland", "24", "MD"}, {"Massachusetts", "25", "MA"}, {"Michigan", "26", "MI"}, {"Minnesota", "27", "MN"},
		{"Mississippi", "28", "MS"}, {"Missouri", "29", "MO"}, {"Montana", "30", "MT"}, {"Nebraska", "31", "NE"},
		{"Nevada", "32", "NV"}, {"New Hampshire", "33", "NH"}, {"New Jersey", "34", "NJ"}, {"New Mexico", "35", "NM"},
		{"New York", "36", "NY"}, {"North Carolina", "37", "NC"}, {"North Dakota", "38", "ND"}, {"Ohio", "39", "OH"},
		{"Oklahoma", "40", "OK"}, {"Oregon", "41", "OR"}, {"Pennsylvania", "42", "PA"}, {"Rhode Island", "44", "RI"},
		{"South Carolina", "45", "SC"}, {"South Dakota", "46", "SD"}, {"Tennessee", "47", "TN"}, {"Texas", "48", "TX"},
		{"Utah", "49", "UT"}, {"Vermont", "50", "VT"}, {"Virginia", "51", "VA"}, {"Washington", "53", "WA"},
		{"West Virginia", "54", "WV"}, {"Wisconsin", "55", "WI"}, {"Wyoming", "56", "WY"}};

	private StateLookup()
	{
	}

	public static String[] getStateNames()
	{
		return column(0);
	}

	public static String[] getStateCodes()
	{
		return column(1);
	}

	public static String[] getStateAbbreviations()
	{
		return column(2);
	}

	private static String[] column(int col)
	{
		String[] values = new String[STATES.length];
		for (int i = 0; i < STATES.length; i++)
		{
			values[i] = STATES[i][col];
		}
		return values;
	}
}
