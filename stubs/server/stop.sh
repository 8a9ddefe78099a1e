#!/usr/bin/env bash
# Stand-in backend for the app's Parse server: stops server.js and the PostgreSQL cluster start.sh started.
DIR="$(cd "$(dirname "$0")" && pwd)"
RUN="$DIR/.run"
PID="$(cat "$RUN/server.pid" 2>/dev/null)"
if [ -n "$PID" ] && grep -qs server.js "/proc/$PID/cmdline"; then kill "$PID"; fi
PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)"
if [ -s "$RUN/pgdata" ] && [ -n "$PGBIN" ]; then
    if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$PGBIN/pg_ctl" -D "$(cat "$RUN/pgdata")" -m fast stop >/dev/null 2>&1)
    else "$PGBIN/pg_ctl" -D "$(cat "$RUN/pgdata")" -m fast stop >/dev/null 2>&1; fi
fi
echo "stand-in backend stopped"
