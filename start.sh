#!/usr/bin/env bash
# Starts the cloud and car-terminal stand-ins from stubs/ on this machine, then runs the app under
# Robolectric (AppLauncher) for LAUNCHER_SECONDS seconds; the log is printed and a screenshot saved to
# target/screen.png. The stand-ins' output goes to target/cloud.log and target/terminal.log.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile
java -cp target/classes standin.CloudStandIn > target/cloud.log 2>&1 &
cloud=$!
sleep infinity | java -cp target/classes standin.TerminalStandIn > target/terminal.log 2>&1 &
terminal=$!
trap 'kill $cloud $terminal 2>/dev/null; pkill -P $$ sleep 2>/dev/null || true' EXIT
sleep 2
mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.seconds="${LAUNCHER_SECONDS:-20}" \
    -DtrimStackTrace=false -Dsurefire.useFile=false
echo "--- terminal stand-in ---"; cat target/terminal.log
echo "--- cloud stand-in ---"; cat target/cloud.log
