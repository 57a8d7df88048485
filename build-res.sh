#!/usr/bin/env bash
# Unpacks the AAR libraries' classes into target/classes and links the app's and the libraries'
# resources with Debian's aapt2: R.java for javac, target/res.apk and its config for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target; W=$T/aapt; G=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$W/libs" "$G" "$T/classes" "$T/test-classes/com/android/tools"
pkgs=(); zips=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$W/libs/$n
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' >/dev/null 2>&1
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$W/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$W/$n.zip"
    zips+=(-R "$W/$n.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Test-only AARs (androidx.test's monitor, which Robolectric calls): classes only.
for aar in "$T"/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  d=$W/test-libs/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  mkdir -p "$T/test-classes"
  unzip -qo "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*' >/dev/null 2>&1
done
rm -f "$W/app.zip"
aapt2 compile --dir src/main/res -o "$W/app.zip"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --java "$G" \
  --custom-package com.ls2021.locaitonpeople --extra-packages "$extra" --auto-add-overlay \
  "${zips[@]}" -R "$W/app.zip" -o "$T/res.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ls2021.locaitonpeople
PROPS
