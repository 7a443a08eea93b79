#!/usr/bin/env bash
# Starts the stand-in API server from stubs/, then the program pointed at it.
set -e
cd "$(dirname "$0")"
port="${EKIMA_STUB_PORT:-8089}"
mvn -B -q test-compile
mvn -B -q exec:java -Dexec.mainClass=africa.ekima.app.stubs.StubApiServerKt -Dexec.classpathScope=test -Dexec.args="$port" &
stub=$!
trap 'kill $stub' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 1; done
mvn -B -q exec:java -Dekima.api.url="http://localhost:$port/" "$@"
