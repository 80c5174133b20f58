/*
 * Pairs the inherited value time series with a raw series whose identifier differs only in
 * version, which is derived through getRawVersion. The constructors derive that raw template. init
 * refreshes each raw template with the current _startTime and _endTime, and retrieveRawTx calls it
 * before reading only the first one. Stores go through a thread supplied by
 * ValidationStoreThreadUtil, which is either run inline when _blocking is set or started in the
 * background.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.dataui.tx.CwmsDataSourceDao;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.ValidationStoreThreadUtil;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.VersionDate;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.Version;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder;

public class ValidationDataSource extends TimeSeriesDataSource
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * Holds zero or more raw templates; hasRaw checks only whether the list is empty, while
	 * retrieveRawTx and tabulate use only the first entry.
	 */
	private final List<TimeSeriesTemplate> _rawTemplateList = new ArrayList<>();
	/**
	 * Volatile because a started store thread may write it from another thread; it is read back
	 * only on the blocking path.
	 */
	private volatile boolean _storeSuccess;

	public ValidationDataSource(TimeSeriesTemplate valueTemplate,
								CwmsAuthenticationSource cwmsAuthenticationSource)
	{
		super(valueTemplate, cwmsAuthenticationSource);
		TimeSeriesTemplate rawTemplate = generateRawTx(_valueTemplate);
		// A null result, when no raw version exists or the identifier cannot be built, leaves the
		// list empty, so hasRaw returns false.
		setRawTemplate(rawTemplate);
	}

	public ValidationDataSource(TimeSeriesTemplate template, VersionDate versionDate,
								CwmsDataSourceDao provider)
	{
		super(template, versionDate, provider);
		TimeSeriesTemplate rawTemplate = generateRawTx(_valueTemplate);
		setRawTemplate(rawTemplate);
	}

	public void setRawTemplate(TimeSeriesTemplate rawTemplate)
	{
		_rawTemplateList.clear();

		if (rawTemplate != null)
		{
			_rawTemplateList.add(rawTemplate);
		}
	}

	public void addRawTemplate(TimeSeriesTemplate rawTemplate)
	{
		// Appends without a null check, unlike setRawTemplate.
		_rawTemplateList.add(rawTemplate);
	}

	/**
	 * Copies the value identifier with its version replaced by the raw version. Returns null when
	 * getRawVersion gives null or the builder rejects the identifier; the second case is logged as
	 * a warning.
	 */
	private TimeSeriesTemplate generateRawTx(TimeSeriesTemplate tx)
	{
		TimeSeriesTemplate rawTx = null;
		String verString = tx.getTimeSeriesIdentifier().getVersion().toString();
		String rawVersion = getRawVersion(verString);
		if (rawVersion != null)
		{
			try
			{
				TimeSeriesIdentifier rawDesc =
					new TimeSeriesIdentifierBuilder(tx.getTimeSeriesIdentifier())
						.withVersion(new Version(rawVersion)).build();
				rawTx = new TimeSeriesTemplate(rawDesc);
			}
			catch (DataSetTimeSeriesIllegalArgumentException
				   | DataSetIllegalArgumentException e)
			{
				LOGGER.atWarning().withCause(e)
					.log("Unable to generate raw time series id from: " +
						 tx.getTimeSeriesIdentifier());
				rawTx = null;
			}
		}

		return rawTx;
	}

	public boolean hasRaw()
	{
		return !_rawTemplateList.isEmpty();
	}

	@Override
	public long getStartTime()
	{
		return _startTime;
	}

	@Override
	public long getEndTime()
	{
		return _endTime;
	}

	@Override
	protected void init()
	{
		try
		{
			// Each raw template is then rebuilt with its own identifier and units and the
			// _startTime and _endTime current after super.init. Any exception is logged at fine
			// level and swallowed, leaving whatever state had been reached.
			super.init();
			List<TimeSeriesTemplate> correctedRawTemplates = new ArrayList<>();
			for (TimeSeriesTemplate rawTemplate : _rawTemplateList)
			{
				correctedRawTemplates.add(new TimeSeriesTemplate(
						rawTemplate.getTimeSeriesIdentifier(), _startTime, _endTime,
						rawTemplate.getUnits()));
			}
			_rawTemplateList.clear();
			_rawTemplateList.addAll(correctedRawTemplates);
		}
		catch (Exception e)
		{
			LOGGER.atFine().withCause(e).log("Error during init of ValidationDataSource.");
		}
	}

	public boolean storeRevisedTimeSeries(TimeSeries data)
	{
		Thread storeThread = ValidationStoreThreadUtil.getValidationStoreThreadFactory()
			.newValidationStoreThread(this, data);
		if (storeThread != null)
		{
			if (_blocking)
			{
				// Reset to false before the inline run, so the result is false unless the thread's
				// work records success, as storeRevisedTimeSeriesToSuper does. Non-blocking mode
				// returns true as soon as the thread starts, and a null thread gives false.
				_storeSuccess = false;
				// run, not start, performs the store on the calling thread, so _storeSuccess is
				// set before it is read.
				storeThread.run();
				return _storeSuccess;
			}
			else
			{
				storeThread.start();
				return true;
			}
		}

		return false;
	}

	public boolean storeRevisedTimeSeriesToSuper(TimeSeries data)
	{
		// Calls the inherited store and records its result where storeRevisedTimeSeries reads it.
		_storeSuccess = super.storeRevisedTimeSeries(data);
		return _storeSuccess;
	}

	@Override
	public TimeSeries retrieveValueTx()
	{
		TimeSeries dstx = super.retrieveValueTx(shouldTrim());

		if (dstx != null)
		{
			// When not trimming, counting of missing values is turned on with
			// setCountMissing(true, false).
			if (!shouldTrim())
			{
				dstx.getTimeSeriesStatistics().setCountMissing(true, false);
			}
		}

		return dstx;
	}

	public Serializable retrieveRawData()
	{
		return retrieveRawTx();
	}

	public TimeSeries retrieveRawTx()
	{
		if (!hasRaw())
		{
			return null;
		}
		// Rebuilds the raw templates with the current time window before retrieving.
		init();

		try
		{
			TimeSeries rawTx;
			// for now we are only supporting one raw time series
			if (!_rawTemplateList.isEmpty())
			{
				rawTx =
					getDataProvider()
						.retrieveTimeSeries(_rawTemplateList.get(0), null, true,
											CwmsDataSourceDao.CacheUsage.NORMAL);

				if (rawTx != null)
				{
					// As with the value series, trimming and missing-value counting are
					// alternatives; addEmptyQualityTx runs in both cases.
					if (shouldTrim())
					{
						rawTx.trimTail();
					}
					else
					{
						rawTx.getTimeSeriesStatistics().setCountMissing(true, false);
					}
					rawTx.addEmptyQualityTx();
					return rawTx;
				}
			}
		}
		catch (DbConnectionException | DbIoException | ClientAuthenticationException e)
		{
			// Logs at info in both branches. With fine logging enabled the message carries the
			// exception and the templates' toString; otherwise it lists only the comma-joined
			// series ids. The method then returns null.
			FluentLogger.Api api = LOGGER.atInfo();
			if (LOGGER.atFine().isEnabled())
			{
				api = api.withCause(e);
				api.log("Unable to retrieve raw time series: " +
						_rawTemplateList);

			}
			else
			{
				String timeSeriesIds =
					_rawTemplateList.stream().map(TimeSeriesTemplate::getTimeSeriesIdentifier)
						.map(TimeSeriesIdentifier::getTimeSeriesId)
						.collect(Collectors.joining(","));
				api.log("Unable to retrieve raw time series: " + timeSeriesIds);
			}
		}

		return null;
	}

	/**
	 * Writes a "Value:  " line and, when a non-null first raw template exists, a "Raw:    " line,
	 * each ending in a newline.
	 */
	public String tabulate()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Value:  ");
		sb.append(_valueTemplate.getTimeSeriesIdentifier().toString());
		sb.append("\n");

		if (!_rawTemplateList.isEmpty() && _rawTemplateList.get(0) != null)
		{
			sb.append("Raw:    ");
			sb.append(_rawTemplateList.get(0).getTimeSeriesIdentifier().toString());
			sb.append("\n");
		}

		return sb.toString();
	}

	public boolean hasQuality()
	{
		return true;
	}
}
