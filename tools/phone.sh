#!/usr/bin/env bash
# The start (README): builds the app, then runs it on the phone (stubs/phone/PhoneMain.kt) under
# Robolectric, with the backend replacement on 127.0.0.1; commands come from standard input.
# Each -Dname=value argument goes to Maven and to the phone's JVM (-Dapp.flavor=inhouse, -DbuildDir=target-x).
set -euo pipefail
cd "$(dirname "$0")/.."
B=target
for a in "$@"; do
  case $a in -DbuildDir=*) B=${a#-DbuildDir=} ;; -D*) ;; *) echo "phone.sh: only -Dname=value arguments: $a" >&2; exit 2 ;; esac
done
mvn -B -q "$@" test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile="$B/test-classpath.txt" 1>&2 < /dev/null
mkdir -p "$B/tmp"
exec java -Xmx4g -Djava.io.tmpdir="$B/tmp" -Dmaven.repo.local="${MAVEN_REPO:-$HOME/.m2/repository}" "$@" \
  -cp "$B/test-classes:$B/classes:$(cat "$B/test-classpath.txt")" phone.PhoneMainKt
