-- Source of res/raw/zipcodes, the SQLite file inbound/AreaCodeAdapter reads (area code -> area name).
-- Rebuild with: bash res-src/make-raw.sh
CREATE TABLE areacode (_id INTEGER PRIMARY KEY, country_code TEXT, area_code TEXT, area_name TEXT);
INSERT INTO areacode (country_code, area_code, area_name) VALUES
 ('1', '201', 'Jersey City, NJ'), ('1', '202', 'Washington, DC'), ('1', '206', 'Seattle, WA'),
 ('1', '212', 'New York, NY'), ('1', '213', 'Los Angeles, CA'), ('1', '305', 'Miami, FL'),
 ('1', '312', 'Chicago, IL'), ('1', '415', 'San Francisco, CA'), ('1', '512', 'Austin, TX'),
 ('1', '617', 'Boston, MA'), ('1', '702', 'Las Vegas, NV'), ('1', '713', 'Houston, TX'),
 ('1', '949', 'Irvine, CA');
