/*
 * Supplies the thread that stores a revised time series through a validation data source.
 */
package hec.dataui.tx;

import hec.dataui.tx.awt.ValidationDataSource;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;

public interface IValidationStoreThreadFactory {
	Thread newValidationStoreThread(ValidationDataSource dataSource, TimeSeries data);
}
