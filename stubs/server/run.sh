#!/usr/bin/env bash
# Stand-in backend for local runs and tests, not the real server.
# Usage: bash stubs/server/run.sh [--port 8480] [--host 127.0.0.1] [--seed file] [--code 123456]
#                                 [--launch-code 1013 --launch-msg text]
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
STAMP="$DIR/target/classes/standin/Main.class"
if [ ! -f "$STAMP" ] || [ ! -d "$DIR/target/dependency" ] \
   || [ -n "$(find "$DIR/src" "$DIR/pom.xml" -newer "$STAMP" -print -quit)" ]; then
  mvn -q -f "$DIR/pom.xml" package -DskipTests dependency:copy-dependencies >&2
fi
exec java -Djava.awt.headless=true -Dstandin.seed="$DIR/seed.json" \
  -cp "$DIR/target/classes:$DIR/target/dependency/*" standin.Main "$@"
