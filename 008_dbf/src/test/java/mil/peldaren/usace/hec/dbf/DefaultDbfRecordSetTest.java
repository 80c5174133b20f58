/*
 * Fills a DefaultDbfRecordSet for the TAG_NAME tag with five records, each keyed by its
 * upper-cased name and holding the name and its length, and checks that getIndexTagKeys returns
 * one key per record, in the same order as get(i).
 */
package mil.peldaren.usace.hec.dbf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Serializable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DefaultDbfRecordSetTest
{
	@Test
	void indexTagKeysPairWithTheRecordsInOrder()
	{
		DefaultDbfRecordSet set = new DefaultDbfRecordSet("TAG_NAME", new String[] {"F_NAME", "F_LENGTH"});
		for (String name : new String[] {"Upper Creek", "Lower Creek", "Mill Race", "Bypass", "Tailrace"})
			set.add(name.toUpperCase(), new Vector<>(java.util.List.of(name, name.length())));
		Serializable[] keys = set.getIndexTagKeys();
		assertEquals(set.size(), keys.length);
		for (int i = 0; i < keys.length; i++)
			assertEquals(set.get(i).getIndexTagKey(), keys[i], "record " + i);
	}
}
