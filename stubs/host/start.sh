#!/usr/bin/env bash
# The example host's start (stubs/): builds the mod with its stand-ins and the Mixin agent, then runs
# host.ExampleHost under the agent in the game folder (its working directory, as the game's is);
# standard input is the player's commands, end of input stops it.
# Run it under a display: xvfb-run -a stubs/host/start.sh [game dir, default run]
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
cd "$root"
mvn -q -B process-classes dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p "${1:-run}"
cd "${1:-run}"
exec java -javaagent:"$(ls "$root"/target/agent/*-agent.jar)" -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" host.ExampleHost .
