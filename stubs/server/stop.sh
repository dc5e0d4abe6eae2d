#!/usr/bin/env bash
# Local stand-in for the app's backend (the real one can't be had): stops what start.sh started
# (node by the pid in server.pid, then the throwaway PostgreSQL cluster) and removes the cluster.
set -uo pipefail
DIR=$(cd "$(dirname "$0")" && pwd)
PGROOT=${PGROOT:-/tmp/qik-stub-pg}

if [ -f "$DIR/server.pid" ]; then
  PID=$(cat "$DIR/server.pid")
  kill -TERM "$PID" 2>/dev/null
  for _ in $(seq 1 40); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
  kill -KILL "$PID" 2>/dev/null
  rm -f "$DIR/server.pid"
fi

PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ -f "$PGROOT/data/postmaster.pid" ]; then
  as_pg "$PGBIN/pg_ctl" -D "$PGROOT/data" -m fast -w stop >/dev/null
fi
rm -rf "$PGROOT"
echo "backend stand-in stopped"
