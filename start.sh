#!/usr/bin/env bash
# Builds the stand-in server (stubs/) and the plug-in, then starts the stand-in with the plug-in
# in server/plugins/. Options: --legacy (a 1.8.8 server), --worldguard, --placeholderapi.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -f stubs/pom.xml install -DskipTests
mvn -B -q package -DskipTests
mkdir -p server/plugins
cp target/PrisonEnchantsFree.jar server/plugins/
exec java -cp "stubs/target/server-standin-1.0.jar:stubs/target/lib/*" standin.Runner --dir server "$@"
