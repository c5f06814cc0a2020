#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, androidx.test's into target/test-classes)
# and compiles the app's resources with Debian's aapt into R classes for the app and each library
# package, and into the resource package Robolectric loads (target/resources.ap_).
set -euo pipefail
target=$1
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
pkgs=()
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aars/$name
  case $name in
    androidx.test.*) out=$target/test-classes ;;
    *) out=$target/classes ;;
  esac
  if [ ! -f "$dir/.unpacked" ]; then
    unzip -qo "$f" -d "$dir"
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$out/.$name" ]; then
    unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
    done
    touch "$out/.$name"
  fi
  if [ "$out" = "$target/classes" ]; then
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
