#!/usr/bin/env bash
# Starts the app: the server stand-in as its own process, then the app under Robolectric (its host
# here) from the launcher activity; prints what each screen shows.   scripts/start.sh [port]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-8080}
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" server.GameServer "$port" &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q -ntp surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dwawa.server="http://localhost:$port/"
