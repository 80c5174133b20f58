package hec.db.util;

/**
 * The largest sizes the database allows for the parts of a location id.
 */
public final class LocationIdSizes {
}
