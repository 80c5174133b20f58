// Stand-in for the USGS Water Data OGC API web service (not reachable here): a local HTTP server on 127.0.0.1 that
// answers the collections the project's client asks for, as CSV, from the tab-separated data files shipped beside
// this class (resources stubs/usgs/<collection>.tsv): a few stations in Maryland and Virginia with daily values for
// January 2024, 15-minute values for 15-16 January 2024 and annual peaks for water years 2014-2023.
//
// GET  <collections>/<collection>/items?f=csv&limit=&offset=&properties=&sortby=&time=start/end&<column>=<value>
// POST <collections>/time-series-metadata/items with a CQL2 JSON body {"op":"in","args":[{"property":p},[v,...]]}
// Every other query parameter that names a column of the data keeps the rows with that value. Started with an API
// key, it answers 403 to any request without that key in X-Api-Key.
//
// Start: WaterDataServer [port] [--api-key KEY]; port 0 takes a free one. Point the client at it with
// -Dusgs.waterdata.url=http://127.0.0.1:<port>/ogcapi/v0/collections/
package stubs.usgs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class WaterDataServer
{
	public static final String COLLECTIONS_PATH = "/ogcapi/v0/collections/";
	private static final String[] COLLECTIONS = {"monitoring-locations", "time-series-metadata", "daily", "continuous", "peaks"};
	/** query parameters that are not column filters */
	private static final Set<String> CONTROLS = Set.of("f", "lang", "limit", "offset", "properties", "sortby", "time");
	private static final Pattern CQL_IN = Pattern.compile(
			"\"property\"\\s*:\\s*\"([^\"]+)\"\\s*}\\s*,\\s*\\[([^\\]]*)]");

	private final HttpServer _server;
	private final String _apiKey;
	private final Map<String, List<String[]>> _tables = new HashMap<>();

	private WaterDataServer(int port, String apiKey) throws IOException
	{
		_apiKey = apiKey;
		for (String collection : COLLECTIONS)
		{
			_tables.put(collection, readTable(collection));
		}
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_server.createContext(COLLECTIONS_PATH, this::handle);
		_server.start();
	}

	/**
	 * @param port 0 for any free port
	 * @param apiKey the key every request must carry, or null to answer everyone
	 */
	public static WaterDataServer start(int port, String apiKey) throws IOException
	{
		return new WaterDataServer(port, apiKey);
	}

	/** @return the URL of the collections, the value for the client's usgs.waterdata.url */
	public String getCollectionsUrl()
	{
		return "http://127.0.0.1:" + _server.getAddress().getPort() + COLLECTIONS_PATH;
	}

	public void stop()
	{
		_server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		int port = 8090;
		String apiKey = null;
		for (int i = 0; i < args.length; i++)
		{
			if ("--api-key".equals(args[i]) && i + 1 < args.length)
			{
				apiKey = args[++i];
			}
			else
			{
				port = Integer.parseInt(args[i]);
			}
		}
		WaterDataServer server = start(port, apiKey);
		System.out.println("USGS Water Data stand-in: -Dusgs.waterdata.url=" + server.getCollectionsUrl()
				+ (apiKey == null ? "" : "  (X-Api-Key " + apiKey + " required)"));
	}

	private static List<String[]> readTable(String collection) throws IOException
	{
		InputStream in = WaterDataServer.class.getResourceAsStream(collection + ".tsv");
		if (in == null)
		{
			throw new IOException("no data file for " + collection);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			return reader.lines().filter(line -> !line.isEmpty()).map(line -> line.split("\t", -1)).collect(Collectors.toList());
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String[] path = exchange.getRequestURI().getPath().substring(COLLECTIONS_PATH.length()).split("/");
			List<String[]> table = _tables.get(path[0]);
			if (path.length != 2 || !"items".equals(path[1]) || table == null)
			{
				reply(exchange, 404, "text/plain", "no such collection: " + exchange.getRequestURI().getPath());
				return;
			}
			if (_apiKey != null && !_apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key")))
			{
				reply(exchange, 403, "application/json",
						"{\"error\":{\"code\":\"API_KEY_INVALID\",\"message\":\"An API key is required\"}}");
				return;
			}
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			List<String> header = Arrays.asList(table.get(0));
			List<String[]> rows = new ArrayList<>(table.subList(1, table.size()));
			for (Map.Entry<String, String> e : query.entrySet())
			{
				int col = header.indexOf(e.getKey());
				if (!CONTROLS.contains(e.getKey()) && col >= 0)
				{
					rows.removeIf(row -> !row[col].equals(e.getValue()));
				}
			}
			if ("POST".equals(exchange.getRequestMethod()))
			{
				Matcher in = CQL_IN.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				int col = in.find() ? header.indexOf(in.group(1)) : -1;
				if (col < 0)
				{
					reply(exchange, 400, "text/plain", "only {\"op\":\"in\"} on a known property is understood");
					return;
				}
				Set<String> values = Arrays.stream(in.group(2).split(",")).map(v -> v.trim().replace("\"", "")).collect(Collectors.toSet());
				rows.removeIf(row -> !values.contains(row[col]));
			}
			if (query.containsKey("time"))
			{
				int col = header.indexOf("time");
				String[] span = query.get("time").split("/");
				Instant from = "..".equals(span[0]) ? Instant.MIN : bound(span[0], false);
				Instant until = span.length < 2 || "..".equals(span[1]) ? Instant.MAX : bound(span[1], true);
				rows.removeIf(row -> instant(row[col]).isBefore(from) || !instant(row[col]).isBefore(until));
			}
			if (query.containsKey("sortby") && header.contains(query.get("sortby")))
			{
				int col = header.indexOf(query.get("sortby"));
				rows.sort(Comparator.comparing(row -> row[col]));
			}
			int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
			int limit = Integer.parseInt(query.getOrDefault("limit", "10000"));
			rows = rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()));
			List<String> columns = query.containsKey("properties") ? Arrays.asList(query.get("properties").split(",")) : header;
			StringBuilder csv = new StringBuilder(String.join(",", columns)).append('\n');
			for (String[] row : rows)
			{
				csv.append(columns.stream().map(c -> header.indexOf(c) < 0 ? "" : csvField(row[header.indexOf(c)]))
						.collect(Collectors.joining(","))).append('\n');
			}
			reply(exchange, 200, "text/csv; charset=utf-8", csv.toString());
		}
		catch (RuntimeException e)
		{
			reply(exchange, 400, "text/plain", "bad request: " + e);
		}
		finally
		{
			exchange.close();
		}
	}

	/** A date as a bound stands for the whole day: from its start, or until the start of the next day. */
	private static Instant bound(String text, boolean upper)
	{
		if (text.length() == 10)
		{
			return LocalDate.parse(text).plusDays(upper ? 1 : 0).atStartOfDay().toInstant(ZoneOffset.UTC);
		}
		return upper ? instant(text).plusNanos(1) : instant(text);
	}

	private static Instant instant(String text)
	{
		if (text.length() == 10)
		{
			return LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC);
		}
		return OffsetDateTime.parse(text.replaceFirst(" ", "T")).toInstant();
	}

	private static String csvField(String value)
	{
		if (value.contains(",") || value.contains("\"") || value.contains("\n"))
		{
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	private static Map<String, String> parseQuery(String rawQuery)
	{
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null)
		{
			for (String pair : rawQuery.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
