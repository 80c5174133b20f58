-- Stand-in for the CWMS database schema (Oracle, HEC's, not served): the plainest tables that hold offices,
-- time-series ids and their values with quality and version date, and the catalog view the project reads.
-- PostgresDataAccessFactory.connect runs it; every statement may run again.
CREATE TABLE IF NOT EXISTS cwms_office (
    office_code SERIAL PRIMARY KEY,
    office_id VARCHAR(16) NOT NULL UNIQUE
);
CREATE TABLE IF NOT EXISTS cwms_ts_id (
    ts_code SERIAL PRIMARY KEY,
    office_code INT NOT NULL REFERENCES cwms_office,
    cwms_ts_id VARCHAR(183) NOT NULL,
    interval_utc_offset INT NOT NULL,
    time_zone VARCHAR(28),
    unit_id VARCHAR(16) NOT NULL,
    active_flag CHAR(1) NOT NULL DEFAULT 'T',
    version_flag CHAR(1) NOT NULL DEFAULT 'F'
);
CREATE UNIQUE INDEX IF NOT EXISTS cwms_ts_id_name ON cwms_ts_id (office_code, UPPER(cwms_ts_id));
CREATE TABLE IF NOT EXISTS cwms_ts_value (
    ts_code INT NOT NULL REFERENCES cwms_ts_id ON DELETE CASCADE,
    date_time TIMESTAMPTZ NOT NULL,
    version_date TIMESTAMPTZ NOT NULL,
    data_entry_date TIMESTAMPTZ NOT NULL,
    value DOUBLE PRECISION NOT NULL,
    quality_code INT NOT NULL,
    PRIMARY KEY (ts_code, date_time, version_date)
);
CREATE SCHEMA IF NOT EXISTS cwms_cat;
-- interval_utc_offset in minutes (-2147483648 when not yet known); one user, who may read and write (6)
CREATE OR REPLACE VIEW cwms_cat.cat_ts_desc AS
    SELECT o.office_id AS db_office_id,
           SPLIT_PART(SPLIT_PART(t.cwms_ts_id, '.', 1), '-', 1) AS base_location_id,
           t.cwms_ts_id,
           t.interval_utc_offset,
           t.time_zone AS lrts_timezone,
           t.active_flag AS ts_active_flag,
           6 AS user_privileges,
           t.version_flag
    FROM cwms_ts_id t JOIN cwms_office o ON o.office_code = t.office_code;
