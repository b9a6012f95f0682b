#!/usr/bin/env bash
# Starts a throwaway PostgreSQL on 127.0.0.1:59365 with role and database lanverix and
# db/schema.sql loaded, unless something already listens there. Running it again is harmless.
set -euo pipefail
PORT=59365
DATA=/tmp/lanverix-pg
SCHEMA="$(cd "$(dirname "$0")" && pwd)/schema.sql"
BIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)"
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

if "$BIN/pg_isready" -q -h 127.0.0.1 -p "$PORT"; then
	echo "PostgreSQL already listens on 127.0.0.1:$PORT"
	exit 0
fi
if [ ! -s "$DATA/PG_VERSION" ]; then
	rm -rf "$DATA"
	mkdir -p "$DATA"
	[ "$(id -u)" = 0 ] && chown postgres "$DATA"
	as_pg "$BIN/initdb" -D "$DATA" -U postgres -A trust >/dev/null
fi
as_pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w \
	-o "-h 127.0.0.1 -p $PORT -k $DATA" start >/dev/null
psql_pg() { psql -h 127.0.0.1 -p "$PORT" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
if [ -z "$(psql_pg -tAc "SELECT 1 FROM pg_roles WHERE rolname = 'lanverix'")" ]; then
	psql_pg -c "CREATE ROLE lanverix LOGIN PASSWORD 'lanverix'"
	psql_pg -c "CREATE DATABASE lanverix OWNER lanverix"
fi
PGPASSWORD=lanverix psql -h 127.0.0.1 -p "$PORT" -U lanverix -d lanverix -v ON_ERROR_STOP=1 -q -f "$SCHEMA"
echo "PostgreSQL started on 127.0.0.1:$PORT"
