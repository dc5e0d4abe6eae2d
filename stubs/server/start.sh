#!/usr/bin/env bash
# Local stand-in for the app's backend (the real one can't be had): starts a throwaway PostgreSQL
# cluster on 127.0.0.1:$PGPORT (run as the postgres user when started as root), then node index.js
# (Parse Server at http://127.0.0.1:1337/app/ plus the /ws routes, seeded from seed.json), waits
# until /ws/ready answers and writes server.pid. A running instance is stopped first.
# Needs `npm ci` in this folder beforehand.
set -euo pipefail
DIR=$(cd "$(dirname "$0")" && pwd)
PORT=${PORT:-1337}
export PGPORT=${PGPORT:-55432}
export PGROOT=${PGROOT:-/tmp/qik-stub-pg} # under /tmp, which the postgres user can reach

"$DIR/stop.sh" >/dev/null 2>&1 || true
! curl -s -o /dev/null "http://127.0.0.1:$PORT/" || { echo "port $PORT is taken by another server" >&2; exit 1; }
[ -d "$DIR/node_modules" ] || { echo "run 'npm ci' in $DIR first" >&2; exit 1; }

PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
mkdir -p "$PGROOT"
[ "$(id -u)" = 0 ] && chown postgres:postgres "$PGROOT"
as_pg "$PGBIN/initdb" -D "$PGROOT/data" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >"$PGROOT/initdb.log"
as_pg "$PGBIN/pg_ctl" -D "$PGROOT/data" -l "$PGROOT/server.log" -w -t 30 \
  -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $PGROOT -c fsync=off -c synchronous_commit=off -c full_page_writes=off" \
  start >/dev/null
as_pg "$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -q <<SQL
CREATE ROLE parse LOGIN PASSWORD 'parse' SUPERUSER;
CREATE DATABASE parse OWNER parse;
SQL

cd "$DIR"
rm -rf "$DIR/files"
PORT=$PORT DATABASE_URI="postgres://parse:parse@127.0.0.1:$PGPORT/parse" node index.js >"$DIR/server.log" 2>&1 &
echo $! >"$DIR/server.pid"
for _ in $(seq 1 120); do
  if curl -fsS "http://127.0.0.1:$PORT/ws/ready" >/dev/null 2>&1; then
    echo "backend stand-in ready: http://127.0.0.1:$PORT/app/ (log: $DIR/server.log)"
    exit 0
  fi
  if ! kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null; then
    echo "backend stand-in died:" >&2; cat "$DIR/server.log" >&2; "$DIR/stop.sh" >/dev/null 2>&1 || true; exit 1
  fi
  sleep 0.25
done
echo "backend stand-in not ready in 30 s:" >&2; cat "$DIR/server.log" >&2; "$DIR/stop.sh" >/dev/null 2>&1 || true; exit 1
