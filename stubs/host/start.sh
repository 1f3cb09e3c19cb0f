#!/usr/bin/env bash
# The example host's start (stubs/): builds the mod with its stand-ins and the Mixin agent, then runs
# host.ExampleHost under the agent; standard input is the player's commands, end of input stops it.
# Run it under a display: xvfb-run -a stubs/host/start.sh [game dir]
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B process-classes dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -javaagent:"$(ls target/agent/*-agent.jar)" -cp "target/classes:$(cat target/classpath.txt)" host.ExampleHost "$@"
