#!/usr/bin/env bash
# The start (README): builds the app, then runs it on the phone (stubs/phone/PhoneMain.kt) under
# Robolectric, with the backend replacement on 127.0.0.1; commands come from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/test-classpath.txt 1>&2 < /dev/null
mkdir -p target/tmp
exec java -Xmx4g -Djava.io.tmpdir=target/tmp -Dmaven.repo.local="${MAVEN_REPO:-$HOME/.m2/repository}" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" phone.PhoneMainKt
