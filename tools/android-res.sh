#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Called by exec-maven-plugin in generate-sources:
#   android-res.sh BASEDIR BUILD_DIR APP_PACKAGE
# Needs: bash, unzip, python3, Debian's aapt2 (package aapt) and android-framework-res.
# Inputs : BUILD_DIR/aars/main/*.aar (compile+runtime AARs), BUILD_DIR/aars/all/*.aar (+ test AARs),
#          BASEDIR/src/main/AndroidManifest.xml, BASEDIR/src/main/res
# Outputs: BUILD_DIR/classes/...            classes.jar + libs/*.jar of main AARs (so kotlinc, javac and
#                                           surefire see them: the output folder is on every class path)
#          BUILD_DIR/test-classes/...       the same for test-only AARs (androidx.test:monitor, ...)
#          BUILD_DIR/generated-sources/r/   R.java for APP_PACKAGE and for every AAR's package (same ids)
#          BUILD_DIR/android/resources.ap_  linked resources + manifest, for Robolectric
#          BUILD_DIR/android/AndroidManifest.xml  the merged manifest
#          BUILD_DIR/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
TOOLS=$(cd "$(dirname "$0")" && pwd)
W=$OUT/android
GEN=$OUT/generated-sources/r

command -v "$AAPT2" >/dev/null || { echo "android-res.sh: aapt2 not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$OUT/tmp"   # java.io.tmpdir of the test JVM (Robolectric unpacks ~190 MB of fonts/ICU there)

# Skip everything when no input changed since the last run (second 'mvn test' without clean):
# the stamp is a digest of every input file's path, size and mtime (catches additions and deletions).
STAMP=$OUT/android-res.stamp
digest=$( { echo "$PKG $FW"; find "$OUT/aars" "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$TOOLS" \
            -type f -printf '%p %s %T@\n' 2>/dev/null | sort; } | md5sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$digest" ] && [ -f "$W/resources.ap_" ] && [ -d "$GEN" ]; then
  echo "android-res.sh: up to date"; exit 0
fi
rm -f "$STAMP"

rm -rf "$W" "$GEN"
mkdir -p "$W/aar" "$W/flat" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

# 1. unpack AARs; classes to the main or test output folder
libs=()      # NAME=RES_DIR for prep_res.py
pkgs=()      # PACKAGE=R.txt of every AAR -> gen_r.py
manifests=() # library manifests -> merge
for aar in "$OUT"/aars/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$W/aar/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -e "$OUT/aars/main/$name.aar" ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' 2> "$W/unzip.err"
    grep -v 'caution: excluded filename not matched' "$W/unzip.err" >&2 || true
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p=$d/R.txt")
    [ -e "$OUT/aars/main/$name.aar" ] && manifests+=("$d/AndroidManifest.xml")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then libs+=("$name=$d/res"); fi
done
[ -d "$BASE/src/main/res" ] && libs+=("zz-app=$BASE/src/main/res")

# 2. make the res folders digestible for aapt2 10 / API 29 (macros, post-29 attributes and folders)
[ -f "$OUT/fw29.dump" ] || "$AAPT2" dump resources "$FW" > "$OUT/fw29.dump"
python3 "$TOOLS/prep_res.py" "$OUT/fw29.dump" "$W/prep" "${libs[@]}"

# 3. compile every res folder into a .flat zip
for d in "$W"/prep/*/; do
  n=$(basename "$d")
  "$AAPT2" compile --dir "$d/res" -o "$W/flat/$n.zip"
done

# 4. merged manifest (app manifest + library <application> children and permissions)
python3 "$TOOLS/merge_manifest.py" "$BASE/src/main/AndroidManifest.xml" "$PKG" "$W/AndroidManifest.xml" "${manifests[@]}"

# 5. link: libraries first (overlay order), app last
Rs=()
for z in "$W"/flat/*.zip; do Rs+=(-R "$z"); done      # zz-app sorts last: app resources win
"$AAPT2" link -I "$FW" --manifest "$W/AndroidManifest.xml" --auto-add-overlay "${Rs[@]}" \
  --output-text-symbols "$W/R.txt" -o "$W/resources.ap_"

# 6. R.java for the app (all symbols) and for every library package (its own R.txt symbols), same ids
python3 "$TOOLS/gen_r.py" "$W/R.txt" "$GEN" "$PKG" "${pkgs[@]}"

# 7. tell Robolectric where the binary resources are
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$W/AndroidManifest.xml
android_resource_apk=$W/resources.ap_
android_custom_package=$PKG
EOF
echo "$digest" > "$STAMP"
echo "android-res.sh: $(ls "$OUT"/aars/all/*.aar | wc -l) AARs, $(ls "$W"/flat | wc -l) res folders, $(find "$GEN" -name R.java | wc -l) R.java, $(stat -c %s "$W/resources.ap_") bytes resources.ap_"
