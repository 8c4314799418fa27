#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  app-sources.sh BASEDIR BUILD_DIR FLAVOR
# 1. BUILD_DIR/app-src: a tree of links to the files of src/main/java and stubs/, less those named in
#    tools/not-yet-built.txt (paths relative to src/main/java, or starting stubs/; '#' starts a comment).
#    stubs/phone (the phone: Robolectric, test class path) is compiled with the tests instead.
# 2. BUILD_DIR/generated-sources/buildconfig: BuildConfig of the app package, with the fields the code reads.
set -euo pipefail
BASE=$1; OUT=$2; FLAVOR=$3
SRC=$BASE/src/main/java
DST=$OUT/app-src
LIST=$BASE/tools/not-yet-built.txt
rm -rf "$DST"; mkdir -p "$DST"
{ (cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||')
  [ -d "$BASE/stubs" ] && (cd "$BASE" && find stubs -path stubs/phone -prune -o -type f \( -name '*.kt' -o -name '*.java' \) -print); } | sort > "$OUT/all-sources.txt"
if [ -f "$LIST" ]; then sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$LIST" | sort -u > "$OUT/excluded.txt"; else : > "$OUT/excluded.txt"; fi
comm -23 "$OUT/all-sources.txt" "$OUT/excluded.txt" | while IFS= read -r f; do
  case $f in stubs/*) t=${f#stubs/}; s=$BASE/$f ;; *) t=$f; s=$SRC/$f ;; esac
  mkdir -p "$DST/$(dirname "$t")"; ln -s "$s" "$DST/$t"
done
BC=$OUT/generated-sources/buildconfig/com/jalvoria/mobile/appyparking
mkdir -p "$BC"
cat > "$BC/BuildConfig.java" <<JAVA
package com.jalvoria.mobile.appyparking;

public final class BuildConfig {
  public static final String FLAVOR = "$FLAVOR";
  public static final boolean APPY_ENABLE_AVAILABILITY = true;
}
JAVA
echo "app-sources.sh: $(comm -23 "$OUT/all-sources.txt" "$OUT/excluded.txt" | wc -l) of $(wc -l < "$OUT/all-sources.txt") files in the build, flavor $FLAVOR"
