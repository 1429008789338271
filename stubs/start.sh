#!/bin/bash
# The start: runs the app here as its users would start it, with Robolectric as the host.
# It starts the stand-in server (stubs/server/StubServer.java) in the background on a free port,
# then the app from its launcher activity under Robolectric (stubs/start/AppStart.java, run by
# Maven) with the proxy and trust settings pointing at that server, and prints the screen that
# appears. It changes nothing in the app.   Usage: bash stubs/start.sh
cd "$(dirname "$0")/.." || exit 1
mkdir -p target
TLS=target/stub-tls
LOG=target/stub-server.log
java stubs/server/StubServer.java 0 "$TLS" > "$LOG" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; wait $SERVER 2>/dev/null' EXIT
PORT=
for i in $(seq 1 300); do
	PORT=$(sed -n 's/^stub server listening on 127\.0\.0\.1:\([0-9]*\).*/\1/p' "$LOG")
	[ -n "$PORT" ] && break
	kill -0 $SERVER 2>/dev/null || break
	sleep 0.1
done
if [ -z "$PORT" ]; then
	echo "the stand-in server did not start:"; cat "$LOG"; exit 1
fi
echo "stand-in server on 127.0.0.1:$PORT (its log: $LOG)"
rm -f target/app-start.txt
mvn -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstub.port="$PORT" -Dstub.tls="$PWD/$TLS" test > target/app-start.log 2>&1
RC=$?
if [ -f target/app-start.txt ]; then
	cat target/app-start.txt
else
	cat target/app-start.log
	echo "the app did not start (Maven exit $RC); Maven's output is above and in target/app-start.log"
fi
exit $RC
