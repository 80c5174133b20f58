// Stand-in for CWMS-Vue's time-series browser (HEC's, not served), registered at
// "hec.cwmsVue.BrowserFactory/DataStatusSummary": lists the time-series identifiers of the logged-in data source's
// office from the CWMS catalog (cwms_cat.cat_ts_desc) of the initializer's "datastore" (a DataAccessFactory).
package stubs.browser;

import hec.db.DataAccessFactory;
import hec.db.cwms.DataAccessKey;
import hec.heclib.dss.DataReference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class CwmsBrowser extends ListBrowser
{
	@Override
	protected List<String> names() throws Exception
	{
		DataAccessFactory dataAccessFactory = (DataAccessFactory) getInitializer().get("datastore");
		List<String> retval = new ArrayList<>();
		try (DataAccessKey key = dataAccessFactory.getDataAccessKey(getClass().getSimpleName()))
		{
			Connection connection = key.get(Connection.class).orElseThrow(() -> new IllegalStateException("no database"));
			try (PreparedStatement statement = connection.prepareStatement("SELECT cwms_ts_id FROM cwms_cat.cat_ts_desc"
					+ " WHERE UPPER(db_office_id) = UPPER(?) ORDER BY cwms_ts_id"))
			{
				statement.setString(1, dataAccessFactory.getOfficeId());
				try (ResultSet resultSet = statement.executeQuery())
				{
					while (resultSet.next())
					{
						retval.add(resultSet.getString(1));
					}
				}
			}
		}
		return retval;
	}

	@Override
	protected DataReference toReference(String name)
	{
		return new DataReference(null, name, null, null);
	}
}
