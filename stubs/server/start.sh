#!/usr/bin/env bash
# Stand-in backend for the app's Parse server: installs what is missing, starts a PostgreSQL cluster
# (127.0.0.1:5433), makes the self-signed certificate and JVM trust store, starts server.js in the
# background and loads seed.json into an empty database. Idempotent; a second call returns at once.
# State lives in .run/ (git-ignored). Runs as root (PostgreSQL then runs as the postgres user) or as a
# user that may run the PostgreSQL tools itself.
set -euo pipefail
DIR="$(cd "$(dirname "$0")" && pwd)"
RUN="$DIR/.run"
PGPORT=5433
mkdir -p "$RUN/mail"
cd "$DIR"

up() { curl -fsS -m 3 http://127.0.0.1:1337/parse/health >/dev/null 2>&1; }
as_pg() { if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$@"); else "$@"; fi; }
pgbin() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1; }
pg_up() { "$(pgbin)/pg_isready" -q -h 127.0.0.1 -p "$PGPORT"; }

if [ -n "$(pgbin)" ] && pg_up && up; then echo "stand-in backend already running"; exit 0; fi

# PostgreSQL from Debian's packages
if [ -z "$(pgbin)" ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q postgresql >/dev/null || { apt-get update -q >/dev/null && apt-get install -y -q postgresql >/dev/null; }
fi
PGBIN="$(pgbin)"
command -v node >/dev/null || { echo "node (>= 20.19) is required" >&2; exit 1; }
if [ ! -f node_modules/.package-lock.json ] || [ package-lock.json -nt node_modules/.package-lock.json ]; then
    npm ci --no-audit --no-fund --loglevel=error
fi

# Cluster data dir: .run/pg, or a folder under /var/tmp when the postgres user cannot reach .run
PGDATA="$RUN/pg"
if [ "$(id -u)" = 0 ] && ! runuser -u postgres -- test -x "$RUN"; then
    PGDATA="/var/tmp/am-standin-pg-$(printf %s "$DIR" | md5sum | cut -c1-10)"
fi
echo "$PGDATA" > "$RUN/pgdata"
if [ ! -s "$PGDATA/PG_VERSION" ]; then
    mkdir -p "$PGDATA"
    [ "$(id -u)" = 0 ] && chown postgres: "$PGDATA"
    chmod 700 "$PGDATA"
    as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 >/dev/null
fi
if ! pg_up; then  # a few tries: a just-killed postmaster may linger for a moment
    for _ in 1 2 3 4 5; do
        as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -w -t 60 -l "$PGDATA/postgres.log" \
            -o "-p $PGPORT -c listen_addresses=127.0.0.1 -c unix_socket_directories=''" start >/dev/null 2>&1 && break
        sleep 2
    done
    pg_up || { echo "PostgreSQL did not start; see $PGDATA/postgres.log" >&2; exit 1; }
fi
PSQL=("$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -tAq)
"${PSQL[@]}" -c "SELECT 1 FROM pg_database WHERE datname='am'" | grep -q 1 || "${PSQL[@]}" -c "CREATE DATABASE am"

# Self-signed certificate for 127.0.0.1/localhost and the JVM trust store holding it
if [ ! -s "$RUN/cert.pem" ] || [ ! -s "$RUN/key.pem" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=127.0.0.1" \
        -addext "subjectAltName=IP:127.0.0.1,DNS:localhost" -keyout "$RUN/key.pem" -out "$RUN/cert.pem" 2>/dev/null
    rm -f "$RUN/truststore.p12"
fi
if [ ! -s "$RUN/truststore.p12" ]; then
    KEYTOOL="$(command -v keytool || echo "${JAVA_HOME:-/usr}/bin/keytool")"
    "$KEYTOOL" -importcert -noprompt -alias am-standin -file "$RUN/cert.pem" -keystore "$RUN/truststore.p12" \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

# The node server (a stale one that does not answer is stopped first)
if ! up; then
    OLD="$(cat "$RUN/server.pid" 2>/dev/null || true)"
    if [ -n "$OLD" ] && grep -qs server.js "/proc/$OLD/cmdline"; then kill "$OLD" 2>/dev/null || true; sleep 1; fi
    AM_DB_URI="postgres://postgres@127.0.0.1:$PGPORT/am" setsid nohup node "$DIR/server.js" >>"$RUN/server.log" 2>&1 < /dev/null &
    echo $! > "$RUN/server.pid"
fi
for _ in $(seq 1 90); do up && break; sleep 1; done
if ! up; then echo "stand-in backend did not come up; see $RUN/server.log" >&2; tail -n 30 "$RUN/server.log" >&2; exit 1; fi
node "$DIR/server.js" seed
echo "stand-in backend running: http://127.0.0.1:1337/parse/ https://127.0.0.1:1443/invintus/ smtp 127.0.0.1:2525"
