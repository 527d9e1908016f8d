#!/usr/bin/env bash
# Starts the app: the stand-in server from stubs/ on this machine (port $1, default 9090), then the
# app launched from its manifest under Robolectric; prints what the first screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile
mvn -q exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -classpath %classpath launch.AppLauncher ${1:-9090}"
