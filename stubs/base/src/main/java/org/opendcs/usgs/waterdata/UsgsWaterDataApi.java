// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.UsgsWaterDataApi (not served): a client of the USGS Water Data
// OGC API. It asks for CSV (f=csv), pages at PAGE_SIZE rows, sends its User-Agent and, when set, the X-Api-Key
// header. HTTP 403 becomes UsgsApiKeyException FORBIDDEN and 429 RATE_LIMIT_EXCEEDED.
// The collections URL comes from the system property usgs.waterdata.url; the default is the USGS's own service.
package org.opendcs.usgs.waterdata;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class UsgsWaterDataApi
{
	/** system property holding the URL of the service's collections */
	public static final String BASE_URL_PROPERTY = "usgs.waterdata.url";
	static final String DEFAULT_BASE_URL = "https://api.waterdata.usgs.gov/ogcapi/v0/collections/";
	/** rows asked for in one request */
	static final int PAGE_SIZE = 50000;
	/** days of continuous values asked for in one window */
	static final int WINDOW_DAYS = 1000;
	/** monitoring locations named in one metadata request */
	static final int BATCH_SIZE = 200;
	private static final String METADATA_PROPERTIES = "id,unit_of_measure,parameter_name,parameter_code,statistic_id,"
			+ "begin,end,computation_period_identifier,computation_identifier,sublocation_identifier,"
			+ "monitoring_location_id,web_description";

	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();
	private static volatile String _applicationName = "usgs-waterdata";
	private static volatile String _apiKey;

	private UsgsWaterDataApi()
	{
	}

	/** @param name sent as the User-Agent */
	public static void setApplicationName(String name)
	{
		_applicationName = name;
	}

	/** @param apiKey sent as X-Api-Key with every request; null or empty sends none */
	public static void setApiKey(String apiKey)
	{
		_apiKey = apiKey;
	}

	public static String getApiKey()
	{
		return _apiKey;
	}

	/**
	 * @param stateCode FIPS code, e.g. "24"
	 * @param siteTypeCode e.g. "ST"
	 * @return the USGS monitoring locations of that state and site type, in a modifiable list
	 */
	public static List<MonitoringLocation> getLocations(String stateCode, String siteTypeCode) throws IOException
	{
		List<MonitoringLocation> locations = new ArrayList<>();
		for (Map<String, String> row : getItems("monitoring-locations",
				"agency_code=USGS&state_code=" + encode(stateCode) + "&site_type_code=" + encode(siteTypeCode), null))
		{
			locations.add(new MonitoringLocation(row));
		}
		return locations;
	}

	/**
	 * Asks for the metadata of the series of the given locations, BATCH_SIZE locations a request.
	 * @param monitoringLocationIds e.g. "USGS-01646500"
	 * @return the rows of each location (modifiable lists), by monitoring location id
	 */
	public static Map<String, List<TimeSeriesMetadata>> getTimeSeriesMetadata(String[] monitoringLocationIds) throws IOException
	{
		Map<String, List<TimeSeriesMetadata>> byLocation = new LinkedHashMap<>();
		for (int from = 0; from < monitoringLocationIds.length; from += BATCH_SIZE)
		{
			String ids = Arrays.stream(monitoringLocationIds, from, Math.min(from + BATCH_SIZE, monitoringLocationIds.length))
					.map(id -> "\"" + id.replace("\"", "") + "\"").collect(Collectors.joining(","));
			String query = "{\"op\":\"in\",\"args\":[{\"property\":\"monitoring_location_id\"},[" + ids + "]]}";
			for (Map<String, String> row : getItems("time-series-metadata", "properties=" + encode(METADATA_PROPERTIES), query))
			{
				TimeSeriesMetadata meta = new TimeSeriesMetadata(row);
				byLocation.computeIfAbsent(meta.monitoringLocationId, k -> new ArrayList<>()).add(meta);
			}
		}
		return byLocation;
	}

	/**
	 * @param start first day, "yyyy-mm-dd"
	 * @param end last day, "yyyy-mm-dd"
	 * @return the daily values of the series in that span; days without a value are left out
	 */
	public static TimeSeries<DailyValue> getDailyTimeSeries(TimeSeriesMetadata meta, String start, String end) throws IOException
	{
		List<DailyValue> values = new ArrayList<>();
		for (Map<String, String> row : getItems("daily", "properties=time,value&sortby=time&time_series_id="
				+ encode(meta.id) + "&time=" + encode(start + "/" + end), null))
		{
			String value = row.getOrDefault("value", "");
			if (!value.isEmpty())
			{
				values.add(new DailyValue(LocalDate.parse(row.get("time").substring(0, 10)), Double.parseDouble(value)));
			}
		}
		return new TimeSeries<>(values, meta);
	}

	/**
	 * Asks for the values in windows of WINDOW_DAYS days.
	 * @param start first day, "yyyy-mm-dd"
	 * @param end last day, "yyyy-mm-dd", all of it included
	 * @return the instantaneous values of the series in that span
	 */
	public static TimeSeries<InstantaneousValue> getContinuousTimeSeries(TimeSeriesMetadata meta, String start, String end)
			throws IOException
	{
		List<InstantaneousValue> values = new ArrayList<>();
		LocalDate last = LocalDate.parse(end);
		for (LocalDate from = LocalDate.parse(start); !from.isAfter(last); from = from.plusDays(WINDOW_DAYS))
		{
			LocalDate to = from.plusDays(WINDOW_DAYS - 1L).isBefore(last) ? from.plusDays(WINDOW_DAYS - 1L) : last;
			for (Map<String, String> row : getItems("continuous", "properties=time,value&sortby=time&time_series_id="
					+ encode(meta.id) + "&time=" + encode(from + "/" + to), null))
			{
				String value = row.getOrDefault("value", "");
				if (!value.isEmpty())
				{
					Instant time = OffsetDateTime.parse(row.get("time").replaceFirst(" ", "T")).toInstant();
					values.add(new InstantaneousValue(time, Double.parseDouble(value), qualifiers(row)));
				}
			}
		}
		return new TimeSeries<>(values, meta);
	}

	/**
	 * @return the annual peaks of the series' location and parameter, each at its day and time of day (UTC,
	 * midnight when the time is not known), with its peak qualification codes
	 */
	public static TimeSeries<InstantaneousValue> getAnnualPeaks(TimeSeriesMetadata meta) throws IOException
	{
		List<InstantaneousValue> values = new ArrayList<>();
		for (Map<String, String> row : getItems("peaks", "properties=value,time,time_of_day,qualifier&sortby=time"
				+ "&monitoring_location_id=" + encode(meta.monitoringLocationId) + "&parameter_code=" + encode(meta.parameterCode), null))
		{
			String value = row.getOrDefault("value", "");
			if (!value.isEmpty())
			{
				String timeOfDay = row.getOrDefault("time_of_day", "");
				LocalTime at = timeOfDay.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(timeOfDay);
				Instant time = LocalDate.parse(row.get("time").substring(0, 10)).atTime(at).toInstant(ZoneOffset.UTC);
				values.add(new InstantaneousValue(time, Double.parseDouble(value), qualifiers(row)));
			}
		}
		return new TimeSeries<>(values, meta);
	}

	private static List<String> qualifiers(Map<String, String> row)
	{
		String text = row.getOrDefault("qualifier", "").trim();
		if (text.isEmpty())
		{
			return new ArrayList<>();
		}
		List<String> codes = new ArrayList<>();
		for (String code : text.split("[,\\s]+"))
		{
			codes.add(code);
		}
		return codes;
	}

	private static String encode(String text)
	{
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** All rows of a collection's items for the query, PAGE_SIZE rows a request; POSTs the CQL query when given. */
	private static List<Map<String, String>> getItems(String collection, String query, String cqlQuery) throws IOException
	{
		String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
		List<Map<String, String>> rows = new ArrayList<>();
		for (int offset = 0; ; offset += PAGE_SIZE)
		{
			URI uri = URI.create((base.endsWith("/") ? base : base + "/") + collection + "/items?f=csv&lang=en-US&limit="
					+ PAGE_SIZE + "&offset=" + offset + "&" + query);
			List<Map<String, String>> page = parseCsv(send(uri, cqlQuery));
			rows.addAll(page);
			if (page.size() < PAGE_SIZE)
			{
				return rows;
			}
		}
	}

	private static String send(URI uri, String cqlQuery) throws IOException
	{
		String apiKey = _apiKey;
		boolean keyPresent = apiKey != null && !apiKey.isEmpty();
		HttpRequest.Builder request = HttpRequest.newBuilder(uri).timeout(Duration.ofMinutes(5))
				.header("User-Agent", _applicationName);
		if (keyPresent)
		{
			request.header("X-Api-Key", apiKey);
		}
		if (cqlQuery != null)
		{
			request.header("Content-Type", "application/query-cql-json").POST(HttpRequest.BodyPublishers.ofString(cqlQuery));
		}
		HttpResponse<String> response;
		try
		{
			response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("interrupted while asking " + uri);
		}
		int status = response.statusCode();
		if (status == 403)
		{
			throw new UsgsApiKeyException(UsgsApiKeyException.Reason.FORBIDDEN, keyPresent, "403 Forbidden: " + uri);
		}
		if (status == 429)
		{
			String limit = response.headers().firstValue("X-RateLimit-Limit").orElse("?");
			throw new UsgsApiKeyException(UsgsApiKeyException.Reason.RATE_LIMIT_EXCEEDED, keyPresent,
					"429 Too Many Requests (limit " + limit + "): " + uri);
		}
		if (status / 100 != 2)
		{
			throw new IOException("HTTP " + status + " from " + uri);
		}
		return response.body();
	}

	/** CSV with a header row; fields may be quoted ("a, b" and "say ""x"""). @return one map a row, by column name */
	private static List<Map<String, String>> parseCsv(String text)
	{
		List<List<String>> records = new ArrayList<>();
		List<String> record = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (quoted)
			{
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"')
				{
					field.append('"');
					i++;
				}
				else if (c == '"')
				{
					quoted = false;
				}
				else
				{
					field.append(c);
				}
			}
			else if (c == '"')
			{
				quoted = true;
			}
			else if (c == ',')
			{
				record.add(field.toString());
				field.setLength(0);
			}
			else if (c == '\n')
			{
				record.add(field.toString());
				field.setLength(0);
				records.add(record);
				record = new ArrayList<>();
			}
			else if (c != '\r')
			{
				field.append(c);
			}
		}
		if (field.length() > 0 || !record.isEmpty())
		{
			record.add(field.toString());
			records.add(record);
		}
		if (records.isEmpty())
		{
			return Collections.emptyList();
		}
		List<String> header = records.get(0);
		List<Map<String, String>> rows = new ArrayList<>();
		for (List<String> r : records.subList(1, records.size()))
		{
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.size() && i < r.size(); i++)
			{
				row.put(header.get(i), r.get(i));
			}
			rows.add(row);
		}
		return rows;
	}
}
