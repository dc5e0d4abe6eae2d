#!/usr/bin/env bash
# Starts the app: stubs/server up, the LAUNCHER activity in Robolectric (src/test/java/ai/qik/AppLauncher.java),
# prints what each screen shows until the first real screen, then stops the backend.
set -euo pipefail
cd "$(dirname "$0")"
[ -d stubs/server/node_modules ] || (cd stubs/server && npm ci --no-audit --no-fund --loglevel=error)
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true
