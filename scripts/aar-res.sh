#!/bin/bash
# usage: aar-res.sh <target-dir> <manifest> <app-res-dir> <ViewIds.java> [classes-out-dir]
# Unzips every target/aar-files/*.aar, extracts classes.jar (+libs/*.jar) into classes-out-dir,
# then runs Debian aapt to produce R.java for the app + every library package and a resource apk,
# with R.id pinned to the values of ViewIds.java, and writes BuildConfig.
set -e
T=$1; MANIFEST=$2; APPRES=$3; VIEWIDS=$4; CLASSES=${5:-}
FW=${FW:-/usr/share/android-framework-res/framework-res.apk}
STAMP=$(ls "$T"/aar-files/*.aar | md5sum)
if [ "$STAMP" != "$(cat "$T/aars/.stamp" 2>/dev/null)" ] || [ ! -d "$CLASSES/androidx" ]; then
  rm -rf "$T/aars"; mkdir -p "$T/aars"
  for a in "$T"/aar-files/*.aar; do n=$(basename "$a" .aar); mkdir -p "$T/aars/$n"; unzip -q -o "$a" -d "$T/aars/$n"; done
  if [ -n "$CLASSES" ]; then
    mkdir -p "$CLASSES"
    for j in "$T"/aars/*/classes.jar "$T"/aars/*/libs/*.jar; do [ -f "$j" ] && { unzip -qq -o "$j" -d "$CLASSES" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }; done
  fi
  python3 "$(dirname "$0")/fix-res-aapt1.py" "$T/aars"
  echo "$STAMP" > "$T/aars/.stamp"
fi
RES_ARGS=(-S "$APPRES")
PKGS=()
for d in "$T"/aars/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
python3 "$(dirname "$0")/gen-ids.py" "$T/aapt-ids" "$VIEWIDS" "$APPRES" "$T"/aars/*/res
RES_ARGS+=(-S "$T/aapt-ids")
EXTRA=$(printf "%s:" "${PKGS[@]}"); EXTRA=${EXTRA%:}
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
  -M "$MANIFEST" "${RES_ARGS[@]}" -I "$FW" -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
if [ -n "$SLIM_R_APP_PACKAGE" ]; then python3 "$(dirname "$0")/slim-r.py" "$T/generated-sources/r" "$SLIM_R_APP_PACKAGE"; fi
B="$T/generated-sources/r/${SLIM_R_APP_PACKAGE//.//}/BuildConfig.java"
printf 'package %s;\n\npublic final class BuildConfig {\n  public static final boolean DEBUG = true;\n  public static final String APPLICATION_ID = "%s";\n  public static final String BUILD_TYPE = "debug";\n  public static final String FLAVOR = "";\n  public static final int VERSION_CODE = 1;\n  public static final String VERSION_NAME = "1.1.25";\n}\n' "$SLIM_R_APP_PACKAGE" "$SLIM_R_APP_PACKAGE" > "$B"
