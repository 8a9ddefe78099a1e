#!/bin/sh
# The start: runs the app under Robolectric (example/com/melvedex/am/example/Device.java) against the
# stand-in backend. Usage: example/start.sh [ActivityName], then type commands (any other word lists them).
# BD=<dir> builds there instead of target/; MAIN=<class> runs another example (README).
set -e
cwd="$PWD"
cd "$(dirname "$0")/.."
bd="${BD:-target}"
stubs/server/start.sh >&2
mvn -q -B test-compile dependency:build-classpath -Dbd="$bd" -Dmdep.outputFile="$bd/cp.txt" -Dmdep.includeScope=test >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.io.tmpdir="$bd" \
    -Djavax.net.ssl.trustStore=stubs/server/.run/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
    -Ddevice.activity="${1:-}" -Ddevice.cwd="$cwd" \
    -cp "$bd/test-classes:$bd/classes:$(cat "$bd/cp.txt")" "${MAIN:-com.melvedex.am.example.Device}"
