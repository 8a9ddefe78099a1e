#!/bin/sh
# The start: runs the app under Robolectric (example/com/melvedex/am/example/Device.java) against the
# stand-in backend. Usage: example/start.sh [ActivityName]  -- then type commands (help lists them).
set -e
cwd="$PWD"
cd "$(dirname "$0")/.."
stubs/server/start.sh >&2
mvn -q -o -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.io.tmpdir=target \
    -Djavax.net.ssl.trustStore=stubs/server/.run/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
    -Ddevice.activity="${1:-}" -Ddevice.cwd="$cwd" \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.melvedex.am.example.Device
