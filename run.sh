#!/usr/bin/env bash
# Buduje aplet, serwuje target/applet na localhost (PORT, domyślnie 8123) i otwiera go w javaws.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8123}
mvn -B -q package -DskipTests -Dport="$PORT"
python3 -m http.server "$PORT" --bind 127.0.0.1 --directory target/applet >/dev/null 2>&1 &
trap 'kill $!' EXIT
sleep 1
javaws "http://127.0.0.1:$PORT/rakieta.jnlp"
