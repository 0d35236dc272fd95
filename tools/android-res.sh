#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied to target/aar/{main,test} and, for main,
# makes R and the resource package with Debian's aapt. Called by pom.xml.
set -euo pipefail
kind=$1
t=target
if [ "$kind" = main ]; then classes=$t/classes; else classes=$t/test-classes; fi
mkdir -p "$classes"
shopt -s nullglob
for aar in $t/aar/$kind/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
done
[ "$kind" = main ] || exit 0
res=(); pkgs=()
for dir in $t/aar/main/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/app712734.ap_
