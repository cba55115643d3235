#!/usr/bin/env bash
# Builds the SQLite files in res/raw from their SQL sources beside this script.
set -e
cd "$(dirname "$0")/.."
for n in scenario zipcodes; do
  rm -f "res/raw/$n"
  sqlite3 "res/raw/$n" < "res-src/$n.sql"
done
