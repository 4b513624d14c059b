#!/usr/bin/env bash
# Starts the game on this machine: builds if needed, starts the stand-in servers, then the game under
# Xvfb when there is no display. The game reads its assets from assets/ (-Dassets.dir) and writes its
# local files (patches under assets_ext/, caches) into a fresh target/run, its working directory.
# SERVER_HOST=<address> points the game at other servers instead (ports 8984 and 8982) and starts no
# stand-in.
set -euo pipefail
cd "$(dirname "$0")"

launcher=target/classes/mobi/briderix/sr/desktop/DesktopLauncher.class
if [ ! -f "$launcher" ] || [ -n "$(find pom.xml src/main stubs -newer "$launcher" -print -quit)" ]; then
    mvn -q -B package -DskipTests
fi
mvn -q -B dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/run.cp >/dev/null
cp="$PWD/target/classes:$(cat target/run.cp)"

host="${SERVER_HOST:-}"
if [ -z "$host" ]; then
    host=127.0.0.1
    # the servers' console is this named pipe: echo 'shutdown 5' > target/console
    rm -f target/console
    mkfifo target/console
    java -cp "$cp" standin.server.StandInServers "$host" <>target/console &
    servers=$!
    trap 'kill "$servers" 2>/dev/null || true' EXIT
    for _ in $(seq 100); do
        (exec 3<>"/dev/tcp/$host/8982") 2>/dev/null && break
        kill -0 "$servers"
        sleep 0.2
    done
fi

assets="$PWD/assets"
rm -rf target/run
mkdir -p target/run
cd target/run
game=(java -Dserver.host="$host" -Dassets.dir="$assets" -cp "$cp" mobi.briderix.sr.desktop.DesktopLauncher)
if [ -z "${DISPLAY:-}" ]; then
    ALSOFT_DRIVERS=null xvfb-run -a -s "-screen 0 1920x1080x24" "${game[@]}"
else
    "${game[@]}"
fi
