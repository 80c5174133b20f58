/*
 * Creates an unstarted thread whose run hands the given time series to the data source's
 * storeRevisedTimeSeriesToSuper; the caller must start it.
 */
package hec.dataui.tx;

import hec.dataui.tx.awt.ValidationDataSource;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;

public class DefaultValidationThreadFactoryImpl implements IValidationStoreThreadFactory {
	public Thread newValidationStoreThread(ValidationDataSource dataSource, TimeSeries data) {
		return new Thread(()->dataSource.storeRevisedTimeSeriesToSuper(data));
	}
}
