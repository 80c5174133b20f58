package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.gfx2d.G2dData;
import hec.gfx2d.text.TokenReplacer;
import hec.heclib.dss.DSSPathname;
import hec.io.DataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

/**
 * Resolves plot text tokens such as "CPART" or "DSSPATH:1" from the DSS record behind one of the
 * plotted data sets passed in args.
 */
public class RmiDssTokenReplacer implements TokenReplacer {

	// the supported token names, each mapped to itself
	public static final Map<String, String>TOKEN_MAP = new HashMap<String, String>();
		
	public RmiDssTokenReplacer() {
		// TOKEN_MAP is static, so every construction puts the same keys again; repeated puts leave
		// the map unchanged.
		TOKEN_MAP.put("APART", "APART");
		TOKEN_MAP.put("BPART", "BPART");
		TOKEN_MAP.put("CPART", "CPART");
		TOKEN_MAP.put("DPART", "DPART");
		TOKEN_MAP.put("EPART", "EPART");
		TOKEN_MAP.put("FPART", "FPART");
		TOKEN_MAP.put("DSSPATH", "DSSPATH");
		TOKEN_MAP.put("DSSFILENAME", "DSSFILENAME");
		TOKEN_MAP.put("DSSFILEPATH", "DSSFILEPATH");
		TOKEN_MAP.put("DSSFILEDIR", "DSSFILEDIR");
		TOKEN_MAP.put("DSSFILEDATE", "DSSFILEDATE");
		TOKEN_MAP.put("LABEL", "LABEL");
	}

	
	public String resolveToken(String token, Object... args) {
		if (token == null) return null;
		
		//seperate the plotObjects from args
		List<G2dData> plotObjects = new ArrayList<G2dData>();

		// Only SimpleDSSTimeSeries and SimpleDSSPairedData args are kept, in their original order,
		// and that order is what the ":n" index counts against.
		for (int i = 0; args != null && i < args.length; i++) {
			if (args[i] instanceof SimpleDSSTimeSeries ||
					args[i] instanceof SimpleDSSPairedData ) {
				plotObjects.add((G2dData) args[i]);
			}
		}
		
		return resolveToken(token, plotObjects);
	}

	private String resolveToken(String token, List<G2dData> plotObjects) {
		DataContainer dContainer = null;
		int sepIdx = -1;
		int dssIdx = 0;
		String key;
		// Text after ":" selects the plot object, so "BPART:2" reads the third one; a missing or
		// unparsable index means 0.
		if ((sepIdx = token.indexOf(":")) >= 0) {
			key = token.substring(0, sepIdx);
			if (sepIdx + 1 < token.length()) {
				dssIdx = RMAIO.parseInt(token.substring(sepIdx + 1), 0);
			}
		}
		else key = token;

		// set dssidx to be a valid value
		if (dssIdx < 0) dssIdx = 0;
		// An index past the end is clamped to the last object; an empty list makes it -1, which
		// the next check turns into null.
		if (dssIdx >= plotObjects.size()) dssIdx = plotObjects.size() - 1;

		//there are no items???
		if (dssIdx < 0 ) return null;

		//get the correct dss (ts or pd) and get a DataContainer object
		Object obj = plotObjects.get(dssIdx);
		if (obj instanceof SimpleDSSTimeSeries) {
			dContainer = ((SimpleDSSTimeSeries) obj).getTimeSeriesContainer();
		}
		else if (obj instanceof SimpleDSSPairedData) {
			dContainer = ((SimpleDSSPairedData) obj).getPairedDataContainer();
		}
		if (dContainer == null) return null;

		// need to pick out the correct a-f parts here!
		DSSPathname pathName = new DSSPathname(dContainer.fullName);
		
		
		// The A to F part keys match in any case, the other keys only in exact upper case.
		if ("APART".equalsIgnoreCase(key)) return pathName.aPart();
		else if ("BPART". equalsIgnoreCase(key)) return pathName.bPart();
		else if ("CPART".equalsIgnoreCase(key)) return pathName.cPart();
		else if ("DPART".equalsIgnoreCase(key)) return pathName.dPart();
		else if  ("EPART".equalsIgnoreCase(key)) return pathName.ePart();
		else if  ("FPART".equalsIgnoreCase(key)) return pathName.fPart();
		else if ("DSSPATH".equals(key)) return dContainer.fullName;
		else if ("DSSFILENAME".equals(key)) {
			//this should return just the file name with no extension!!!
			String temp = RMAIO.getFileNameNoExtension(dContainer.fileName);
			// The extension is removed before the directory is stripped.
			temp = RMAIO.getFileFromPath(temp);
			return temp;
		}
		else if ("DSSFILEDIR".equals(key)) {
			//should return just the file path without the file included
			return RMAIO.getDirectoryFromPath(dContainer.fileName);
		}
		else if ("DSSFILEPATH".equals(key)) return dContainer.fileName;
		
		
		// Keys with no branch above resolve to null.
		return null;
	}


}
