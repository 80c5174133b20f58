/*
 * Round-trips an irregular time series through ClientDssManagerBridge over the shared server's DSS
 * manager. The DSS file must not exist beforehand, and writeTS returning 0 creates it. The bridge
 * must then report record type 110 for the pathname, and readTS must return the same three times
 * and values.
 */
package mil.peldaren.usace.hec.rmi.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.nio.file.Path;

import mil.peldaren.usace.hec.rmi.SharedServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientDssManagerBridgeTest
{
	@Test
	void bridgeWritesAndReadsAnIrregularSeriesOnTheServer(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("stages.dss").toString();
		String path = "/BASIN/GAGE/STAGE//IR-DAY/OBS/";
		ClientDssManagerBridge bridge = new ClientDssManagerBridge(SharedServer.dssManager());
		assertFalse(bridge.doesDSSFileExist(file));
		int start = new HecTime("01Mar2024 0615").value();
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.fileName = file;
		// Times are HecTime minute values, so the three points are 95 minutes and then 1500
		// minutes (25 hours) after the start. The uneven gaps suit the IR-DAY interval in the
		// pathname.
		tsc.times = new int[] {start, start + 95, start + 1500};
		tsc.values = new double[] {3.2, 3.4, 3.1};
		tsc.numberValues = 3;
		tsc.units = "ft";
		assertEquals(0, bridge.writeTS(tsc, 0, 0));

		assertTrue(bridge.doesDSSFileExist(file));
		// The test expects code 110 for the irregular record just written.
		assertEquals(110, bridge.recordType(file, path));
		TimeSeriesContainer read = bridge.readTS(new DSSIdentifier(file, path), false);
		assertArrayEquals(new int[] {start, start + 95, start + 1500}, read.times);
		assertArrayEquals(new double[] {3.2, 3.4, 3.1}, read.values);
	}
}
