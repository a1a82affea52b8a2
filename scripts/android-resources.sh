#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, or target/test-classes for test-only ones)
# and compiles the app's manifest, res and assets with every AAR's res in one aapt run:
# target/app.ap_ for Robolectric, and the R classes of the library packages and of com.gartanix.core.
# Run by Maven (exec-maven-plugin, generate-sources) from the project root: android-resources.sh <framework-res.apk>
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
GEN=$T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/test-classes
rm -rf "$GEN"; mkdir -p "$GEN"

res=() pkgs=(com.gartanix.core)
unpack() { # $1: class-path file, $2: where the classes go
  local aar name d
  for aar in $(tr ':' ' ' < "$1"); do
    name=$(basename "$aar" .aar); d=$T/aar/$name
    if [ ! -d "$d" ]; then
      unzip -q -o "$aar" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
      # aapt 2 forms that aapt 1 can't read, rewritten in the unpacked copies only
      for v in "$d"/res/values/values.xml; do
        [ -f "$v" ] || continue
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$v"
        sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' "$v"
      done
    fi
    [ "$2" = "$T/classes" ] || continue
    if [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  return 0
}
unpack $T/aar-runtime.txt $T/classes
unpack $T/aar-test.txt $T/test-classes

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
appres=(); [ -d src/main/res ] && appres=(-S src/main/res)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${appres[@]}" "${res[@]}" "${assets[@]}" -F $T/app.ap_ -J "$GEN" --extra-packages "$extra"
# the app's own R and the other committed R classes are compiled as they are
for p in com/gartanix/videomeeting com/gartanix/dao com/gartanix/http com/gartanix/uvc com/vellavio; do
  rm -f "$GEN/$p/R.java"
done
