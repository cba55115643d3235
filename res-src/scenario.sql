-- Source of res/raw/scenario, the SQLite file model/ScenarioProperty reads.
-- scenario_property: every property the code reads (value) and its fallback (defaultValue);
-- scenario_tag: the scenarios; scenario_config: one scenario's value of a property.
-- Rebuild with: bash res-src/make-raw.sh
CREATE TABLE scenario_property (id INTEGER PRIMARY KEY, value TEXT, defaultValue TEXT);
CREATE TABLE scenario_tag (id INTEGER PRIMARY KEY, value TEXT);
CREATE TABLE scenario_config (id INTEGER PRIMARY KEY, scenarioId INTEGER, attrId INTEGER, attrValue TEXT);
INSERT INTO scenario_tag (id, value) VALUES (1, 'welrono');
