#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar, puts their classes on the class path, links all
# resources with Debian's aapt into R.java for every package and target/resources.ap_, and tells
# Robolectric where that apk is.
# Usage: build/android-res.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
res_dirs=()
packages=com.example.simplefileexplorer:scut.carson_ho.searchview

# $1: main or test; $2: where their classes go
unpack() {
  local aar dir jar
  for aar in "$target"/aar/"$1"/*/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar-unpacked/$1/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir" "$2"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ "$1" = main ] && [ -d "$dir/res" ]; then
      # aapt v1 rejects <id name=".."/> and a format on an android: attr inside a styleable.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      res_dirs+=(-S "$dir/res")
      packages=$packages:$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
  done
}

unpack main "$target/classes"
unpack test "$target/test-classes"

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -J "$target/generated-sources/r" \
  --custom-package com.example.ems2xlsxconfig \
  --extra-packages "$packages" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
